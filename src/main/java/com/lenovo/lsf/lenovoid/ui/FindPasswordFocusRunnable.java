/*
 * Requests focus on the edit text exposed by FindPasswordActivity when run; its body matches
 * FindPasswordFocusRequester's.
 */
package com.lenovo.lsf.lenovoid.ui;

class FindPasswordFocusRunnable implements Runnable {

    public final FindPasswordActivity activity;

    public FindPasswordFocusRunnable(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        FindPasswordActivity.getEditText(this.activity).requestFocus();
    }
}
