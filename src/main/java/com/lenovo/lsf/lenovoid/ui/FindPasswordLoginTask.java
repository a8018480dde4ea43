/*
 * Signs the user in after a password reset and hands the credentials back to the caller.
 * doInBackground first logs out a different signed-in account. It then picks a sign-in type from
 * stored settings or from the account string and calls UserSession.login. On success with a rid,
 * it requests a service ticket into stInfo. onPostExecute closes the progress dialogs and clears
 * the activity's request-task slot. It then finishes the activity with result 3 plus user name,
 * password and ticket extras, or with result 2 after a failure toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class FindPasswordLoginTask extends AsyncTask<Void, Void, LoginResultInfo> {


    private final FindPasswordFinalActivity activity;

    private String stToken = null;
    private String ttlValue = null;
    /**
     * This starts as an empty STInfo, so onPostExecute can read it even when no ticket was
     * requested.
     */
    private STInfo stInfo = new STInfo();

    private FindPasswordLoginTask(FindPasswordFinalActivity activity) {
        super();
        this.activity = activity;
    }

    FindPasswordLoginTask(FindPasswordFinalActivity activity, FindPasswordFinalMarker marker) {
        this(activity);
    }

    protected LoginResultInfo doInBackground(Void[] params) {
        String accountName = com.lenovo.lsf.lenovoid.userauth.AccountNameResolver.getLoginAccount(activity);
        // Only a non-empty login account that differs, ignoring case, from the reset account is
        // logged out. The same account keeps its session.
        if (!(FindPasswordFinalActivity.getCurrentAccount(activity)).equalsIgnoreCase(accountName)&&!TextUtils.isEmpty(accountName)) {
            AppLog.log("FindPasswordFinalActivity","user use different account find password logout");

            com.lenovo.lsf.lenovoid.userauth.UserSession.logout(activity, accountName,false);
        }
        int signintype = 0;
        String type = AuthTokenManager.getInstance().getUserValue(activity, "Signintype", FindPasswordFinalActivity.getCurrentAccount(activity));
        // A missing stored type leaves signintype at 0, which the next step treats as not set.
        if (type != null)
            signintype = Integer.valueOf(type);

        AppLog.log("FindPasswordFinalActivity", "type:  " + signintype);

        // 0 means no type was stored, so the type is derived from the account string itself.
        if (signintype == 0) {
            signintype =BitmapUtils.getAccountType(
                    FindPasswordFinalActivity.getCurrentAccount(activity));
            AppLog.log("FindPasswordFinalActivity","after type:  "+signintype);
        }

        LoginResultInfo result =
                com.lenovo.lsf.lenovoid.userauth.UserSession
                        .login(activity,
                                FindPasswordFinalActivity.getCurrentAccount(activity),
                                FindPasswordFinalActivity.getAccount(activity),
                                signintype,
                                false,
                                FindPasswordFinalActivity.getRid(activity));
        // A ticket is requested only when login succeeded and the activity has a non-empty rid.
        // Otherwise stInfo stays empty.
        if (!result.errFlag && !TextUtils.isEmpty(FindPasswordFinalActivity.getRid(activity))) {
            String loginAccount = com.lenovo.lsf.lenovoid.userauth.AccountNameResolver.getLoginAccount(activity);
            stInfo=com.lenovo.lsf.lenovoid.userauth.AccountNameResolver.requestStInfo(activity, FindPasswordFinalActivity.getRid(activity), loginAccount,
                    null, true, FindPasswordFinalActivity.getAppPackageName(activity), null);
        }
        return result;
    }

    protected void onPostExecute(final LoginResultInfo result) {
        CryptoUtil.dismissProgressDialog();
        FindPasswordFinalActivity.getProgressDialog(activity).dismiss();
        FindPasswordFinalActivity.setRequestTask(activity, null);
        if (!result.errFlag) {
            Intent intent = new Intent();
            intent.putExtra("UserName", FindPasswordFinalActivity.getCurrentAccount(activity));
            intent.putExtra("Password", FindPasswordFinalActivity.getAccount(activity));
            // With a TTL, the ticket comes from getSt and the TTL is returned as well.
            // Otherwise only getSt is used.
            if (stInfo.hasTtl()){
                stToken = stInfo.getSt();
                ttlValue = stInfo.getTtl();
            }else {
                stToken = stInfo.getSt();
            }

            // Null values are skipped, so the caller finds no st or ttl key when none was issued.
            if (stToken != null) {
                intent.putExtra("st", stToken);
            }
            if (ttlValue != null) {
                intent.putExtra("ttl", ttlValue);
            }
            activity.setResult(3, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, activity.getString(AccountUtils.findResourceId(
                    activity, "string", "com_lenovo_lsf_string_login_failuer")),
                    Toast.LENGTH_SHORT).show();
            // Result 2 tells the caller the login failed. Unlike result 3, it carries no intent.
            activity.setResult(2);
            activity.finish();
        }
    }

    protected void onPreExecute() {
        CryptoUtil.showProgressDialog(activity, AccountUtils.findResourceId(activity, "string",
                "com_lenovo_lsf_lenovouser_login_progess"));
    }

}
