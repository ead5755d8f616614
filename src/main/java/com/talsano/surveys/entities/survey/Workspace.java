/*
 * Pairs a save date with a survey list, both kept as passed; getSurveys can return null, which
 * callers check.
 */
package com.talsano.surveys.entities.survey;

import java.util.Date;
import java.util.List;

/**
 * The surveys of a workspace and the time they were saved.
 */
public class Workspace {
    private Date date;
    private List<Survey> surveys;

    private Workspace() {
    }

    public Workspace(Date date, List<Survey> surveys) {
        this.date = date;
        this.surveys = surveys;
    }

    public List<Survey> getSurveys() {
        return surveys;
    }
}
