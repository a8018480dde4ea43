/*
 * When the D-pad center key is released, moves focus to the password input and asks the input
 * method to show its soft keyboard for that field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FindPasswordFinalKeyListener implements View.OnKeyListener {
    public final FindPasswordFinalActivity activity;

    public FindPasswordFinalKeyListener(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            FindPasswordFinalActivity.getPasswordInput(this.activity).requestFocus();
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(FindPasswordFinalActivity.getPasswordInput(this.activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning false leaves the key event unconsumed, so the view's normal key handling still
        // runs.
        return false;
    }
}
