/*
 * Static checks that decide, from a survey's settings and its last-seen date, whether it may be
 * shown again.
 */
package limits;

import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.entities.survey.SurveySettings;

import java.util.Date;

/**
 * How often a survey may be shown, from its settings.
 */
public final class SurveyLimits {
    private SurveyLimits() {
    }

    public static boolean hasLimits(Survey survey) {
        return survey.getSettings() != null;
    }

    /**
     * A survey never seen may be shown; a seen one only when it recurs and its period (seconds)
     * has passed since it was last seen.
     */
    public static boolean isWithinLimits(Survey survey, Date lastSeen) {
        if (lastSeen == null) {
            return true;
        }
        SurveySettings settings = survey.getSettings();
        if (settings == null || !settings.getRecurring()) {
            return false;
        }
        Long period = settings.getRecurringPeriod();
        // E.g. with a period of 3600 last seen at time t, showing is allowed from t + 3,600,000
        // ms; a null period allows it at once.
        return period == null || System.currentTimeMillis() >= lastSeen.getTime() + period * 1000;
    }
}
