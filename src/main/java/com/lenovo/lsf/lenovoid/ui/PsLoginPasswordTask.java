/*
 * Performs a password login. onPreExecute snapshots the account name and password, derives the
 * account type and shows a progress dialog. doInBackground logs in and, unless the returned token
 * starts with 'USS' or the activity's login task is cancelled, completes the login and finishes
 * the activity with the outcome. onPostExecute dismisses the dialog, clears the activity's task
 * reference and maps the returned string to an error message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.LoginResultInfo;
import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.AppLog;

class PsLoginPasswordTask extends AsyncTask<String, Void, String> {

    public final PsLoginActivity activity;
    public String userName;
    public String password;
    public int accountType;
    public LoginResultInfo loginResult;
    /**
     * Wall-clock start in milliseconds; the logged login and ST times are measured from it, so a
     * start of 1000 and an end of 1350 logs 350.
     */
    public long startTime;

    public PsLoginPasswordTask(PsLoginActivity paramAsyncTask, PsLoginCheckedChangeListener paramAnonymous) {
        this(paramAsyncTask);
    }

    private PsLoginPasswordTask(PsLoginActivity form){
        this.activity = form;
    }


    @Override
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
        // The account name is trimmed but the password is not, so leading or trailing spaces in a
        // password are sent as typed.
        userName = PsLoginActivity.getAccountEdit(activity).getText().toString().trim();
        password = PsLoginActivity.getPasswordEdit(activity).getText().toString();
        // The account type is derived from the trimmed name, the same value passed to the login
        // call.
        accountType = BitmapUtils.getAccountType(userName);
        CryptoUtil.showProgressDialog(activity,
                AccountUtils.getResourceId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    public String doInBackground(String... paramVarArgs) {
        loginResult = UserSession.login(activity, userName,
                password, accountType, false , PsLoginActivity.getRequestId());
        String errorCode = loginResult.getToken();
        // A token beginning with 'USS' is treated as an error code and returned for onPostExecute
        // to translate; 'USS-0101', for example, becomes lenovouser_login_error2.
        if (errorCode.substring(0,3).equalsIgnoreCase("USS")
                || PsLoginActivity.getLoginTask(activity).isCancelled()){
            return errorCode;
        }
        AppLog.verbose("PsLoginActivity", "Login success !");
        long loginTime = System.currentTimeMillis();
        AppLog.info("PsLoginActivity","loginTime:" + (loginTime - startTime));
        // With a request id, the user name is recorded and a service ticket is requested for the
        // calling and app packages. The dialog is dismissed before either outcome is reported.
        if (!TextUtils.isEmpty(PsLoginActivity.getRequestId())) {
            AuthTokenManager.getInstance().writeEntry(activity, "UserName",
                    userName);
            STInfo st = UserSession.requestStInfo(activity, PsLoginActivity.getRequestId(),
                    loginResult.getNickname(), PsLoginActivity.getCallPackageName(activity),
                    PsLoginActivity.getAppPackageName(activity), PsLoginActivity.getAppSign(activity));
            CryptoUtil.dismissProgressDialog();
            if (st.isSuccess()) {
                long tmpTime = System.currentTimeMillis();
                AppLog.info("PsLoginActivity","stTime:" + (tmpTime - startTime));
                // Only a successful ticket saves the user data under the built account; a failed
                // one logs its error code and finishes with false.
                AuthTokenManager.getInstance().saveUserData(activity, "LenovoUser",
                        "UserName", userName, LenovoUserAuth
                                .buildAccount(activity,userName));
                // The activity's login task is cancelled and cleared before finishing. Android
                // skips onPostExecute for a cancelled task, so if this is that task, no error
                // message is shown.
                PsLoginActivity.getLoginTask(activity).cancel(true);
                PsLoginActivity.setLoginTask(activity, null);
                activity.finishWithInfo(true, st);
            } else {
                AppLog.debug("PsLoginActivity", "st failed:" + st.getErrorCode());
                PsLoginActivity.getLoginTask(activity).cancel(true);
                PsLoginActivity.setLoginTask(activity, null);
                activity.finishWithInfo(false, st);
            }
        } else {
            CryptoUtil.dismissProgressDialog();
            PsLoginActivity.getLoginTask(activity).cancel(true);
            PsLoginActivity.setLoginTask(activity, null);
            // Without a request id, success is reported with ST info built as successful with null
            // values.
            activity.finishWithInfo(true, LenovoUserAuth.buildStInfo(true, null, null));
        }
        return errorCode;
    }

    @Override
    public void onPostExecute(String errorCode) {
        // Both the dialog dismissal and the clearing of the task repeat here for the error paths
        // that return early from doInBackground.
        CryptoUtil.dismissProgressDialog();
        PsLoginActivity.setLoginTask(activity, null);
        // Codes are compared without regard to case; any code not listed falls through to the
        // network-failure message.
        if (errorCode.equalsIgnoreCase("USS-0100")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error7");
        } else if (errorCode.equalsIgnoreCase("USS-0101")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error2");
        } else if (errorCode.equalsIgnoreCase("USS-0103")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error1");
        } else if (errorCode.equalsIgnoreCase("USS-0151")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error6");
        } else if (errorCode.equalsIgnoreCase("USS-0111")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error8");
        } else if (errorCode.equalsIgnoreCase("USS-0105")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_error3");
        } else if (errorCode.equalsIgnoreCase("USS-0110")) {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_onekey_imeiinvalid");
        } else if (errorCode.equalsIgnoreCase("USS-C0250")) {
            AccountUtils.showErrorMessage(activity,
                    "webview_ssl_invalid");
        } else {
            AccountUtils.showErrorMessage(activity,
                    "lenovouser_login_networkfailure");
        }

    }
}
