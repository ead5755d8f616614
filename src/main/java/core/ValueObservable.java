/*
 * Holds the latest value in a volatile field and the listeners in a copy-on-write list. This lets
 * a listener subscribe while another thread notifies, without locking.
 */
package core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the latest value and hands each new one to its listeners. A listener that subscribes is
 * called at once with the current value, unless there is none yet.
 */
public class ValueObservable<T> {
    public interface Listener<T> {
        void onValueChanged(T value);
    }

    protected volatile T value;
    protected final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public void subscribe(Listener<T> listener) {
        listeners.add(listener);
        T current = value;
        // Null means there is no value yet, so a new listener is called only once a value exists.
        if (current != null) {
            listener.onValueChanged(current);
        }
    }

    public void removeObserver(Listener<T> listener) {
        listeners.remove(listener);
    }
}
