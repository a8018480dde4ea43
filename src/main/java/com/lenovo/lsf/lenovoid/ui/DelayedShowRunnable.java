package com.lenovo.lsf.lenovoid.ui;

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
        ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(PsLoginActivity.getAccountEdit(activity), 1);
    }
}
