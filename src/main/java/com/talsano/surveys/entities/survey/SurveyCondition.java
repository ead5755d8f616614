/*
 * type, name and values are public and read directly; values is a raw List, so each reader must
 * cast its items.
 */
package com.talsano.surveys.entities.survey;

import java.util.List;

/**
 * One condition of a survey. values is raw: strings for most types, a boolean for "known_user".
 */
public class SurveyCondition {
    public String type;
    public String name;
    public List values;
    /**
     * Seconds the condition must hold first (screen conditions); null means none.
     */
    private Long delay;

    public String getConditionType() {
        return type;
    }

    public Long getDelay() {
        return delay;
    }
}
