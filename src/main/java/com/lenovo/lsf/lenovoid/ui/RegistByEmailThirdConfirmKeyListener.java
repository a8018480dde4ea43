/*
 * When the D-pad centre key is released, focuses the confirm field and asks the input method to
 * show the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RegistByEmailThirdConfirmKeyListener implements View.OnKeyListener {

    public final RegistByEmailThirdActivity activity;

    public RegistByEmailThirdConfirmKeyListener(RegistByEmailThirdActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View paramView, int paramInt, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP
                && KeyEvent.KEYCODE_DPAD_CENTER == paramInt) {
            RegistByEmailThirdActivity.getConfirmEdit(this.activity)
                    .requestFocus();
            InputMethodManager im = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(
                    RegistByEmailThirdActivity.getConfirmEdit(this.activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returns false in every case, so other handlers and default key processing still receive
        // the event.
        return false;
    }
}
