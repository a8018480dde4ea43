/*
 * Sends a voice verification code request for the account of FindPasswordConfirmActivity off the
 * main thread, then applies the integer status to that activity's views and request helper. It
 * handles statuses as AccountBindingVoiceCodeTask does, with three differences: it passes 2 as the
 * final argument, guards the success path against a missing helper or account, and returns focus
 * to the verification view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class FindPasswordVoiceCodeTask extends AsyncTask<String, Void, Integer> {
  public final FindPasswordConfirmActivity activity;

  FindPasswordVoiceCodeTask(FindPasswordConfirmActivity activity) {
    this.activity = activity;
  }

  public Integer doInBackground(String[] param) {
    // Needs at least two strings, because param[0] and param[1] go straight to
    // ServerApi.sendVoiceCode.
    return Integer.valueOf(ServerApi.sendVoiceCode(this.activity, FindPasswordConfirmActivity.getAccount(activity), param[0], param[1], 2));
  }

  public void onPreExecute() {}

  public void onPostExecute(Integer code) {
    // Cleared first, so the activity holds no pending task whatever the status.
    FindPasswordConfirmActivity.setVerifyTask(activity, null);
    AppLog.debug("FindPasswordConfirmActivity", "voicecode:" + code);
    switch (code.intValue()) {
      case 1:
        if (activity.requestHelper != null) {
          activity.requestHelper.hideLoading();
        }
        FindPasswordConfirmActivity.getCountDownTimer(activity).start();
        FindPasswordConfirmActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
        if (FindPasswordConfirmActivity.getAccount(activity) != null) {
          // The '@' placeholder becomes the area code followed directly by the account.
          FindPasswordConfirmActivity.getSubtitleView(activity).setText(activity.getString(AccountUtils.getResourceId(activity, "string", "string_phone_voice_code")).replace("@", BitmapUtils.getAreaCode() + FindPasswordConfirmActivity.getAccount(activity)));
        }
        FindPasswordConfirmActivity.setSmsMode(activity, false);
        FindPasswordConfirmActivity.getVerificationView(activity).requestEditeFocus();
        break;
      case 0:
        activity.requestHelper.hideLoading();
        activity.requestHelper.showMessage(2, "avatartoo_often");
        activity.requestHelper.resetState();
        break;
      // Only shows error code 140; loading stays as it is and state is not reset.
      case 20020:
        activity.requestHelper.showErrorCode(140);
        break;
      default:
        activity.requestHelper.hideLoading();
        activity.requestHelper.showMessage(2, "string_voice_code_fail_msg");
        activity.requestHelper.resetState();
        break;
    }
  }

}
