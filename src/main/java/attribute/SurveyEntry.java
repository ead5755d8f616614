/*
 * Value object for one trait. equals compares key and value through ObjectUtils.equal, so the same
 * key with two different values gives two unequal entries.
 */
package attribute;

import app.survey.ObjectUtils;

/**
 * One trait of the visitor, a key and its value. A null value marks the trait as removed.
 */
public class SurveyEntry {
    public final String key;
    public final String value;

    public SurveyEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean isInactive() {
        return value == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SurveyEntry that = (SurveyEntry) o;
        return ObjectUtils.equal(key, that.key) && ObjectUtils.equal(value, that.value);
    }

    /**
     * Built from the same two fields as equals, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(key, value);
    }
}
