/*
 * Process-wide registry that collects listeners in a thread-friendly list. Listener declares no
 * methods, and addListener keeps duplicates.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.ApiStatus;

/**
 * Registry of {@linkplain Listener listeners}.
 */
@ApiStatus.Internal
public final class SharedListenerRegistry {
    public static final SharedListenerRegistry instance = new SharedListenerRegistry();

    /**
     * Copy-on-write lets iteration proceed while listeners are added without locking; each add
     * copies the backing array.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the instance.
     */
    public static SharedListenerRegistry getInstance() {
        return instance;
    }

    /**
     * Add a listener.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @ApiStatus.Internal
    public interface Listener {
    }
}
