/*
 * Base for survey conditions: holds a satisfied flag and a listener that subclasses may notify;
 * refresh is subclass-defined.
 */
package conditions;

public abstract class ConditionBase {
    public interface ConditionListener {
        void onConditionChanged();
    }

    public Boolean satisfied = false;
    protected final ConditionListener listener;

    public ConditionBase(ConditionListener listener) {
        this.listener = listener;
    }

    abstract void refresh();
}
