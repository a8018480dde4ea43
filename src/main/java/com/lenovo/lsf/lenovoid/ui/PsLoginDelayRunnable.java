/*
 * Waits 800 ms on whatever thread runs it, then posts a DismissDialogRunnable built from this
 * object to the UI thread; run on the UI thread, the sleep would block it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import unnamed.CustomToast;

class PsLoginDelayRunnable implements Runnable {
    public final PsLoginActivity activity;
    public final CustomToast callback;

    public PsLoginDelayRunnable(PsLoginActivity psLoginActivity, CustomToast customToast) {
        this.activity = psLoginActivity;
        this.callback = customToast;
    }

    @Override // java.lang.Runnable
    public void run() {
        SystemClock.sleep(800L);
        this.activity.runOnUiThread(new DismissDialogRunnable(this));
    }
}
