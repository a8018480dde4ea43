/*
 * Requests input focus for the name field of RealnameAuthActivity each time it runs.
 */
package com.lenovo.lsf.lenovoid.ui;

class RealnameFocusRunnable implements Runnable {
    public final RealnameAuthActivity activity;

    public RealnameFocusRunnable(RealnameAuthActivity realnameAuthActivity) {
        this.activity = realnameAuthActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        RealnameAuthActivity.getNameEdit(this.activity).requestFocus();
    }
}
