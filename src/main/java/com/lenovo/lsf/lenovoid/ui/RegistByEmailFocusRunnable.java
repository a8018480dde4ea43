/*
 * Moves input focus to the password field of the email registration screen when run.
 */
package com.lenovo.lsf.lenovoid.ui;

class RegistByEmailFocusRunnable implements Runnable {

    public final RegistByEmailThirdActivity activity;

    public RegistByEmailFocusRunnable(RegistByEmailThirdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        RegistByEmailThirdActivity.getPasswordEdit(this.activity).requestFocus();
    }
}
