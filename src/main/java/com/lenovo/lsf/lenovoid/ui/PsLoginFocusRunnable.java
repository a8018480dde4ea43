/*
 * Moves input focus to the account input field of PsLoginCommonActivity when run.
 */
package com.lenovo.lsf.lenovoid.ui;

class PsLoginFocusRunnable implements Runnable {
  public final PsLoginCommonActivity activity;

  public PsLoginFocusRunnable(PsLoginCommonActivity activity) {
    this.activity = activity;
  }

  public void run() {
    PsLoginCommonActivity.getAccountInputField(activity).requestFocus();
  }

}
