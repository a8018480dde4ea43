/*
 * Signs a user in with the typed account and password. When the activity carries a rid value, it
 * then requests an ST for it and finishes the activity with the outcome. onPreExecute reads and
 * normalizes the inputs and starts the timer on the UI thread. On a successful login,
 * doInBackground itself cancels the stored login task, clears it and finishes the activity.
 * onPostExecute turns an error token into a user-facing message. Tokens starting with USS are
 * treated as error codes and returned unchanged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class LoginTask extends AsyncTask<String, Void, String> {
    public final PsLoginCommonActivity activity;
    /**
     * Set in doInBackground; its token decides success and its nickname is passed on to the ST
     * request.
     */
    public LoginResultInfo loginResult;
    public String password;
    /**
     * Milliseconds taken in onPreExecute, used only for the logged login and ST durations.
     */
    public long startTime;
    /**
     * Account type derived from the normalized user name and passed to the login call.
     */
    public int type;
    public String userName;

    public LoginTask(PsLoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        this.startTime = System.currentTimeMillis();
        // The account text is trimmed before normalizing, while the password below is taken
        // exactly as typed.
        this.userName = BitmapUtils.normalizeAccount(PsLoginCommonActivity.getAccountInputField(this.activity).getText().toString().trim());
        this.password = PsLoginCommonActivity.getPasswordInput(this.activity).getText().toString();
        this.type = BitmapUtils.getAccountType(this.userName);
        CryptoUtil.showProgressDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_progess"));
    }

    @Override
    public String doInBackground(String... params) {
        this.loginResult = UserSession.login(this.activity, this.userName, this.password, this.type, false, PsLoginCommonActivity.getRidValue(this.activity));
        String ret = this.loginResult.getToken();
        // Only the first three characters are compared, ignoring case, so a token such as USS-0100
        // is returned as an error code and any other token counts as a successful login.
        if (ret.substring(0, 3).equalsIgnoreCase("USS")) {
            return ret;
        }
        AppLog.logInfo("PsLoginCommonActivity", "Login success !");
        AppLog.logDebug("PsLoginCommonActivity", "loginTime:" + (System.currentTimeMillis() - this.startTime));
        // Without a rid no ST is requested: the activity finishes as successful with an STInfo
        // from LenovoUserAuth.buildStInfo given true and two nulls.
        if (TextUtils.isEmpty(PsLoginCommonActivity.getRidValue(this.activity))) {
            CryptoUtil.dismissProgressDialog();
            PsLoginCommonActivity.getLoginTask(this.activity).cancel(true);
            PsLoginCommonActivity.setLoginTask(this.activity, null);
            PsLoginCommonActivity.finishWithResult(this.activity, true, LenovoUserAuth.buildStInfo(true, null, null));
            return ret;
        }
        // The user name is written before the ST request, so it is stored even when that request
        // fails.
        AuthTokenManager.getInstance().writeEntry(this.activity, "UserName", this.userName);
        STInfo st = UserSession.requestStInfo(this.activity, PsLoginCommonActivity.getRidValue(this.activity), this.loginResult.getNickname(), PsLoginCommonActivity.getCallPackageName(this.activity), PsLoginCommonActivity.getAppPackageName(this.activity), PsLoginCommonActivity.getAppSign(this.activity));
        CryptoUtil.dismissProgressDialog();
        // On success the user data is saved under the account built for this user name before
        // finishing as true. On failure the error code is logged and the activity finishes as
        // false with the failed ST info.
        if (st.isSuccess()) {
            AppLog.logDebug("PsLoginCommonActivity", "stTime:" + (System.currentTimeMillis() - this.startTime));
            AuthTokenManager authToken = AuthTokenManager.getInstance();
            authToken.saveUserData(this.activity, "LenovoUser", "UserName", this.userName, LenovoUserAuth.buildAccount(this.activity, this.userName));
            PsLoginCommonActivity.getLoginTask(this.activity).cancel(true);
            PsLoginCommonActivity.setLoginTask(this.activity, null);
            PsLoginCommonActivity.finishWithResult(this.activity, true, st);
            return ret;
        }
        AppLog.logError("PsLoginCommonActivity", "st failed:" + st.getErrorCode());
        PsLoginCommonActivity.getLoginTask(this.activity).cancel(true);
        PsLoginCommonActivity.setLoginTask(this.activity, null);
        PsLoginCommonActivity.finishWithResult(this.activity, false, st);
        return ret;
    }

    @Override
    public void onPostExecute(String data) {
        CryptoUtil.dismissProgressDialog();
        PsLoginCommonActivity.setLoginTask(this.activity, null);
        // Each listed code maps to a message resource, and USS-0100 and USS-0103 share one. Any
        // other value is logged first and then gets the network failure message.
        if (data.equalsIgnoreCase("USS-0100")) {
            AccountUtils.showErrorMessage(this.activity, "error_uname_psw");
        } else if (data.equalsIgnoreCase("USS-0101")) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_login_error2");
        } else if (data.equalsIgnoreCase("USS-0103")) {
            AccountUtils.showErrorMessage(this.activity, "error_uname_psw");
        } else if (data.equalsIgnoreCase("USS-0151")) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_login_error6");
        } else if (data.equalsIgnoreCase("USS-0111")) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_login_error8");
        } else if (data.equalsIgnoreCase("USS-0105")) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_login_error3");
        } else if (data.equalsIgnoreCase("USS-0110")) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_onekey_imeiinvalid");
        } else if (data.equalsIgnoreCase("USS-C0250")) {
            AccountUtils.showErrorMessage(this.activity, "webview_ssl_invalid");
        } else {
            AppLog.logError("PsLoginCommonActivity", "data:" + data);
            AccountUtils.showErrorMessage(this.activity, "lenovouser_login_networkfailure");
        }
    }
}
