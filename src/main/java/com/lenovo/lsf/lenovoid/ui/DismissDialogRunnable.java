/*
 * Dismisses the callback held by the given PsLoginDelayRunnable when run.
 */
package com.lenovo.lsf.lenovoid.ui;

class DismissDialogRunnable implements Runnable {

    public final PsLoginDelayRunnable runnable;

    public DismissDialogRunnable(PsLoginDelayRunnable psLoginDelayRunnable) {
        this.runnable = psLoginDelayRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.runnable.callback.dismiss();
    }
}
