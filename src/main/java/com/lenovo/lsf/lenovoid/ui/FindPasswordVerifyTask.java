/*
 * Submits the new password with the captcha to ServerApi.findPassword off the UI thread and acts
 * on the returned code. onPreExecute copies the password field into the activity's account value
 * before the background call reads it. In onPostExecute, code 0 either returns the credentials as
 * result 3 when binding or starts the login request task. Code 140 returns result 140 with the
 * password, and each other listed code shows its own message dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class FindPasswordVerifyTask extends AsyncTask<Void, Void, Integer> {


    private final FindPasswordFinalActivity activity;

    private FindPasswordVerifyTask(FindPasswordFinalActivity activity) {
        super();
        this.activity = activity;
    }

    FindPasswordVerifyTask(FindPasswordFinalActivity activity, FindPasswordFinalMarker marker) {
        this(activity);
    }

    protected Integer doInBackground(Void[] params) {

        // Passes the fixed values 2 and "+86" along with the current account, the captcha and the
        // password copied in onPreExecute.
        int result = ServerApi
                .findPassword(activity, FindPasswordFinalActivity.getCurrentAccount(activity), 2,
                        FindPasswordFinalActivity
                                .getCaptcha(activity), FindPasswordFinalActivity.getAccount(activity), "+86");
        return result;
    }

    protected void onPreExecute() {
        // This must run before doInBackground, which reads this value as the new password. Reading
        // the EditText here keeps view access on the UI thread.
        FindPasswordFinalActivity.setAccount(activity, FindPasswordFinalActivity.getPasswordInput(activity).getText().toString());
        CryptoUtil.showProgressDialog(activity,
                activity.getResourceId("realname_authing"));

    }

    protected void onPostExecute(Integer result) {
        FindPasswordFinalActivity.setSubmitTask(activity, null);
        CryptoUtil.dismissProgressDialog();
        FindPasswordFinalActivity.getProgressDialog(activity).dismiss();
        // Example: code 0 with isBinding true finishes with result 3 and the new password. With
        // isBinding false, the login task signs in instead.
        if (result == 0) {
            if (FindPasswordFinalActivity.isBinding(activity)) {
                Intent intent = new Intent();
                intent.putExtra("UserName", FindPasswordFinalActivity.getCurrentAccount(activity));
                intent.putExtra("Password", FindPasswordFinalActivity.getAccount(activity));
                activity.setResult(3,intent );
                activity.finish();
            } else {
                FindPasswordFinalActivity.startRequestTask(activity);
            }
        } else if (result == 103) {
            FindPasswordFinalActivity.showDialog(activity, AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_no_account"));
        } else if (result == 140) {
            activity.setResult(140, new Intent().putExtra("pwd", FindPasswordFinalActivity.getAccount(activity)));
            activity.finish();
        } else if (result == 111) {
            FindPasswordFinalActivity.showDialog(activity, AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_invalid_account"));
        } else if (result == 135) {
            FindPasswordFinalActivity.showDialog(activity, AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
        } else if (result == 151) {
            FindPasswordFinalActivity.showDialog(activity, AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
        } else {
            FindPasswordFinalActivity.showDialog(activity, AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
        }
    }

}
