package unnamed;

/**
 * Event (EventBus) posted when the saved chat history changed.
 */
public class ChatHistoryUpdatedEvent {
}
