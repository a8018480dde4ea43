package unnamed;

/**
 * A callback interface for a view to notify its state.
 */
public interface ViewStateListener
{
    /**
     * Invoked when the state changes.
     * @param what the new state.
     */
    void onStateChanged(int what);

    /**
     * Invoked on reset.
     */
    void onReset();

    /**
     * Invoked when the view is detached from its window.
     */
    void onDetachedFromWindow();
}
