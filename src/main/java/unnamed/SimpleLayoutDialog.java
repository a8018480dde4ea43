/*
 * Result card that only supplies its layout.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

public class SimpleLayoutDialog extends SkillResult {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_simple_layout;
    }
}
