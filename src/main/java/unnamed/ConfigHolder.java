/*
 * Holds one MemoryUsage config and one StateListener for other code to read.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ConfigHolder {

    public MemoryUsage config = null;

    public StateListener listener = null;

    public ConfigHolder() {
    }

    /**
     * Both setters ignore null, so once a value is set it cannot be cleared.
     */
    public void setListener(StateListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setConfig(MemoryUsage config) {
        if (config != null) {
            this.config = config;
        }
    }


    public StateListener getListener() {
        return listener;
    }

    public MemoryUsage getConfig() {
        return config;
    }
}
