package unnamed;

/** One row of the companion's chat list: an answer card (view type 1) or the asked text (0). */
public class ChatItem {
    public SkillResult content;
    public int viewType;

    public SkillResult getContent() {
        return content;
    }

    public void setContent(SkillResult content) {
        this.content = content;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
