/*
 * When run, it requests focus for the area-code activity's input view; as a Runnable it can be
 * posted to a handler or a view queue.
 */
package com.lenovo.lsf.lenovoid.ui;

class IncludeAreaCodeFocusRunnable implements Runnable {
    public final IncludeAreaCodeActivity activity;

    public IncludeAreaCodeFocusRunnable(IncludeAreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IncludeAreaCodeActivity.getInputView(activity).requestFocus();
    }
}
