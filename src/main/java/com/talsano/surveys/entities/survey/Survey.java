/*
 * Model of one survey. Every field except answeredCount is only read through getters.
 * answeredCount starts at 0 and changes only through its setter; because it is transient, it comes
 * back as 0 when the survey is serialized and read again.
 */
package com.talsano.surveys.entities.survey;

import java.util.List;

/**
 * A survey as the API sends it: its settings and the conditions that decide when it is shown.
 */
public class Survey {
    private String id;
    private String languageCode;
    private SurveySettings settings;
    private List<SurveyCondition> conditions;

    /**
     * Questions answered in this run; kept out of JSON.
     */
    private transient int answeredCount;

    public String getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public SurveySettings getSettings() {
        return settings;
    }

    public List<SurveyCondition> getConditions() {
        return conditions;
    }

    public int getAnsweredCount() {
        return answeredCount;
    }

    public void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }
}
