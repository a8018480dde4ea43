/*
 * Runs the account-binding login off the UI thread, then shows an error or finishes the activity
 * with a result. onPreExecute shows a progress dialog and loads stored ticket data into tgtData.
 * doInBackground stores the AccountNameResolver result in the activity and calls UserSession.login
 * with the form values. onPostExecute clears the activity's task reference, hides the dialog, and
 * branches on the returned string and on the activity's stored login result. All activity state is
 * read and written through AccountBindingRegistActivity's static accessors.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.ErrorMessageResolver;
import unnamed.AppLog;

/**
 * Logs in with the binding form's values in the background. A "USS" result is mapped to an error
 * message; otherwise the activity finishes with the username, and the resolved ticket when there is
 * one, as its result.
 */
class AccountBindingRegistTask extends AsyncTask<Void, Void, String> {
    /**
     * Activity whose form fields, login result and views this task reads and updates; every
     * callback reaches them through the activity's static accessors.
     */
    public final AccountBindingRegistActivity activity;
    /**
     * Ticket data that onPreExecute reads from AuthTokenManager under the activity's account key;
     * doInBackground passes it to UserSession.login.
     */
    public String tgtData;

    private AccountBindingRegistTask(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    /**
     * Public entry point that delegates to the private constructor, which only stores the
     * activity.
     */
    public AccountBindingRegistTask(AccountBindingRegistActivity activity,
            AccountBindingRegistAccess access) {
        this(activity);
    }

    /**
     * Runs on a background thread; the string returned here reaches onPostExecute as its data
     * argument.
     */
    protected String doInBackground(Void... args) {
        // Stores the resolver's result in the activity before the login; the login call below uses
        // this task's tgtData field, set in onPreExecute, not this value.
        AccountBindingRegistActivity.setTgtData(this.activity,
                AccountNameResolver.resolve(this.activity, "service.realm.example", false));
        return UserSession.login(this.activity,
                AccountBindingRegistActivity.getUsername(this.activity),
                AccountBindingRegistActivity.getPassword(this.activity),
                AccountBindingRegistActivity.getVerifyCode(this.activity),
                AccountBindingRegistActivity.getAreaCode(this.activity),
                this.tgtData, "service.realm.example", "unknow",
                AccountBindingRegistActivity.getAccountKey(this.activity));
    }

    /**
     * Runs on the UI thread after doInBackground. Clearing the task reference and dismissing the
     * dialog come before any branch, so they happen on error and success alike.
     */
    protected void onPostExecute(String data) {
        AccountBindingRegistActivity.setRegistTask(this.activity, null);
        CryptoUtil.dismissProgressDialog();

        // Only the part before the first colon is examined; for example "USS-0101:extra" gives
        // loginResult "USS-0101" and code "USS".
        String[] dataArray = data.split(":");
        String loginResult = dataArray[0];
        String code = loginResult.substring(0, 3);
        // A USS prefix in any letter case means the login failed. Focus returns to the account
        // input, and the exact code picks the message; any code not listed gets
        // lenovouser_login_error20.
        if (code.equalsIgnoreCase("USS")) {
            AppLog.logInfo("AccountBindingRegistActivity", "data :"
                    + loginResult);

            AccountBindingRegistActivity.getAccountInputView(this.activity)
                    .requestEditeFocus();

            if (loginResult.equalsIgnoreCase("USS-0100")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error7"));
            } else if (loginResult.equalsIgnoreCase("USS-0101")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error2"));
            } else if (loginResult.equalsIgnoreCase("USS-0103")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error1"));
            } else if (loginResult.equalsIgnoreCase("USS-0151")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error6"));
            } else if (loginResult.equalsIgnoreCase("USS-0111")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error8"));
            } else if (loginResult.equalsIgnoreCase("USS-0105")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error3"));
            } else if (loginResult.equalsIgnoreCase("USS-0135")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string",
                                "lenovouser_login_error10"));
            } else if (loginResult.equalsIgnoreCase("USS-0110")) {
                // USS-0110 and USS-0999 show a short Toast instead of going through the activity's
                // showError.
                Toast.makeText(
                        this.activity,
                        this.activity.getResources().getString(
                                AccountUtils.getResourceId(this.activity,
                                        "string",
                                        "lenovouser_onekey_imeiinvalid")),
                        Toast.LENGTH_SHORT).show();
            } else if (loginResult.equalsIgnoreCase("USS-0999")) {
                Toast.makeText(
                        this.activity,
                        this.activity.getResources().getString(
                                AccountUtils.getResourceId(this.activity,
                                        "string", "psauthen_text20")),
                        Toast.LENGTH_SHORT).show();
            } else if (loginResult.contains("USS-0191")) {
                // This code is matched with contains rather than equality, so any result holding
                // USS-0191, such as "USS-0191x", lands here.
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "account_link_third_accout_timeout"));
            } else if (loginResult.equalsIgnoreCase("USS-0193")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "account_binding_error"));
            } else if (loginResult.equalsIgnoreCase("USS-0194")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "account_has_binding_antheor"));
            } else if (loginResult.equalsIgnoreCase("USS-0195")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "thirdaccount_has_binding_antheor_lenovoid"));
            } else if (loginResult.equalsIgnoreCase("USS-0170")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "lenovouser_register_error3"));
            } else if (loginResult.equalsIgnoreCase("USS-0210")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error11"));
            } else if (loginResult.equalsIgnoreCase("USS-0220")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error12"));
            } else if (loginResult.equalsIgnoreCase("USS-0126")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "error_hadbind"));
            } else if (loginResult.equalsIgnoreCase("USS-0128")) {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error23"));
            } else {
                AccountBindingRegistActivity.showError(
                        this.activity,
                        AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error20"));
            }
        } else if (AccountBindingRegistActivity.getLoginResult(this.activity) != null) {
            // Reached for a result without the USS prefix while a login result is stored. st takes
            // the token on success and the error code otherwise, so st can itself be a USS code.
            String st;
            if (AccountBindingRegistActivity.getLoginResult(this.activity)
                    .isSuccess()) {
                st = AccountBindingRegistActivity.getLoginResult(this.activity)
                        .getToken();
            } else {
                st = AccountBindingRegistActivity.getLoginResult(this.activity)
                        .getErrorCode();
            }

            // USS-0195 is tested before the general USS branch and still finishes with RESULT_OK.
            // It returns username and st but no ttl, and it does not save the user name.
            if ("USS-0195".equalsIgnoreCase(st)) {
                Intent intent = new Intent();
                intent.putExtra("username",
                        AccountBindingRegistActivity.getUsername(this.activity));
                intent.putExtra("st", st);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            } else if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                // Drops the first five characters; for example "USS-0101" becomes "101", and that
                // string is the key passed to ErrorMessageResolver.
                String errorCode = st.substring(5);
                String errorMessage = ErrorMessageResolver.getInstance()
                        .getMessage(this.activity, errorCode);
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT)
                        .show();
                AccountBindingRegistActivity.getAccountInputView(this.activity)
                        .requestEditeFocus();
            } else {
                // Success: the user name is saved under "UserName" before the result Intent
                // carries username, st and the login result's ttl.
                AuthTokenManager.getInstance().saveUserData(this.activity,
                        "UserName", AccountBindingRegistActivity.getUsername(this.activity));
                Intent intent = new Intent();
                intent.putExtra("username",
                        AccountBindingRegistActivity.getUsername(this.activity));
                intent.putExtra("st", st);
                intent.putExtra("ttl", AccountBindingRegistActivity.getLoginResult(this.activity).getTtl());
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        } else {
            // No USS prefix and no stored login result: the user name is saved, the result Intent
            // carries only username, and a fixed "success" toast is shown before finishing.
            AuthTokenManager.getInstance().saveUserData(this.activity,
                    "UserName", AccountBindingRegistActivity.getUsername(this.activity));
            Intent intent = new Intent();
            intent.putExtra("username",
                    AccountBindingRegistActivity.getUsername(this.activity));
            this.activity.setResult(Activity.RESULT_OK, intent);
            Toast.makeText(this.activity, "success", Toast.LENGTH_SHORT).show();
            this.activity.finish();
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so tgtData is set before the background login
     * reads it.
     */
    protected void onPreExecute() {
        CryptoUtil.showProgressDialog(this.activity, AccountUtils.getResourceId(this.activity,
                "string", "account_binding_progress_description"));
        this.tgtData = AuthTokenManager.getInstance().getUserValue(
                this.activity, "TgtData",
                AccountBindingRegistActivity.getAccountKey(this.activity));
    }
}
