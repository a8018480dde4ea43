/*
 * Closes the delay task's LoadingDialog. The delay task posts this to the UI thread after its
 * pause.
 */
package com.lenovo.lsf.lenovoid.ui;

class RegistByPhoneDismissDialogRunnable implements Runnable {

    private final RegistByPhoneDelayTask task;

    RegistByPhoneDismissDialogRunnable(RegistByPhoneDelayTask task) {
        this.task = task;
    }

    public void run() {
        task.task.dismiss();
    }
}
