/*
 * Switches the signed-in account for UpdateAccountNameActivityStepForth. First, on the main
 * thread, it shows a progress dialog and stores the manifest realm in the activity. In the
 * background it logs out the current session and logs in again with the activity's user id and
 * password. Afterwards it shows a failure toast or broadcasts a request to close the SDK
 * activities.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class UpdateAccountLoginTask extends AsyncTask<Void, Void, LoginResultInfo> {
  public final UpdateAccountNameActivityStepForth activity;

  private UpdateAccountLoginTask(UpdateAccountNameActivityStepForth forth) {
    this.activity = forth;
  }

  public LoginResultInfo doInBackground(Void[] arrayOfVoid) {
    AppLog.info(UpdateAccountNameActivityStepForth.getAccount(this.activity), "user use different account transfer account logout");
    UserSession.logout(this.activity, UpdateAccountNameActivityStepForth.getSessionToken(this.activity), false);
    // The account type passed to login is derived from the user id.
    int i = BitmapUtils.getAccountType(UpdateAccountNameActivityStepForth.getUserId(this.activity));
    return UserSession.login(this.activity, UpdateAccountNameActivityStepForth.getUserId(this.activity), UpdateAccountNameActivityStepForth.getPassword(this.activity), i, false, UpdateAccountNameActivityStepForth.getAppKey(this.activity));
  }

  public void onPostExecute(LoginResultInfo loginResultInfo) {
    // The confirm button becomes clickable again and the dialog closes whatever the outcome.
    UpdateAccountNameActivityStepForth.getConfirmButton(this.activity).setClickable(true);
    CryptoUtil.dismissProgressDialog();
    if (loginResultInfo.errFlag) {
      // A duration of 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.activity, AccountUtils.findResourceId(this.activity, "string", "com_lenovo_lsf_string_login_failuer"), 0).show();
    } else {
      // Ask every SDK activity of this app to close
      Intent intent = new Intent();
      String packageName = this.activity.getPackageName();
      if (packageName != null) {
        // With the package set, only receivers in this app get the broadcast.
        intent.setPackage(packageName);
      }
      intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
      this.activity.sendBroadcast(intent);
    }
  }

  public void onPreExecute() {
    CryptoUtil.showProgressDialog(this.activity, AccountUtils.findResourceId(this.activity, "string", "com_lenovo_lsf_login_common_logining"));
    String realm;
    try {
      // A lookup failure of any kind, or a missing 'lenovoid:realm' key, leaves the realm null.
      Bundle metaData = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null && metaData.get("lenovoid:realm") != null) {
        realm = metaData.get("lenovoid:realm").toString();
      } else {
        realm = null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      AppLog.error("Utility", "meta-data : DataName is not Found !");
      realm = null;
    } catch (Exception e) {
      realm = null;
    }
    // Stored before doInBackground starts, so the activity holds the realm, possibly null, for the
    // rest of the task.
    UpdateAccountNameActivityStepForth.setRealm(this.activity, realm);
  }
}
