/*
 * A Runnable whose only effect is to move focus to the activity's password input field.
 */
package com.lenovo.lsf.lenovoid.ui;

class ChangePasswordFocusRunnable implements Runnable {

    private final ChangePasswordFirstActivity activity;

    ChangePasswordFocusRunnable(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ChangePasswordFirstActivity.getPasswordInput(activity).requestFocus();
    }
}
