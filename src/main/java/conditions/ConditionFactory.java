/*
 * Turns a survey's raw condition records into live ConditionBase objects, one per record with a
 * known type, all reporting to the same listener. Conditions that watch a source get it from the
 * injected DeviceContext or from the UserContext passed on each call. Screen conditions also get
 * the shared Timer and the record's delay. The caller receives the list in record order.
 */
package conditions;

import com.talsano.surveys.UserContext;
import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.entities.survey.SurveyCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import attribute.SurveyEntry;
import core.DeviceContext;

public class ConditionFactory {
    private final DeviceContext deviceContext;
    private final Timer timer;

    public ConditionFactory(DeviceContext deviceContext, Timer timer) {
        this.deviceContext = deviceContext;
        this.timer = timer;
    }

    /**
     * Pairs the condition's name with each of its values, so name "plan" with values ["pro",
     * "team"] yields two entries, (plan, pro) and (plan, team).
     */
    private List<SurveyEntry> toAttributes(SurveyCondition condition) {
        List<SurveyEntry> attributes = new ArrayList<>();
        for (String value : (List<String>) condition.values) {
            attributes.add(new SurveyEntry(condition.name, value));
        }
        return attributes;
    }

    public List<ConditionBase> createConditions(UserContext user, Survey survey, ConditionBase.ConditionListener listener) {
        List<ConditionBase> conditions = new ArrayList<>();

        // A null condition list becomes empty, so the survey gets no conditions.
        List<SurveyCondition> rawConditions = survey.getConditions() != null ? survey.getConditions() : new ArrayList<>();
        for (SurveyCondition condition : rawConditions) {
            // Records without a type are skipped. Types not matched by the switch below are
            // dropped the same way, with no error.
            if (condition.getConditionType() == null) {
                continue;
            }

            switch (condition.getConditionType()) {
                case "platform":
                    conditions.add(new PlatformCondition(condition.values, listener));
                    break;
                case "locale":
                    conditions.add(new LocaleCondition(condition.values, deviceContext.getLocaleObservable(), listener));
                    break;
                case "screen":
                    Set<ScreenValue> screenValues = new HashSet<>();
                    for (String value : (List<String>) condition.values) {
                        // Each screen name is wrapped with a null second argument before the names
                        // are passed on as a set.
                        screenValues.add(new ScreenValue(value, null));
                    }
                    conditions.add(new ScreenCondition(screenValues, condition.getDelay(), timer, user.getScreenSource(), listener));
                    break;
                case "event":
                    conditions.add(new EventCondition(condition.values, listener));
                    break;
                case "known_user":
                    // Only the first value is read, and it is cast to Boolean, so it must hold a
                    // Boolean.
                    conditions.add(new KnownUserCondition((Boolean) condition.values.get(0), user.getTraitsSource(), listener));
                    break;
                case "user_attributes":
                    conditions.add(new UserAttributesCondition(toAttributes(condition), user.getTraitsSource(), listener));
                    break;
            }

        }
        return conditions;
    }
}
