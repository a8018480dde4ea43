/*
 * Helpers for checkable buttons: set the checked state only when it differs, and install a change
 * listener that also runs a follow-up callback.
 */
package unnamed;

import android.widget.CompoundButton;

public class CompoundButtons {
    /**
     * 设置选中状态
     */
    public static void setCheckedIfChanged(CompoundButton btn, boolean isChecked) {
        if (btn.isChecked() != isChecked) {
            btn.setChecked(isChecked);
        }
    }

    public static void setCheckedListener(CompoundButton button, CompoundButton.OnCheckedChangeListener listener,final VoidCallback callback) {
        // With no callback, the listener is installed as given, even if it is null.
        if (callback == null) {
            button.setOnCheckedChangeListener(listener);
            return;
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener runs before the callback, and a null listener is skipped.
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                callback.call();
            }
        });
    }
}
