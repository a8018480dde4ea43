/*
 * Asks the server for a captcha for the account of IncludeAreaCodeActivity in the background. The
 * two caller strings are passed along with fixed values for the other arguments. On the main
 * thread it then reacts to the integer status, and status 160 hands control to an
 * IncludeAreaCodeCallback built around this task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class IncludeAreaCodeSendCaptchaTask extends AsyncTask<String, Void, Integer> {
  public final IncludeAreaCodeActivity activity;

  IncludeAreaCodeSendCaptchaTask(IncludeAreaCodeActivity activity) {
    this.activity = activity;
  }

  public Integer doInBackground(String[] param) {
    // execute must supply at least two strings, which become the last two arguments.
    return Integer.valueOf(ServerApi.sendCaptcha(
        this.activity,
        IncludeAreaCodeActivity.getAccount(activity),
        2,
        "+86",
        null,
        param[0],
        param[1]
    ));
  }

  public void onPostExecute(Integer result) {
    Integer captchaResult = result;
    // The progress dialog is dismissed only while the activity is not finishing.
    if (!(activity.isFinishing())) {
      CryptoUtil.dismissProgressDialog();
    }
    IncludeAreaCodeActivity.setCaptchaTask(activity, null);
    // 0 hides loading, 140 shows that error code, 135 reports an invalid request parameter, 160
    // resets state and installs the callback, and any other value reports a captcha failure.
    switch (captchaResult.intValue()) {
      case 0:
        IncludeAreaCodeActivity.setAccount(activity, IncludeAreaCodeActivity.getAccount(activity));
        IncludeAreaCodeActivity.getBindHelper(activity).hideLoading();
        break;
      case 140:
        IncludeAreaCodeActivity.getBindHelper(activity).showErrorCode(140);
        break;
      case 135:
        AccountUtils.showErrorMessage(activity, "string_invalid_param_request");
        break;
      case 160:
        IncludeAreaCodeActivity.getBindHelper(activity).resetState();
        IncludeAreaCodeActivity.getBindHelper(activity).setCallback(new IncludeAreaCodeCallback(this));
        break;
      default:
        AccountUtils.showErrorMessage(activity, "string_failed_get_captcha");
        break;
    }
  }

}
