/*
 * Holds a list of event names and becomes satisfied when the last event passed to matchEvent is
 * among them. Equality depends only on that list.
 */
package conditions;

import java.util.List;

import app.survey.ObjectUtils;

public class EventCondition extends ConditionBase {
    private final List<String> eventNames;

    public EventCondition(List<String> eventNames, ConditionListener listener) {
        super(listener);
        this.eventNames = eventNames;
    }

    @Override
    public void refresh() {
        /* Empty. */
    }

    /**
     * Does not notify the listener; SurveyConditionChecker.onEvent calls this and then
     * re-evaluates itself. A non-matching event sets satisfied back to false.
     */
    public void matchEvent(String eventName) {
        satisfied = eventNames.contains(eventName) ? true : false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EventCondition that = (EventCondition) o;
        return ObjectUtils.equal(eventNames, that.eventNames);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(eventNames);
    }
}
