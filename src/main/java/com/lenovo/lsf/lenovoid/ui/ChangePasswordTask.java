/*
 * Changes the account password on the server in the background. When the server returns 0, it logs
 * in again with the new password and the stored sign-in type. onPreExecute captures the password
 * on the UI thread and doInBackground makes both network calls. onPostExecute maps the code: 0
 * finishes with result code 4, 101 gets its own message, and anything else gets a generic failure
 * message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;
import unnamed.ServerApi;

class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {
    public final ChangePasswordCompleteActivity activity;
    /**
     * Read from the input once on the UI thread in onPreExecute, so the background call uses that
     * captured text rather than the view.
     */
    private String password;

    public ChangePasswordTask(ChangePasswordCompleteActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPreExecute() {
        this.password = ChangePasswordCompleteActivity.getPasswordInput(this.activity).getText().toString();
        CryptoUtil.showProgressDialog(this.activity, AccountUtils.findResourceId(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    @Override
    public Integer doInBackground(Void... params) {
        int err = ServerApi.changePassword(this.activity, ChangePasswordCompleteActivity.getUserId(this.activity), this.password, ChangePasswordCompleteActivity.getAccountName(this.activity));
        if (err == 0) {
            String accountName = ChangePasswordCompleteActivity.getAccountName(this.activity);
            // The stored sign-in type is parsed as an integer; with no stored value the re-login
            // uses type 0.
            String type = AuthTokenManager.getInstance().getUserValue(this.activity, "Signintype", accountName);
            LoginResultInfo loginResultInfo = UserSession.login(this.activity, ChangePasswordCompleteActivity.getAccountName(this.activity), this.password, type != null ? Integer.valueOf(type).intValue() : 0, false, null);
            // A failed re-login is only logged; the returned code still reflects the password
            // change alone.
            if (loginResultInfo.errFlag) {
                AppLog.logDebug("ChangePasswordCompleteActivity", "login error = " + loginResultInfo.getToken());
            }
        }
        return Integer.valueOf(err);
    }

    @Override
    public void onPostExecute(Integer err) {
        CryptoUtil.dismissProgressDialog();
        ChangePasswordCompleteActivity.setTask(this.activity, null);
        if (err.intValue() == 0) {
            this.activity.setResult(4);
            Toast.makeText(this.activity, this.activity.getString(AccountUtils.findResourceId(this.activity, "string", "com_lenovo_lsf_change_string_completed")), 0).show();
            this.activity.finish();
        } else if (err.intValue() == 101) {
            AccountUtils.showErrorMessage(this.activity, "com_lenovo_lsf_lenovouser_login_error2");
        } else {
            AccountUtils.showErrorMessage(this.activity, "string_chang_password_failure");
        }
    }
}
