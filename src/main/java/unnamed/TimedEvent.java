/*
 * Ordered instant pairing a wall-clock Date with a System.nanoTime reading. Events compare by date
 * millis, with ties broken by nano time. Differences between TimedEvents use the nano readings,
 * and laterTimestamp takes the earlier event's timestamp plus the nano time elapsed until the
 * later one.
 */
package unnamed;

import java.util.Date;

public final class TimedEvent extends ProviderSession
{
    public final java.util.Date date;
    public final long nanoTime;
    
    public int compareTo(final ProviderSession a) {
        if (a instanceof TimedEvent) {
            final TimedEvent timedEvent2 = (TimedEvent)a;
            // Dates equal to the millisecond are ordered by the nano readings.
            if (Long.valueOf(this.date.getTime()).equals(Long.valueOf(timedEvent2.date.getTime()))) {
                return Long.valueOf(this.nanoTime).compareTo(Long.valueOf(timedEvent2.nanoTime));
            }
            return Long.valueOf(this.date.getTime()).compareTo(Long.valueOf(timedEvent2.date.getTime()));
        }
        return super.compareTo(a);
    }
    
    public TimedEvent() {
        // Takes both readings together, so they describe the same moment.
        this(Clock.now(), System.nanoTime());
    }
    
    @Override
    public long nanosDiff(final ProviderSession providerSession) {
        if (providerSession instanceof TimedEvent) {
            final TimedEvent timedEvent = (TimedEvent)providerSession;
            return this.nanoTime - timedEvent.nanoTime;
        }
        return super.nanosDiff(providerSession);
    }
    
    @Override
    public long laterTimestamp(final ProviderSession providerSession) {
        if (providerSession != null && providerSession instanceof TimedEvent) {
            final TimedEvent timedEvent = (TimedEvent)providerSession;
            // Example: this earlier with nano 100 and the other with nano 350 gives
            // this.timestamp() + 250.
            if (this.compareTo(providerSession) < 0) {
                return elapsedBetween(this, timedEvent);
            }
            return elapsedBetween(timedEvent, this);
        }
        return super.laterTimestamp(providerSession);
    }
    
    @Override
    public long timestamp() {
        return Clock.toTimestamp(this.date);
    }
    
    // Timestamp of the earlier event shifted by the nano time elapsed until the later one.
    public final long elapsedBetween(final TimedEvent timedEvent, final TimedEvent timedEvent2) {
        return timedEvent2.nanosDiff(timedEvent) + timedEvent.timestamp();
    }
    
    public TimedEvent(final java.util.Date date, final long nanoTime) {
        this.date = date;
        this.nanoTime = nanoTime;
    }
}
