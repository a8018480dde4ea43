/*
 * Moves focus to the code field and asks for the soft keyboard when the D-pad centre key is
 * released.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RealnameAuthSecondKeyListener implements View.OnKeyListener {

    public final RealnameAuthSecondActivity activity;

    public RealnameAuthSecondKeyListener(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View paramView, int paramInt, KeyEvent keyEvent) {
        // By De Morgan this is true only for ACTION_UP with KEYCODE_DPAD_CENTER; the flag 1 passed
        // below is InputMethodManager.SHOW_IMPLICIT.
        if (!(keyEvent.getAction() != KeyEvent.ACTION_UP
                || KeyEvent.KEYCODE_DPAD_CENTER != paramInt)) {
            RealnameAuthSecondActivity.getCodeEdit(this.activity)
                    .requestFocus();
            InputMethodManager im = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(
                    RealnameAuthSecondActivity.getCodeEdit(this.activity), 1);
        }
        // Returns false, so the key event is not consumed and normal key handling continues.
        return false;
    }
}
