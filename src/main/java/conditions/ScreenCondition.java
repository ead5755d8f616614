/*
 * Tracks the host app's current screen and becomes satisfied once a listed screen has stayed
 * current for the delay. Each screen value cancels any scheduled task and clears the condition. If
 * the screen matches, a new task is scheduled on the shared Timer. When the task runs,
 * onDelayPassed acts only if that task is still the pending one. All access to pending is
 * synchronized, and the listener is notified only when the satisfied flag actually changes.
 */
package conditions;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import core.ValueObservable;

public class ScreenCondition extends ConditionBase implements ValueObservable.Listener<ScreenValue> {
    private final Set<ScreenValue> screens;
    private final long delayMillis;
    private final Timer timer;
    private final ValueObservable<ScreenValue> screenSource;
    private TimerTask pending;

    /**
     * Satisfied once the current screen has been one of the screens for delaySeconds (none: at
     * once); registers at construction.
     */
    ScreenCondition(Set<ScreenValue> screens,
                    Long delaySeconds,
                    Timer timer,
                    ValueObservable<ScreenValue> screenSource,
                    ConditionListener listener) {
        super(listener);
        this.screens = screens;
        // E.g. 3 seconds becomes 3000 ms; null becomes 0, so the task is scheduled with no delay.
        this.delayMillis = delaySeconds != null ? delaySeconds * 1000 : 0;
        this.timer = timer;
        this.screenSource = screenSource;
        // subscribe calls back at once if a screen is already known, so the wait can start inside
        // this constructor.
        screenSource.subscribe(this);
    }

    @Override
    synchronized void refresh() {
        screenSource.removeObserver(this);
        cancelPending();
    }

    /** Every screen change restarts the wait, and unsets the condition until it ends. */
    @Override
    public synchronized void onValueChanged(ScreenValue value) {
        cancelPending();
        setSatisfied(false);
        // A null screen, or one not in the set, just leaves the condition unset.
        if (value != null && screens.contains(value)) {
            pending = new TimerTask() {
                @Override
                public void run() {
                    onDelayPassed(this);
                }
            };
            timer.schedule(pending, delayMillis);
        }
    }

    private synchronized void onDelayPassed(TimerTask task) {
        // A task cancelled after it started running must not set the condition.
        if (task == pending) {
            pending = null;
            setSatisfied(true);
        }
    }

    private void cancelPending() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    private void setSatisfied(boolean value) {
        if (satisfied != value) {
            satisfied = value;
            listener.onConditionChanged();
        }
    }
}
