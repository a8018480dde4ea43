/*
 * Runnable that blocks its own thread for 800 ms, then posts a PsLoginCommonToastRunnable holding
 * this object to the login activity's UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.SystemClock;

import unnamed.CustomToast;

class PsLoginCommonDelayTask implements Runnable {
    public final PsLoginCommonActivity activity;
    public final CustomToast customToast;

    public PsLoginCommonDelayTask(PsLoginCommonActivity activity, CustomToast customToast) {
        this.activity = activity;
        this.customToast = customToast;
    }

    @Override
    public void run() {
        SystemClock.sleep(800);
        this.activity.runOnUiThread(new PsLoginCommonToastRunnable(this));
    }
}
