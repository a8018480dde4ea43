/*
 * Asks the server whether the signed-in account has a security question and updates the
 * account-info screen to match. doInBackground fetches a service ticket for the realm, POSTs it
 * with the realm to the hasSafeQuestion endpoint, and reduces the reply to a status string or an
 * error code. onPostExecute then sets the activity's hasSafeQuestion flag, the label on the
 * question view and the tip view's visibility.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtils;
import unnamed.ByteBlob;
import unnamed.ErrorCodeException;
import unnamed.HttpMethod;
import unnamed.AppLog;
import unnamed.ServerApi;

class HasSafeQuestionTask extends AsyncTask
{
  public final AccountInfoActivity activity;

  private HasSafeQuestionTask(AccountInfoActivity paramAccountInfoActivity)
  {
    this.activity = paramAccountInfoActivity;
  }

  public HasSafeQuestionTask(AccountInfoActivity paramAccountInfoActivity, AccountInfoListener paramListener)
  {
    this(paramAccountInfoActivity);
  }

  public Object doInBackground(Object[] paramArrayOfObject)
  {
    String str1 = AccountNameResolver.getStInfo(this.activity, "realm.example", true).getSt();
    // Parameters are laid out as alternating name/value pairs: lpsust carries the ticket, and
    // realm carries the realm.
    String[] arrayOfString = { "lpsust", str1, "realm", "realm.example" };
    String str2 = AccountUtils.getServerUrl(this.activity);
    ByteBlob localByteBlob;
    try
    {
      localByteBlob = ServerApi.request(this.activity, HttpMethod.POST, str2, "user/authen/safe/hasSafeQuestion", arrayOfString, null);
    }
    catch (ErrorCodeException localErrorCodeException)
    {
      // A thrown ErrorCodeException yields the same fixed code, USS-C0203, that is returned when
      // the body is empty or not JSON.
      return "USS-C0203";
    }
    // Any flags value other than 200 skips body parsing, and ServerApi.parseErrorCode supplies the
    // result instead.
    if (localByteBlob.flags != 200)
      return ServerApi.parseErrorCode(localByteBlob);
    String str3 = localByteBlob.asString();
    AppLog.verbose("LenovoIdServerApi", "rt = " + str3);
    if (!TextUtils.isEmpty(str3))
    {
      try
      {
        // optString returns an empty string when status is missing, and that empty string later
        // lands in the generic error branch of onPostExecute.
        return new JSONObject(str3).optString("status");
      }
      catch (JSONException localJSONException)
      {
      }
    }
    return "USS-C0203";
  }

  public void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    AccountInfoActivity.setHasSafeQuestionTask(this.activity, null);
    // Nothing changes on screen if the activity is finishing or the result is null.
    if ((this.activity.isFinishing()) || (str == null))
      return;
    AppLog.debug("AccountInfoActivity", "HasSafeQuestionTask:" + str);
    // Status "1" sets the flag, labels the view info_modify and hides the tip (4 is
    // View.INVISIBLE). "-1" clears the flag, shows the tip (0 is View.VISIBLE) and labels the view
    // info_set.
    if (str.equals("1"))
    {
      this.activity.hasSafeQuestion = true;
      AccountInfoActivity localAccountInfoActivity1 = this.activity;
      AccountInfoActivity.getSafeQuestionView(localAccountInfoActivity1).setText(AccountUtils.getResourceId(localAccountInfoActivity1, "string", "info_modify"));
      AccountInfoActivity.getSafeQuestionTipView(this.activity).setVisibility(4);
      return;
    }
    if (str.equals("-1"))
    {
      this.activity.hasSafeQuestion = false;
      AccountInfoActivity localAccountInfoActivity2 = this.activity;
      AccountInfoActivity.getSafeQuestionTipView(localAccountInfoActivity2).setVisibility(0);
      AccountInfoActivity localAccountInfoActivity3 = this.activity;
      AccountInfoActivity.getSafeQuestionView(localAccountInfoActivity3).setText(AccountUtils.getResourceId(localAccountInfoActivity3, "string", "info_set"));
      return;
    }
    // Any other string, such as USS-C0203 or an empty status, clears the flag, shows the tip and
    // reports a network error, leaving the label unchanged.
    this.activity.hasSafeQuestion = false;
    AccountInfoActivity localAccountInfoActivity4 = this.activity;
    AccountInfoActivity.getSafeQuestionTipView(localAccountInfoActivity4).setVisibility(0);
    AccountUtils.showNetworkError(this.activity);
  }

  public void onPreExecute()
  {
  }
}
