/*
 * Key listener that moves focus to the login screen's account field and asks for the soft keyboard
 * on it when the D-pad center key is released.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PsLoginKeyListener implements View.OnKeyListener{
    public final PsLoginActivity activity;

    public PsLoginKeyListener(PsLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            PsLoginActivity.getAccountEdit(activity).requestFocus();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(PsLoginActivity.getAccountEdit(activity),
                    InputMethodManager.SHOW_IMPLICIT);
        }
        // Returns false in every case, so no key event is consumed. Other handlers still see both
        // the DOWN action, which this listener ignores, and the UP action.
        return false;
    }
}
