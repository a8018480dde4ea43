/*
 * Keeps one sample list per running transaction, keyed by the toolbar's string form, and feeds all
 * lists from a shared daemon Timer. start opens a list, schedules a timeout and, if sampling is
 * idle, starts the collectors and a 100 ms sampling task; stop removes the list and cancels the
 * timer once no lists remain. running decides which call starts or stops sampling, and lock guards
 * the timer field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects data from the collectors while transactions are running.
 */
@ApiStatus.Internal
public final class TransactionProfiler implements TransactionListener {
  public final @NotNull TransactionOptions options;

  public final @NotNull List<MemoryListener> collectors;

  public final @NotNull Object lock = new Object();

  public volatile @Nullable Timer timer = null;

  public final @NotNull Map<String, List<ConfigHolder>> profilingData =
      new ConcurrentHashMap<>();

  public final @NotNull AtomicBoolean running = new AtomicBoolean(false);

  /**
   * Lists of transactions cut off by the timeout, held until their explicit stop collects them.
   */
  private final @NotNull Map<String, List<ConfigHolder>> timedOutData = new ConcurrentHashMap<>();

  public TransactionProfiler(final @NotNull TransactionOptions options) {
    this.options = Validator.requireNonNull(options, "The options object is required.");

    collectors = options.getCollectors();
  }

  public static List getCollectors(TransactionProfiler profiler) {
    return profiler.collectors;
  }

  public static Map getProfilingData(TransactionProfiler profiler) {
    return profiler.profilingData;
  }

  /**
   * stop returns null when the list is already gone, such as after an explicit stop, and then
   * nothing is kept.
   */
  private void stopOnTimeout(final @NotNull Feature transaction) {
    final List<ConfigHolder> info = stop(transaction);
    if (info != null) {
      timedOutData.put(transaction.getToolbar().toString(), info);
    }
  }

  @Override
  public @NotNull List<ConfigHolder> stop(final @NotNull Feature transaction) {
    // Entries are keyed by the toolbar's string form. A timeout keeps the samples collected so far
    // until the explicit stop; after that, the key is gone.
    List<ConfigHolder> info = profilingData.remove(transaction.getToolbar().toString());
    if (info == null) {
      info = timedOutData.remove(transaction.getToolbar().toString());
    }

    options.getLogger().log(
        LogLevel.DEBUG,
        "stop collecting performance info for transactions %s (%s)",
        transaction.getName(),
        transaction.getTrace().getTraceId().toString());

    // Only the call that flips running from true to false cancels; with transactions A and B open,
    // stopping A leaves B's list, so sampling continues.
    if (profilingData.isEmpty() && running.getAndSet(false)) {
      synchronized (lock) {
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
      }
    }

    return info;
  }

  @Override
  public void start(final @NotNull Feature transaction) {
    // With no collectors nothing is recorded, so a later stop for this transaction finds no list.
    if (collectors.isEmpty()) {
      options.getLogger().log(LogLevel.INFO, "No collector found. Performance stats will not be captured during transactions.");

      return;
    }

    // A second start for the same key keeps the existing samples and schedules no further timeout.
    if (!profilingData.containsKey(transaction.getToolbar().toString())) {
      profilingData.put(transaction.getToolbar().toString(), new ArrayList<>());

      options.getExecutorService().schedule(() -> stopOnTimeout(transaction), 30 * 1000);
    }

    if (!running.getAndSet(true)) {
      synchronized (lock) {
        if (timer == null) {
          // A cancelled Timer cannot take new tasks, which is why stop nulls the field and a new
          // daemon Timer is made here.
          timer = new Timer(true);
        }

        timer.schedule(
            new TimerTask() {
              @Override
              public void run() {
                for (final MemoryListener collector : collectors) {
                  collector.start();
                }
              }
            },
            0);

        final TimerTask task = new TimerTask() {
          @Override
          public void run() {
            // One holder is shared by every open list, so concurrent transactions hold the same
            // sample objects.
            final ConfigHolder holder = new ConfigHolder();

            for (final MemoryListener collector : collectors) {
              collector.collect(holder);
            }

            for (List<ConfigHolder> list : profilingData.values()) {
              list.add(holder);
            }
          }
        };

        // First sample after 100 ms, then every 100 ms, about ten per second for each open
        // transaction.
        timer.scheduleAtFixedRate(task, 100, 100); // Every 100ms
      }
    }
  }
}
