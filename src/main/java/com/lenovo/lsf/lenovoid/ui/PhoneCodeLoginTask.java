/*
 * Logs in with a phone number and SMS code as an AsyncTask and reports failures on the phone-code
 * login screen. onPreExecute records the start time and formatted account and shows a progress
 * dialog. doInBackground calls UserSession.login and, when login succeeds, requests ST info, saves
 * the user data and calls finishWithInfo itself. It returns the error token on failure and an
 * empty string otherwise, and onPostExecute branches on that string. Both the background step and
 * onPostExecute read and clear the activity's stored login task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class PhoneCodeLoginTask extends AsyncTask<String, Void, String> {

    /**
     * Account name read from the phone field in onPreExecute and passed through
     * BitmapUtils.formatAccount.
     */
    public String userName;
    /**
     * The code given to the constructor, sent to login as the password.
     */
    public String password;
    /**
     * Set by doInBackground; its errFlag chooses between returning the error and the ST request.
     */
    public LoginResultInfo loginResult;

    /**
     * Milliseconds taken at onPreExecute, used for the loginTime and stTime log lines.
     */
    public long startTime;
    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeLoginTask(PsLoginPhoneCodeActivity activity, String code) {
        this.activity = activity;
        this.password = code;
    }

    @Override
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
        // The phone field is read here, on the UI thread, and not in doInBackground.
        this.userName = BitmapUtils.formatAccount(PsLoginPhoneCodeActivity.getPhoneEdit(activity).getText().toString().trim());
        CryptoUtil.showProgressDialog(activity, AccountUtils.getResourceId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    public String doInBackground(String... params) {
        String dataStrRet;
        // login receives both the formatted account and the activity's phone value, together with
        // the code.
        loginResult = UserSession.login(activity, userName, PsLoginPhoneCodeActivity.getPhone(activity), password);
        dataStrRet = loginResult.getToken();
        AppLog.debug("PsLoginPhoneCodeActivity", "ret data:");
        // On failure the token carries the error string, such as "USS-0101" or "10009_...", which
        // onPostExecute maps to a message.
        if (loginResult.errFlag) {
            AppLog.debug("PsLoginPhoneCodeActivity", "ret data:" + dataStrRet);
            return dataStrRet;
        } else {
            // A cancelled task skips all success handling and still returns an empty string.
            if (!PsLoginPhoneCodeActivity.getLoginTask(activity).isCancelled()) {
                AppLog.info("PsLoginPhoneCodeActivity", "Login success !");
                AppLog
                        .verbose("PsLoginPhoneCodeActivity", "loginTime:" + (System.currentTimeMillis() - startTime));
                // With an empty phone value, the ST request is skipped and finishWithInfo gets a
                // successful ST info built by LenovoUserAuth.buildStInfo.
                if (!TextUtils.isEmpty(PsLoginPhoneCodeActivity.getPhone(activity))) {
                    AuthTokenManager.getInstance()
                            .writeEntry(activity, "UserName", userName);
                    STInfo stInfo = UserSession
                            .requestStInfo(activity, PsLoginPhoneCodeActivity.getPhone(activity), loginResult.getNickname(),
                                    PsLoginPhoneCodeActivity.getCallPackageName(activity), PsLoginPhoneCodeActivity.getAppPackageName(activity),
                                    PsLoginPhoneCodeActivity.getAppSign(activity));
                    // The dialog is closed before finishWithInfo in both ST outcomes;
                    // onPostExecute closes it again.
                    CryptoUtil.dismissProgressDialog();
                    if (stInfo.isSuccess()) {
                        AppLog.verbose("PsLoginPhoneCodeActivity", "stTime:" + (System.currentTimeMillis() - startTime));
                        // Only a successful ST saves user data. A failed ST still cancels and
                        // clears the task, and finishes with both flags false.
                        AuthTokenManager.getInstance().saveUserData(activity,
                                "LenovoUser", "UserName", userName,
                                LenovoUserAuth.getUserData(activity, userName));
                        // In all three finishing branches, the stored task is cancelled and
                        // cleared before finishWithInfo.
                        PsLoginPhoneCodeActivity.getLoginTask(activity).cancel(true);
                        PsLoginPhoneCodeActivity.setLoginTask(activity, null);
                        PsLoginPhoneCodeActivity.finishWithInfo(activity, true, true, stInfo);
                    } else {
                        AppLog.debug("PsLoginPhoneCodeActivity", "st failed:" + stInfo.getError());
                        PsLoginPhoneCodeActivity.getLoginTask(activity).cancel(true);
                        PsLoginPhoneCodeActivity.setLoginTask(activity, null);
                        PsLoginPhoneCodeActivity.finishWithInfo(activity, false, false, stInfo);

                    }
                } else {
                    CryptoUtil.dismissProgressDialog();
                    PsLoginPhoneCodeActivity.getLoginTask(activity).cancel(true);
                    PsLoginPhoneCodeActivity.setLoginTask(activity, null);
                    PsLoginPhoneCodeActivity.finishWithInfo(activity, true, true, LenovoUserAuth
                            .buildStInfo(true, null, null));
                }
            }
            return "";
        }
    }

    @Override
    public void onPostExecute(String result) {
        CryptoUtil.dismissProgressDialog();
        // On every result, the task slot is cleared and focus goes back to the code field before
        // any message is shown.
        PsLoginPhoneCodeActivity.setLoginTask(activity, null);
        PsLoginPhoneCodeActivity.getCodeEdit(activity).requestEditeFocus();
        // Results that start with USS in any case are server codes. USS-C0250 maps to an SSL
        // message, and any USS code that is not listed shows a network failure.
        if (result.substring(0, 3).equalsIgnoreCase("USS")) {
            if (result.equalsIgnoreCase("USS-0100")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error7");
            } else if (result.equalsIgnoreCase("USS-0101")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error2");
            } else if (result.equalsIgnoreCase("USS-0103")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error1");
            } else if (result.equalsIgnoreCase("USS-0151")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error6");
            } else if (result.equalsIgnoreCase("USS-0111")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error8");
            } else if (result.equalsIgnoreCase("USS-0105")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_login_error3");
            } else if (result.equalsIgnoreCase("USS-0110")) {
                AccountUtils.showErrorMessage(activity,
                        "lenovouser_onekey_imeiinvalid");
            } else if(result.equalsIgnoreCase("USS-C0250")){
                AccountUtils.showErrorMessage(activity, "webview_ssl_invalid");
            } else {
                AccountUtils.showNetworkFailure(activity);
            }

        } else {
            // 65535 marks "no match" and falls through to the default case of the second switch.
            char c = 65535;
            // Only the text before the first underscore is the code. For example, "110002_xyz"
            // gives "110002", so c = 2 and the wrong-captcha text is shown.
            String[] sourceStr = result.split("_");
            String code = sourceStr[0];
            switch (code){
                case    "10001":
                    c = 0;
                    break;
                case    "10009":
                    c = 1;
                    break;
                case    "110002":
                    c = 2;
                    break;
                case    "110004":
                    c = 3;
                    break;

            }
            switch (c){
                case 0:
                    AccountUtils.showErrorMessage(activity, "error_uss_0121");
                    break;
                case 1:
                    AccountUtils.showErrorMessage(activity, "error_phone_detail");
                    break;
                case 2:
                    AccountUtils.showErrorMessage(activity, "string_wrong_captcha");
                    break;
                case 3:
                    AccountUtils.showErrorMessage(activity, "string_errortip_110004");
                    break;
                default:
                    // Unmatched codes are logged with the full result and shown as the generic
                    // lenovouser_login_error20 text.
                    AppLog.debug("PsLoginPhoneCodeActivity", "data:" + result);
                    AccountUtils.showErrorMessage(activity,
                            "lenovouser_login_error20");

            }

        }

    }


}
