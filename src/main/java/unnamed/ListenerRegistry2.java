package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.ApiStatus;

/**
 * Registry of {@linkplain Listener listeners}.
 */
@ApiStatus.Internal
public final class ListenerRegistry2 {
    /**
     * Single shared registry.
     */
    public static final ListenerRegistry2 instance = new ListenerRegistry2();

    /**
     * Copy-on-write, so iteration sees a snapshot even while listeners are being added.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the instance.
     */
    public static ListenerRegistry2 getInstance() {
        return instance;
    }

    /**
     * Add a listener.
     */
    public void addListener(Listener listener) {
        // Duplicates are not rejected.
        listeners.add(listener);
    }

    @ApiStatus.Internal
    public interface Listener {
    }
}
