/*
 * Carries one answer's fields for the API; the boxed types let fields a question kind does not use
 * stay null.
 */
package com.talsano.surveys.infrastructure.network;

/**
 * One answer as sent to the API. Which fields are set depends on the question kind.
 */
public class SurveyAnswer {
    public String answer;
    public String content;
    public Long answerId;
    public Long questionAnswerId;
    public String answerType;
    /**
     * Percentage of the survey's questions answered so far, 0 to 100.
     */
    public Double completionRate;
    public Boolean ctaSuccess;
}
