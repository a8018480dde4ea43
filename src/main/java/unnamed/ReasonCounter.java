/*
 * Counts dropped events per reason and category pair, with one counter created up front for every
 * DropReason and EventCategory combination. Because the key set is fixed, increment only adds to
 * existing counters and ignores unknown keys, while drainStats reads and zeroes each counter
 * atomically and reports only those above zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ReasonCounter implements ReportStorage {

    public final Map<ReasonKey, AtomicLong> counters;


    public ReasonCounter() {
        final Map<ReasonKey, AtomicLong> initialMap = new ConcurrentHashMap<>();
        for (DropReason reason : DropReason.values()) {
            for (EventCategory category : EventCategory.values()) {
                initialMap.put(new ReasonKey(reason.getReason(), category.getCategory()), new AtomicLong(0));
            }
        }
        // Only the map's key set is frozen; the AtomicLong values keep changing.
        this.counters = Collections.unmodifiableMap(initialMap);
    }


    @Override
    public List<DroppedEvent> drainStats() {
        final List<DroppedEvent> stats = new ArrayList<>();
        for (Map.Entry<ReasonKey, AtomicLong> entry : counters.entrySet()) {
            // E.g. a counter at 3 returns 3 and becomes 0; increments arriving after this land in
            // the next drain.
            final Long value = entry.getValue().getAndSet(0);
            if (value > 0) {
                stats.add(new DroppedEvent(entry.getKey().getReason(), entry.getKey().getCategory(), value));
            }
        }
        return stats;
    }

    @Override
    public void increment(ReasonKey key, Long update) {
        final AtomicLong counter = counters.get(key);
        if (counter != null) {
            counter.addAndGet(update);
        }
    }

}
