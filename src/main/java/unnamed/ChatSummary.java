package unnamed;

/**
 * One row of the chat history list: a stored conversation (cid) with its first question as the
 * title, its last answer as the content and the type of its first record.
 */
public class ChatSummary {
    private final String cid;
    private final String title;
    private final String content;
    private final int type;

    public ChatSummary(String cid, String title, String content, int type) {
        this.cid = cid;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
