/*
 * Each collect call stores one timestamped MemoryUsage sample in the given holder; start needs no
 * setup.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the memory currently used by the runtime.
 */
@ApiStatus.Internal
public final class MemoryCollector implements MemoryListener {

  public final @NotNull Runtime runtime = Runtime.getRuntime();

  @Override
  public void start() {
    // Nothing to do.
  }

  @Override
  public void collect(final @NotNull ConfigHolder holder) {
    final long time = System.currentTimeMillis();
    // Used memory is the allocated heap minus its free part, in bytes; e.g. 64 MB total with 24 MB
    // free gives 40 MB.
    final long memoryUsage = runtime.totalMemory() - runtime.freeMemory();
    holder.setConfig(new MemoryUsage(time, memoryUsage));
  }
}
