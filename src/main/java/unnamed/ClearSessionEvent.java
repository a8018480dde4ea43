package unnamed;

/**
 * Event (EventBus) posted when the chat session is reset and its list cleared.
 */
public class ClearSessionEvent {
}
