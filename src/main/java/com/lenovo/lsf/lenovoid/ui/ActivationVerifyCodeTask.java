package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.method.VerifyCodeTask;

import unnamed.AccountUtils;
import unnamed.DialogUtil;
import unnamed.AppLog;

class ActivationVerifyCodeTask extends VerifyCodeTask {
  public final ActivationbyPhoneActivity activity;

  public ActivationVerifyCodeTask(ActivationbyPhoneActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  /**
   * A nonzero result with no "com_lenovo_lsf_error_uss_0<code>" string shows a network failure.
   * When the string exists, 180 opens a dialog that finishes the activity and other codes show
   * their message. For example, 180 looks up com_lenovo_lsf_error_uss_0180.
   */
  public void onPostExecute(Integer result) {
    AppLog.error("ActivationbyPhoneActivity", "result:" + result);
    if (result.intValue() != 0) {
      if (AccountUtils.findResourceId(activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + result.intValue()) <= 0) {
        AccountUtils.showNetworkFailure(activity);
      } else if (result.intValue() == 180) {
        // Any dialog action finishes the activity.
        DialogUtil.showDialog(activity, null, AccountUtils.getResourceId(activity, "string", "error_uss_0" + result.intValue()), null, -1, AccountUtils.getResourceId(activity, "string", "lenovouser_btn_ok"), true,
            new ActivationFinishCallback(this), false);
      } else {
        AccountUtils.showErrorMessage(activity, "error_uss_0" + result.intValue());
      }
    }
    // The task reference is cleared for every result.
    ActivationbyPhoneActivity.setVerifyCodeTask(activity, null);
  }

  public void onPreExecute() {
    super.onPreExecute();
    ActivationbyPhoneActivity.getSubmitButton(activity).setEnabled(false);
  }

}
