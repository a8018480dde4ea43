/*
 * Requests input focus for the input field of RealnameAuthSecondActivity when run, with no other
 * effect.
 */
package com.lenovo.lsf.lenovoid.ui;

class RealnameAuthFocusRunnable implements Runnable {

  public final RealnameAuthSecondActivity activity;

  public RealnameAuthFocusRunnable(RealnameAuthSecondActivity activity) {
    this.activity = activity;
  }

  public void run() {
    RealnameAuthSecondActivity.getInputField(activity).requestFocus();
  }

}
