/*
 * Records used Java heap and used native heap, each as total minus free bytes, with the current
 * time in milliseconds, and stores the snapshot in the given ConfigHolder; reset has no state to
 * clear.
 */
package unnamed;

import android.os.Debug;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class MemoryUsageReporter implements MemoryListener {

    @Override
    public void reportMemoryUsage(ConfigHolder configHolder) {
        long timestamp = System.currentTimeMillis();
        long javaUsage = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        long nativeUsage = Debug.getNativeHeapSize() - Debug.getNativeHeapFreeSize();
        MemoryUsage memoryUsage = new MemoryUsage(timestamp, javaUsage, nativeUsage);
        configHolder.setConfig(memoryUsage);
    }

    @Override
    public void reset() {
    }
}
