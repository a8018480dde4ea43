/*
 * Requests input focus for the input field of UpdateAccountNameActivityStepSecond when run.
 */
package com.lenovo.lsf.lenovoid.ui;

class UpdateAccountSecondFocusRunnable implements Runnable {
  public final UpdateAccountNameActivityStepSecond second;

  public UpdateAccountSecondFocusRunnable(UpdateAccountNameActivityStepSecond second) {
    this.second = second;
  }

  public void run() {
    UpdateAccountNameActivityStepSecond.getInputField(second).requestFocus();
  }

}
