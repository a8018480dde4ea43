/*
 * Finishes the ActivationbyPhoneActivity reached through the verify code task stored in the field
 * named activity, whichever of the three dialog callbacks fires.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback;

class ActivationFinishCallback implements ActionCallback {
  public final ActivationVerifyCodeTask activity;

  public ActivationFinishCallback(ActivationVerifyCodeTask verifyCodeTask) {
    this.activity = verifyCodeTask;
  }

  public void onConfirm() {
    activity.activity.finish();
  }

  public void onFinish() {
    activity.activity.finish();
  }

  public void onPrimary() {
    activity.activity.finish();
  }

}
