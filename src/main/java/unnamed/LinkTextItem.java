/*
 * Shows a spannable text as a system hint card in the chat, with the given command string passed
 * to setLabel.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class LinkTextItem extends SkillResult {
    public SpannableString text;
    public TextView textView;
    public Context context;

    public LinkTextItem(SpannableString text, String applicationCommand) {
        this.text = text;
        setLabel(applicationCommand);
    }

    /** A system hint in the chat, not an answer. */
    @Override
    public boolean isSystemCard() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_text_item;
    }

    @Override
    public void flushView(View view) {
        super.flushView(view);
        // context and textView are only set once flushView runs and stay null before that.
        context = view.getContext();
        textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        // Without LinkMovementMethod, clickable spans in the text would draw but ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
