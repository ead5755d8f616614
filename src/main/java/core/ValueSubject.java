/*
 * Adds the write side: emit stores and notifies, and getValue reads the latest value.
 */
package core;

/**
 * A ValueObservable whose owner sets the value.
 */
public class ValueSubject<T> extends ValueObservable<T> {

    public T getValue() {
        return value;
    }

    /** Stores the value, then hands it (null too) to every listener on the calling thread. */
    public void emit(T value) {
        this.value = value;
        // Iterates a snapshot of the list, so a listener may unsubscribe during the call.
        for (Listener<T> listener : listeners) {
            listener.onValueChanged(value);
        }
    }
}
