package unnamed;

/**
 * Event (EventBus) posted when the chat history is deleted.
 */
public class ClearChatEvent {
}
