package unnamed;

/** Posted on the event bus when the feedback history should load again (1: back from a detail or the history tab opened). */
public class FeedBackRefreshEvent {
    public final int type;

    public FeedBackRefreshEvent(int type) {
        this.type = type;
    }
}
