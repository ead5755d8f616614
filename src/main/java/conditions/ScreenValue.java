/*
 * Value object for a screen of the host app. It equals another ScreenValue of the same class when
 * ObjectUtils.equal holds for both name and extra.
 */
package conditions;

import app.survey.ObjectUtils;

/**
 * A screen of the host app: its name and a second value, kept as given.
 */
public class ScreenValue {
    private final String name;
    private final String extra;

    public ScreenValue(String name, String extra) {
        this.name = name;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScreenValue that = (ScreenValue) o;
        return ObjectUtils.equal(name, that.name) && ObjectUtils.equal(extra, that.extra);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so hash sets such as ScreenCondition's
        // screens find equal values.
        return ObjectUtils.hash(name, extra);
    }
}
