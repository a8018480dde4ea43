package unnamed;

/**
 * One question and its answer, as a chat keeps them in memory; HistoryManager.saveConversation
 * writes a list of them as one stored conversation.
 */
public interface ChatPairRecord {
    String getAskText();

    String getAnswerText();
}
