/*
 * Keeps an Upstream for subclasses next to the scheduler held by SchedulerHolder. The one-argument
 * constructor uses the base class's no-argument constructor.
 */
package unnamed;

import rx.Scheduler;

public class UpstreamOperator extends SchedulerHolder {

    public final Upstream upstream;

    public UpstreamOperator(Upstream upstream) {
        this.upstream = upstream;
    }

    public UpstreamOperator(Upstream upstream, Scheduler scheduler) {
        super(scheduler);
        this.upstream = upstream;
    }
}
