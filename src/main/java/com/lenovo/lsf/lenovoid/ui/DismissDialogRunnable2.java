package com.lenovo.lsf.lenovoid.ui;

class DismissDialogRunnable2 implements Runnable {

    private final RegistByPhoneDelayTask task;

    DismissDialogRunnable2(RegistByPhoneDelayTask task) {
        this.task = task;
    }

    /**
     * RegistByPhoneDelayTask posts this to the UI thread to dismiss its dialog.
     */
    public void run() {
        task.task.dismiss();
    }
}
