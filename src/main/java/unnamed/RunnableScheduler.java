/*
 * Schedules a Runnable now, or after a millisecond delay given first.
 */
package unnamed;

public interface RunnableScheduler {
    void post(Runnable r);
    void postDelayed(long intervalMs, Runnable r);
}
