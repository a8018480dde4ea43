package unnamed;

import android.content.Context;
import android.view.View;

import com.lenovo.menu_assistant.R;

import org.json.JSONObject;

/**
 * A skill's answer as a chat card: its data are the JSON entries ("txt", "rule_raw", ...), its
 * look is the layout of getLayoutId, which the chat inflates and hands to flushView to fill.
 * getViewTag is the tag the chat puts on the card's view; transient cards ("Call_No_Name", ...)
 * are removed when the next answer comes.
 */
public class SkillResult extends JSONObject {
    /** View tag key under which a card keeps its own tag value. */
    public static final int TAG_KEY = R.id.tag;

    public String tagValue;
    /** The option text of a card the user picks by saying it (see getOptionText). */
    public String label;
    public final long createTime = System.currentTimeMillis();

    public int getLayoutId() {
        return R.layout.card_show_text;
    }

    /** Fills the inflated card view from this result. */
    public void flushView(View view) {
    }

    public String getViewTag() {
        return tagValue;
    }

    public void setTag(String tag) {
        tagValue = tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOptionText() {
        return label;
    }

    /** Shown in the chat as a reply to the user (the default for a skill's card). */
    public boolean isReplyCard() {
        return !isAigcCard() && !isSystemCard();
    }

    /** Shown as an AI chat answer. */
    public boolean isAigcCard() {
        return false;
    }

    /** Shown as a system message (hints, options), not as a reply. */
    public boolean isSystemCard() {
        return false;
    }

    /** The dialog's id: the time it was made, in milliseconds. */
    public String getDialogId() {
        return String.valueOf(createTime);
    }

    /** Fills the card's data before it is shown. */
    public void prepare() {
    }

    /** Redraws the card after its data changed. */
    public void refresh() {
    }

    /** The card's view was put on or taken off the screen. */
    public void onViewAttachedToWindow(View view) {
    }

    public void onViewDetachedFromWindow(View view) {
    }

    /** Frees what the card holds when the chat drops it. */
    public void release() {
    }

    /** Cards stretch to the full width on large screens (600 dp and wider). */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** This card as the answer a skill returns. */
    public SkillResult toResult() {
        return this;
    }

    /** Stops what the card still has running (a streamed answer). */
    public void cancel() {
    }

    /** Shows whether the card's text is being read aloud now. */
    public void setTtsActive(boolean active) {
    }

    /** Stops the card's own reading aloud, if it has one. */
    public void stopSpeak() {
    }
}
