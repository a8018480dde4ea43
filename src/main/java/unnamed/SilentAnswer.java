package unnamed;

import android.view.View;

/**
 * An answer that is neither shown nor spoken: it ends the previous answer in the chat (a flow
 * appends it before its next question) without a card of its own.
 */
public class SilentAnswer extends SkillResult {
    @Override
    public void flushView(View view) {
        view.setVisibility(View.GONE);
    }
}
