package unnamed;

/**
 * One step of a MacroRunner; a cancelled step does nothing when it runs.
 */
public abstract class MacroTask implements Runnable {
    public volatile boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
