/*
 * Requests a voice verification code for the account of AccountBindingRegistActivity on a
 * background thread, then updates that activity from the integer status. The activity supplies the
 * account, bind helper, countdown timer and views through static accessors. The task clears its
 * own reference in the activity when the result arrives.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class AccountBindingVoiceCodeTask extends AsyncTask<String, Void, Integer> {
  public final AccountBindingRegistActivity activity;

  AccountBindingVoiceCodeTask(AccountBindingRegistActivity activity) {
    this.activity = activity;
  }

  public Integer doInBackground(String... params) {
    // execute must be given at least two strings, because params[0] and params[1] go straight to
    // ServerApi.sendVoiceCode; the trailing 12 is passed as is.
    return Integer.valueOf(ServerApi.sendVoiceCode(this.activity, AccountBindingRegistActivity.getAccount(activity), params[0], params[1], 12));
  }

  public void onPreExecute() {}

  public void onPostExecute(Integer code) {
    // Cleared before the switch, so the activity holds no pending voice code task whatever the
    // status.
    AccountBindingRegistActivity.setVoiceCodeTask(activity, null);
    AppLog.debug("AccountBindingRegistActivity", "voicecode:" + code);
    switch (code.intValue()) {
      case 1:
        AccountBindingRegistActivity.getBindHelper(activity).hideLoading();
        AccountBindingRegistActivity.getCountDownTimer(activity).start();
        AccountBindingRegistActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
        // The '@' in the localized subtitle becomes the area code joined directly to the account,
        // with no separator.
        AccountBindingRegistActivity.getSubtitleView(activity).setText(activity.getString(AccountUtils.getResourceId(activity, "string", "string_phone_voice_code")).replace("@", BitmapUtils.getAreaCode() + AccountBindingRegistActivity.getAccount(activity)));
        AccountBindingRegistActivity.setSmsMode(activity, false);
        break;
      case 0:
        AccountBindingRegistActivity.getBindHelper(activity).hideLoading();
        AccountBindingRegistActivity.getBindHelper(activity).showMessage(2, "avatartoo_often");
        AccountBindingRegistActivity.getBindHelper(activity).resetState();
        break;
      // Unlike the other statuses, this path neither hides loading nor resets state; it only shows
      // error code 140.
      case 20020:
        AccountBindingRegistActivity.getBindHelper(activity).showErrorCode(140);
        break;
      default:
        AccountBindingRegistActivity.getBindHelper(activity).hideLoading();
        AccountBindingRegistActivity.getBindHelper(activity).showMessage(2, "string_voice_code_fail_msg");
        AccountBindingRegistActivity.getBindHelper(activity).resetState();
        break;
    }
  }

}
