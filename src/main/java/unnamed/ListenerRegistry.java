/*
 * Lets callers add and remove a Listener from some source.
 */
package unnamed;

public interface ListenerRegistry {
    void registerListener(Listener listener);

    void unregisterListener(Listener listener);
}
