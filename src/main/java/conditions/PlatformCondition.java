/*
 * Satisfied only when the platform list includes "android"; this is decided once in the
 * constructor and never changes.
 */
package conditions;

import java.util.List;

public class PlatformCondition extends ConditionBase {

    PlatformCondition(List<String> platforms, ConditionListener listener) {
        super(listener);
        satisfied = platforms.contains("android");
    }

    @Override
    void refresh() {
        /* Empty. */
    }
}
