/*
 * Stand-in for zui.preference.InLineEditTextPreference of the ZUI vendor framework (outside code, not served by any
 * registry): a text preference edited in its row; here the platform edit dialog, opened by the enter or centre key.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class InLineEditTextPreference extends android.preference.EditTextPreference {
    public InLineEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InLineEditTextPreference(Context context) {
        super(context);
    }

    public boolean onKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            onClick();
            return true;
        }
        return false;
    }
}
