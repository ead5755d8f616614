/*
 * Upload queue entry for one answered question. All fields are set in the constructor and have
 * only getters, so an instance doesn't change after it is built, though the lists and data objects
 * it holds are kept as passed. equals and hashCode use the same three fields, which keeps the
 * class usable in sets and maps.
 */
package com.talsano.surveys.entities.survey;

import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.infrastructure.network.VisitData;
import com.talsano.surveys.infrastructure.network.VisitorData;

import java.util.List;
import java.util.Objects;

/**
 * The answers to one question in one visit (responseUuid), queued for upload.
 */
public class AnsweredSurveyPoint {
    private String surveyId;
    private String responseUuid;
    private long questionId;
    private VisitorData visitorData;
    private VisitData visitData;
    private List<SurveyAnswer> responses;

    /**
     * Leaves every field at its default: null, and 0 for questionId.
     */
    private AnsweredSurveyPoint() {
    }

    public AnsweredSurveyPoint(String surveyId,
                               String responseUuid,
                               long questionId,
                               VisitorData visitorData,
                               VisitData visitData,
                               List<SurveyAnswer> responses) {
        this.surveyId = surveyId;
        this.responseUuid = responseUuid;
        this.questionId = questionId;
        this.visitorData = visitorData;
        this.visitData = visitData;
        this.responses = responses;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getResponseUuid() {
        return responseUuid;
    }

    public long getQuestionId() {
        return questionId;
    }

    public VisitorData getVisitorData() {
        return visitorData;
    }

    public VisitData getVisitData() {
        return visitData;
    }

    public List<SurveyAnswer> getResponses() {
        return responses;
    }

    /**
     * Identity is survey, visit and question only: visitor data is overwritten before upload, and
     * the queued copy must still be found and removed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnsweredSurveyPoint that = (AnsweredSurveyPoint) o;
        // For example, two points for survey s, visit u and question 5 are equal even if their
        // visitor data or responses differ, so removing either one removes the queued one.
        return questionId == that.questionId
                && Objects.equals(surveyId, that.surveyId)
                && Objects.equals(responseUuid, that.responseUuid);
    }

    /**
     * Hashes the same three fields that equals compares; questionId is boxed to a Long.
     */
    @Override
    public int hashCode() {
        return Objects.hash(surveyId, responseUuid, questionId);
    }
}
