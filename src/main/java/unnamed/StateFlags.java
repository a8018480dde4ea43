/*
 * Holds three public flags that all start false; only paused has a setter, so ready and closed
 * change only through direct writes to the fields.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class StateFlags {
    public boolean ready = false;
    public boolean paused = false;
    public boolean closed = false;

    public boolean isClosed() {
        return this.closed;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
