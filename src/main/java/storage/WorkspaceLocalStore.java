/*
 * Keeps the workspace as one JSON value and each question's latest answered point under its own
 * key, so saving an answer replaces only that question's entry. Reads parse afresh each time and
 * give null when nothing is stored. reset removes every key in this preferences file, the
 * workspace and answers alike.
 */
package storage;

import android.content.SharedPreferences;

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint;
import com.talsano.surveys.entities.survey.Workspace;

/**
 * The loaded workspace and the last answered point of each question (placeholders read them).
 */
public class WorkspaceLocalStore {
    private static final String WORKSPACE = "workspace";
    private static final String ANSWERED_POINT_PREFIX = "answered_point_";

    private final SharedPreferences prefs;

    public WorkspaceLocalStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Null when none is stored. */
    public Workspace getWorkspace() {
        return JsonPrefs.read(prefs, WORKSPACE, Workspace.class);
    }

    public void saveWorkspace(Workspace workspace) {
        JsonPrefs.write(prefs, WORKSPACE, Workspace.class, workspace);
    }

    /** Null when no answer to that question is stored. */
    public AnsweredSurveyPoint getAnsweredPoint(long questionId) {
        // Example: question 7 is stored under answered_point_7.
        return JsonPrefs.read(prefs, ANSWERED_POINT_PREFIX + questionId, AnsweredSurveyPoint.class);
    }

    public void saveAnsweredPoint(AnsweredSurveyPoint point) {
        JsonPrefs.write(prefs, ANSWERED_POINT_PREFIX + point.getQuestionId(), AnsweredSurveyPoint.class, point);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }
}
