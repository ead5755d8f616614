/*
 * Checks whether the user's traits contain a non-null user_id and compares that with the expected
 * flag. It subscribes to the traits source on construction and recomputes on each pushed list. It
 * tells the listener only when the result flips, and refresh unsubscribes it.
 */
package conditions;

import java.util.List;

import attribute.SurveyEntry;
import core.ValueObservable;
import app.survey.ObjectUtils;

public class KnownUserCondition extends ConditionBase implements ValueObservable.Listener<List<SurveyEntry>> {
    private final boolean userIdentified;
    private final ValueObservable<List<SurveyEntry>> attributeSource;

    KnownUserCondition(Boolean userIdentified,
                       ValueObservable<List<SurveyEntry>> attributeSource,
                       ConditionListener listener) {
        super(listener);
        this.userIdentified = userIdentified;
        this.attributeSource = attributeSource;
        attributeSource.subscribe(this);
    }

    @Override
    void refresh() {
        attributeSource.removeObserver(this);
    }

    @Override
    public void onValueChanged(List<SurveyEntry> value) {
        Boolean origSatisfied = satisfied;
        boolean hasUserId = false;
        for (SurveyEntry entry : value) {
            // The loop stops at the first entry keyed user_id with a value, so later entries
            // cannot reset hasUserId.
            hasUserId = entry.key.equals("user_id") && entry.value != null;
            if (hasUserId) {
                break;
            }
        }
        // With userIdentified false and no user_id in the traits, hasUserId is false and satisfied
        // becomes true.
        satisfied = hasUserId == userIdentified;

        if (origSatisfied != satisfied) {
            listener.onConditionChanged();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KnownUserCondition that = (KnownUserCondition) o;
        // Two instances are equal when they watch the same source with the same expected flag.
        return ObjectUtils.equal(attributeSource, that.attributeSource)
                && ObjectUtils.equal(userIdentified, that.userIdentified);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(attributeSource, userIdentified);
    }
}
