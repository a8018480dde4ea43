/*
 * When the D-pad center key is released on a view, this moves focus to the email input and asks
 * the input method to show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RegistByEmailKeyListener implements View.OnKeyListener {

    private final RegistByEmailActivity activity;

    RegistByEmailKeyListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            RegistByEmailActivity.getEmailInput(activity).requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(RegistByEmailActivity.getEmailInput(activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning false lets the view handle the key as well.
        return false;
    }
}
