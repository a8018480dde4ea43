/*
 * Wraps one scheduler that cannot change after construction.
 */
package unnamed;

import rx.Scheduler;

public class SchedulerHolder {

    public final Scheduler scheduler;

    public SchedulerHolder() {
        // The no-argument form leaves the scheduler null.
        this(null);
    }

    public SchedulerHolder(Scheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }
}
