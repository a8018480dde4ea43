package unnamed;

import android.view.View;

/** One row of the companion's chat list: an answer card (view type 1) or the asked text (0). */
public class ChatItem {
    public SkillResult content;
    public int viewType;
    /** The card's view, made and filled once (ChatAdapter). */
    public View view;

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
