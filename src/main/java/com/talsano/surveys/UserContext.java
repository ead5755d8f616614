/*
 * Thin facade over SurveyDataStore for the condition checkers, plus the host listener.
 */
package com.talsano.surveys;

import com.talsano.surveys.entities.survey.Survey;

import java.util.Date;
import java.util.List;

import app.survey.SurveyDataStore;
import attribute.SurveyEntry;
import conditions.ScreenValue;
import core.ValueObservable;
import core.ValueSubject;

/**
 * What the survey checks read of the user and the host: the current screen, the traits, when a
 * survey was seen; and where a survey that passed every check goes.
 */
public class UserContext {
    private final SurveyDataStore store;
    private final ValueObservable.Listener<Survey> host;
    /**
     * Owned by this object and created empty; nothing in it comes from the store.
     */
    private final ValueSubject<ScreenValue> screen = new ValueSubject<>();

    public UserContext(SurveyDataStore store, ValueObservable.Listener<Survey> host) {
        this.store = store;
        this.host = host;
    }

    /** The current screen; the host emits ScreenValue(name, null). */
    public ValueSubject<ScreenValue> getScreenSource() {
        return screen;
    }

    public ValueObservable<List<SurveyEntry>> getTraitsSource() {
        // Traits are the store's answers source, read straight through.
        return store.getAnswersSource();
    }

    public Date getSurveyDate(String surveyId) {
        return store.getSurveyDate(surveyId);
    }

    public void showSurvey(Survey survey) {
        // Calls the host listener directly, on whichever thread the caller runs.
        host.onValueChanged(survey);
    }
}
