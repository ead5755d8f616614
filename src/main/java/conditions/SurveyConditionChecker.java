/*
 * Decides when to show one survey. It builds the survey's conditions with itself as their
 * listener, and construction, each condition change and each event run evaluate. A survey is shown
 * only when all conditions hold, the survey limits allow it and the sampling check passes; showing
 * goes through UserContext.showSurvey. A sampling result, once drawn, is kept in SamplingCache and
 * reused instead of drawing again.
 */
package conditions;

import com.talsano.surveys.UserContext;
import com.talsano.surveys.entities.survey.Survey;

import java.util.List;
import java.util.Random;

import core.Logger;
import limits.SurveyLimits;
import sampling.SamplingCache;

public class SurveyConditionChecker implements ConditionBase.ConditionListener {
    private final UserContext userContext;
    private final Survey survey;
    private final List<ConditionBase> conditions;
    private final Random random = new Random();

    private Logger logger;
    private final SamplingCache samplingCache;

    public SurveyConditionChecker(UserContext userContext,
                                  Survey survey,
                                  ConditionFactory conditionFactory,
                                  Logger logger,
                                  SamplingCache samplingCache) {
        this.userContext = userContext;
        this.survey = survey;
        this.conditions = conditionFactory.createConditions(userContext, survey, this);
        this.logger = logger;
        this.samplingCache = samplingCache;
        // Runs last so that logger and samplingCache are set before passesPercentage may use them.
        evaluate();
    }

    /**
     * Because evaluate short-circuits, this runs only after the conditions and limits pass, so a
     * sample is drawn only for a qualifying user.
     */
    private boolean passesPercentage() {
        Boolean cachedResult = samplingCache.getExcluded();
        if (cachedResult != null) {
            //noinspection SimplifiableIfStatement
            if (!samplingCache.getExcluded()) {
                return true; // case when this check passed for this user before
            } else {
                return false; // case when this check didn't pass for this user before
            }
        } else {
            // performing a random percentage check
            double randomPercent = Math.random() * 100;
            boolean passed = false;
            if (survey.getSettings() != null && survey.getSettings().getPercentage() != null) {
                if (randomPercent <= survey.getSettings().getPercentage()) {
                    passed = true;
                } else {
                    passed = false;
                }

                if (!passed) {
                    logger.log("Survey " + survey.getId()
                            + " had " + survey.getSettings().getPercentage()
                            + "% chance to be shown and it failed.");
                }

                // remembering the result of the check.
                samplingCache.setExcluded(!passed);
                return passed;
            } else {
                // Nothing is cached on this path, so the message is logged again on each
                // evaluation.
                logger.log("Survey " + survey.getId()
                        + " had 0% chance to be shown (no corresponding setting) and it failed.");
                return false;
            }
        }
    }

    private Boolean checkConditions() {
        if (conditions == null) {
            return false;
        }
        boolean result = true;
        // The loop never breaks early, so every EventCondition is reset after being read, and an
        // event counts only for the evaluation that follows it. An empty list yields true.
        for (ConditionBase condition : conditions) {
            result &= condition.satisfied;
            if (condition instanceof EventCondition) {
                condition.satisfied = false;
            }
        }
        return result;
    }

    private boolean passesSurveyLimits() {
        // Without limits the survey always passes; otherwise the check uses the date stored for
        // this survey in the user context.
        if (SurveyLimits.hasLimits(survey)) {
            return SurveyLimits.isWithinLimits(survey,
                    userContext.getSurveyDate(survey.getId()));
        }
        return true;
    }

    private void evaluate() {
        if (checkConditions() && passesSurveyLimits() && passesPercentage()) {
            userContext.showSurvey(survey);
        }
    }

    @Override
    public void onConditionChanged() {
        evaluate();
    }

    /**
     * Lets each condition release its source: observer-based ones unsubscribe, while event and
     * platform conditions do nothing.
     */
    public void refreshConditions() {
        for (ConditionBase condition : conditions) {
            condition.refresh();
        }
    }

    public void onEvent(String eventName) {
        for (ConditionBase condition : conditions) {
            if (condition instanceof EventCondition) {
                ((EventCondition) condition).matchEvent(eventName);
            }
        }
        // Re-evaluates even when no event condition matched.
        onConditionChanged();
    }
}
