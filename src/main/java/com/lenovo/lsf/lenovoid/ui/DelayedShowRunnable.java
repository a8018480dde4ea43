package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the keyboard for the account field once the screen is laid out.
 */
class DelayedShowRunnable implements Runnable {
    public final PsLoginActivity activity;

    public DelayedShowRunnable(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PsLoginActivity.getAccountEdit(activity).requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(PsLoginActivity.getAccountEdit(activity), InputMethodManager.SHOW_IMPLICIT);
    }
}
