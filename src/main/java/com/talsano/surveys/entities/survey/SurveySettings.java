/*
 * Read-only settings of a survey. recurringPeriod and percentage are boxed, so an absent value
 * stays null instead of becoming 0.
 */
package com.talsano.surveys.entities.survey;

public class SurveySettings {
    private boolean recurring;
    /**
     * Seconds that must pass before a recurring survey is shown again; null when there is no wait.
     */
    private Long recurringPeriod;
    /**
     * Share of users, 0 to 100, who get the survey; null means nobody.
     */
    private Double percentage;

    public boolean getRecurring() {
        return recurring;
    }

    public Long getRecurringPeriod() {
        return recurringPeriod;
    }

    public Double getPercentage() {
        return percentage;
    }
}
