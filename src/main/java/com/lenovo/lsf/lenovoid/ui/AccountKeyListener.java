package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Key-up of DPAD center asks for the soft keyboard for the account field of the pre-binding
 * screen; other handlers still get the event.
 */
class AccountKeyListener implements View.OnKeyListener {
    public final PreAccountBindingActivity activity;

    public AccountKeyListener(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(PreAccountBindingActivity.getAccountInput(activity), InputMethodManager.SHOW_IMPLICIT);
        }
        return false;
    }
}
