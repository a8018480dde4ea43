package com.lenovo.lsf.lenovoid.ui;

/**
 * Moves focus to the email field when run.
 */
class RegistByEmailFocusRunnable2 implements Runnable {

    private final RegistByEmailActivity activity;

    RegistByEmailFocusRunnable2(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        RegistByEmailActivity.getEmailInput(activity).requestFocus();
    }
}
