/*
 * A Runnable whose only effect is to move focus to the email input of the registration screen.
 */
package com.lenovo.lsf.lenovoid.ui;

class RegistByEmailInputFocusRunnable implements Runnable {

    private final RegistByEmailActivity activity;

    RegistByEmailInputFocusRunnable(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        RegistByEmailActivity.getEmailInput(activity).requestFocus();
    }
}
