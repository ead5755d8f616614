/*
 * Satisfied when the user's traits contain at least one of the configured name/value entries. It
 * subscribes to the traits source on construction and re-checks on each pushed list. It notifies
 * the listener only when the result changes, and it unsubscribes on refresh.
 */
package conditions;

import java.util.List;

import attribute.SurveyEntry;
import core.ValueObservable;
import app.survey.ObjectUtils;

public class UserAttributesCondition extends ConditionBase
        implements ValueObservable.Listener<List<SurveyEntry>> {

    private final List<SurveyEntry> attributes;
    private final ValueObservable<List<SurveyEntry>> source;

    UserAttributesCondition(List<SurveyEntry> attributes,
                            ValueObservable<List<SurveyEntry>> source,
                            ConditionListener listener) {
        super(listener);
        this.attributes = attributes;
        this.source = source;
        source.subscribe(this);
    }

    @Override
    void refresh() {
        source.removeObserver(this);
    }

    @Override
    public void onValueChanged(List<SurveyEntry> value) {
        Boolean origSatisfied = satisfied;
        // Stops at the first configured entry found in value; for example, entries (plan, pro) and
        // (plan, team) match traits holding (plan, team). With no configured entries the loop does
        // nothing, and satisfied keeps its old value.
        for (SurveyEntry attribute : attributes) {
            satisfied = value.contains(attribute);
            if (satisfied) {
                break;
            }
        }

        if (origSatisfied != satisfied) {
            listener.onConditionChanged();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserAttributesCondition that = (UserAttributesCondition) o;
        return ObjectUtils.equal(source, that.source)
                && ObjectUtils.equal(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(source, attributes);
    }
}
