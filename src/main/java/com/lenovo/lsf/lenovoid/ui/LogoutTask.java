/*
 * Logs the current account out from the account-info screen behind a loading dialog, then closes
 * the screen. onPreExecute creates and shows the ProgressDialog, doInBackground calls
 * UserSession.logout for the activity's account name, and onPostExecute clears the activity's task
 * reference, dismisses the dialog and finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.DialogUtil;
import unnamed.AppLog;

class LogoutTask extends AsyncTask
{
  public final AccountInfoActivity activity;
  private ProgressDialog progressDialog;

  private LogoutTask(AccountInfoActivity paramAccountInfoActivity)
  {
    this.activity = paramAccountInfoActivity;
  }

  public LogoutTask(AccountInfoActivity paramAccountInfoActivity, AccountInfoListener paramListener)
  {
    this(paramAccountInfoActivity);
  }

  public Object doInBackground(Object[] paramArrayOfObject)
  {
    Void[] arrayOfVoid = (Void[])paramArrayOfObject;
    AppLog.info("AccountInfoActivity", "user choosed logout");
    UserSession.logout(this.activity, AccountInfoActivity.getAccountName(activity), true);
    // The result is always 0, so onPostExecute acts the same whatever logout did.
    return Integer.valueOf(0);
  }

  public void onPostExecute(Object paramObject)
  {
    ((Integer)paramObject).intValue();
    AccountInfoActivity.setLogoutTask(this.activity, null);
    // A failing dismiss is only logged, so finish still runs below.
    try
    {
      progressDialog.dismiss();
    }
    catch (Exception localException)
    {
      AppLog.info("AccountInfoActivity", localException.toString());
    }
    activity.finish();
  }

  public void onPreExecute()
  {
    // The dialog is built on the UI thread and kept in the field so onPostExecute dismisses the
    // same instance.
    this.progressDialog = new ProgressDialog(this.activity);
    Context localContext = this.activity.getBaseContext();
    ProgressDialog localProgressDialog = this.progressDialog;
    AccountInfoActivity localAccountInfoActivity = this.activity;
    DialogUtil.showLoadingDialog(localContext, localProgressDialog, this.activity.getString(AccountUtils.getResourceId(localAccountInfoActivity, "string", "lenovouser_userinfo_logouting")));
  }
}
