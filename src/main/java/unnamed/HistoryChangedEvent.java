package unnamed;

/**
 * Posted on the EventBus after stored chat history was deleted or cleared, so that screens holding
 * a copy of it reload.
 */
public class HistoryChangedEvent {
}
