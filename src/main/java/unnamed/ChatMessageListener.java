package unnamed;

/**
 * What a tap on a chat message tells the chat view (it stops listening).
 */
public interface ChatMessageListener {
    void onMessageClick();
}
