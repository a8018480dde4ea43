/*
 * Key listener that moves focus to the change-password field and requests the soft keyboard when
 * the D-pad center key is released.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChangePasswordKeyListener implements View.OnKeyListener {
    public final ChangePasswordCompleteActivity activity;

    public ChangePasswordKeyListener(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP and key code 23 is KEYCODE_DPAD_CENTER, so this fires
        // once per press, not on both down and up.
        if (event.getAction() == 1 && keyCode == 23) {
            ChangePasswordCompleteActivity.getPasswordInput(this.activity)
                    .requestFocus();
            ((InputMethodManager) this.activity.getSystemService("input_method"))
                    .showSoftInput(
                            ChangePasswordCompleteActivity.getPasswordInput(this.activity),
                            1);
        }
        // Returning false leaves the event unconsumed, so default key handling still runs.
        return false;
    }
}
