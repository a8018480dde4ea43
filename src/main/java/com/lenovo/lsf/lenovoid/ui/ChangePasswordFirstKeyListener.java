/*
 * When the D-pad center key is released on a view, this moves focus to the activity's password
 * input and asks the input method to show its soft keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChangePasswordFirstKeyListener implements View.OnKeyListener {

    private final ChangePasswordFirstActivity activity;

    ChangePasswordFirstKeyListener(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            ChangePasswordFirstActivity.getPasswordInput(activity).requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(ChangePasswordFirstActivity.getPasswordInput(activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning false leaves the event unconsumed, so the view's own handling of the key still
        // runs.
        return false;
    }
}
