/*
 * Collects disposables so they can all be released together, and disposes anything added after it
 * has been disposed itself. The disposed flag is checked once without locking and again inside
 * synchronized(this), so calls on a disposed container return quickly while add, remove and
 * dispose still serialize their list changes. dispose swaps the list out under the lock and
 * disposes its items afterwards, outside the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created lazily on the first add and set back to null by dispose; as a LinkedList it may hold
     * the same item twice, and each remove takes out one occurrence.
     */
    public List<Disposable> disposables;

    public volatile boolean disposed;

    @Override
    public boolean delete(Disposable d) {
        // Removes and then disposes, unlike remove, which only detaches the item.
        if (remove(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }

        // Reached once disposed: the item is disposed at once instead of being kept.
        d.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeList(set);
    }

    @Override
    public boolean remove(Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            if (set == null || !set.remove(d)) {
                return false;
            }
        }
        return true;
    }

    public void disposeList(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        // Every item is disposed even if earlier ones throw; each failure is reported, then a
        // single error is rethrown alone and two or more are wrapped together.
        List<Throwable> errors = null;
        for (Disposable o : disposables) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionUtil.propagate(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
