/*
 * Queues each subscription and event pair and asks the bus's executor to run this poster once per
 * enqueue. Each run takes one pending post and hands it to the bus to invoke.
 */
package unnamed;

public class AsyncEventPoster implements Runnable, Subscriber {
    public final PendingPostQueue pendingPosts;
    public final EventBus eventBus;

    public AsyncEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        pendingPosts = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.of(subscription, event);
        pendingPosts.enqueue(pendingPost);
        eventBus.getExecutor().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = pendingPosts.poll();
        // Every execute call matches one enqueued post, so an empty poll means the two fell out of
        // step and is reported by throwing.
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invoke(pendingPost);
    }
}
