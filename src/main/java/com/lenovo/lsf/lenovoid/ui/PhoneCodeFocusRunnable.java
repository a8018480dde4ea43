/*
 * Gives focus to the activity's phone code input when run; as a Runnable it can be posted so that
 * focus change happens later.
 */
package com.lenovo.lsf.lenovoid.ui;

class PhoneCodeFocusRunnable implements Runnable {
    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeFocusRunnable(PsLoginPhoneCodeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        PsLoginPhoneCodeActivity.getPhoneCodeInput(this.activity).requestFocus();
    }
}
