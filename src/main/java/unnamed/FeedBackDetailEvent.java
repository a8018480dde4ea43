package unnamed;

/** Posted on the event bus when a feedback's detail changed (the feedback screens listen for it). */
public class FeedBackDetailEvent {
}
