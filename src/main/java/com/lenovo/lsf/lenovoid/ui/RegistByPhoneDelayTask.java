package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import unnamed.LoadingDialog;

class RegistByPhoneDelayTask implements Runnable {
    private final RegistByPhoneActivity activity;

    /**
     * Dismissed later by RegistByPhoneDismissDialogRunnable.
     */
    public final LoadingDialog task;

    RegistByPhoneDelayTask(RegistByPhoneActivity activity, LoadingDialog task) {
        this.task = task;
        this.activity = activity;
    }

    /**
     * The sleep blocks the calling thread, so this must not run on the UI thread.
     */
    public void run() {
        // Keep the dialog shown briefly, then dismiss it on the UI thread.
        SystemClock.sleep(800);
        activity.runOnUiThread(new RegistByPhoneDismissDialogRunnable(this));
    }
}
