/*
 * Stand-in for zui.preference.SwitchPreferenceX of the ZUI vendor framework (outside code, not served by any
 * registry): a switch preference that a selected list row toggles with the enter or centre key.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SwitchPreferenceX extends SwitchPreference {
    public SwitchPreferenceX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreferenceX(Context context) {
        super(context);
    }

    public boolean onKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            boolean checked = !isChecked();
            if (callChangeListener(checked)) {
                setChecked(checked);
            }
            return true;
        }
        return false;
    }
}
