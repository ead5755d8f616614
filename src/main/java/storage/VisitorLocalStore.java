/*
 * Holds the pending upload queue in its own SharedPreferences file: seen survey ids as a native
 * string set and answered points as a JSON set through JsonPrefs. Getters return fresh mutable
 * sets, empty when nothing is stored, so a caller can add to the result and save it back whole.
 * Each save replaces the stored set.
 */
package storage;

import android.content.SharedPreferences;

import com.squareup.moshi.Types;
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What is still to be uploaded: ids of seen surveys and answered points.
 */
public class VisitorLocalStore {
    private static final String SEEN_SURVEY_IDS = "seen_survey_ids";
    private static final String ANSWERED_POINTS = "answered_points";
    private static final Type POINTS_TYPE = Types.newParameterizedType(Set.class, AnsweredSurveyPoint.class);

    private final SharedPreferences prefs;

    public VisitorLocalStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Set<String> getSeenSurveyIds() {
        // Copied because the set SharedPreferences returns must not be modified.
        return new HashSet<>(prefs.getStringSet(SEEN_SURVEY_IDS, Collections.<String>emptySet()));
    }

    public void saveSeenSurveyIds(Set<String> surveyIds) {
        // A copy: SharedPreferences must not keep a set the caller may change.
        prefs.edit().putStringSet(SEEN_SURVEY_IDS, new HashSet<>(surveyIds)).apply();
    }

    public Set<AnsweredSurveyPoint> getAnsweredPoints() {
        Set<AnsweredSurveyPoint> points = JsonPrefs.read(prefs, ANSWERED_POINTS, POINTS_TYPE);
        return points != null ? points : new HashSet<>();
    }

    public void saveAnsweredPoints(Set<AnsweredSurveyPoint> points) {
        JsonPrefs.write(prefs, ANSWERED_POINTS, POINTS_TYPE, points);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
