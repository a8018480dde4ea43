/*
 * Holds one non-null value that clear hands to onValue at most once; a null value marks the holder
 * as disposed.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SingleValueHolder<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    public SingleValueHolder(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    public abstract void onValue(T value);

    @Override
    public final void clear() {
        if (get() != null) {
            // getAndSet makes the handoff atomic: if two threads clear at once, only the one that
            // gets the non-null value calls onValue.
            T value = getAndSet(null);
            if (value != null) {
                onValue(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
