package com.lenovo.lsf.lenovoid.ui;

/**
 * Dismisses the toast of the given PsLoginCommonDelayTask; run it on the UI thread.
 */
class PsLoginCommonToastRunnable implements Runnable {
    public final PsLoginCommonDelayTask task;

    public PsLoginCommonToastRunnable(PsLoginCommonDelayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.customToast.dismiss();
    }
}
