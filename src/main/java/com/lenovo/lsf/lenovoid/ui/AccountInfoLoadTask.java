/*
 * Loads the signed-in user's profile from the server off the UI thread and fills the account
 * screen with it. The constructor reads the stored TgtData ticket for the activity's user name.
 * doInBackground sends that ticket to ServerApi.getUserInfo and logs the user out locally when the
 * server answers USS-0120 and a ticket was present. If the activity is still alive, onPostExecute
 * fills the email and phone rows based on whether a bound account came back. On USS-0120 it
 * instead shows a toast and opens PsLoginActivity. It then refreshes the layout.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.ResultInfo;
import unnamed.ServerApi;

class AccountInfoLoadTask extends AsyncTask<Void, Void, ResultInfo> {

     private final AccountInfoActivity activity;

    /**
     * The ticket is read once, when the task is built, so the background call and the USS-0120
     * checks all use the same value.
     */
    private String tgtData;

    private AccountInfoLoadTask(AccountInfoActivity activity) {
        super();
        this.activity = activity;
        tgtData = AuthTokenManager.getInstance().getUserValue(activity,"TgtData", AccountInfoActivity.getUserName(activity));
    }

    /**
     * The marker argument is ignored. It only gives this package a constructor apart from the
     * private one.
     */
    AccountInfoLoadTask(AccountInfoActivity activity, AccountInfoMarker marker) {
        this(activity);
    }

    protected ResultInfo doInBackground(Void[] params) {

        ResultInfo info = ServerApi.getUserInfo(activity
                .getBaseContext(),AccountInfoActivity.getUserName(activity), tgtData);

        // The local logout happens only for USS-0120 with a non-empty ticket. onPostExecute checks
        // the same condition before sending the user to sign in again.
        if (null != info && !TextUtils.isEmpty(tgtData)&&
                "USS-0120".equals(info.getError())) {
            AppLog.log("AccountInfoActivity","userinfo USS-0120 logout");

            com.lenovo.lsf.lenovoid.userauth.UserSession.logout(activity,
                    AccountInfoActivity.getUserName(activity),false);
        }
        return info;
    }

    protected void onPostExecute(ResultInfo info) {
        // The slot is cleared before the finishing check, so it is empty whichever branch runs.
        AccountInfoActivity.setLoadTask(activity,null);
        if (!activity.isFinishing()) {
            // A result with no error code counts as loaded. isSuccess then only decides whether
            // the warning view is shown.
            if (info != null && info.getError()==null) {
                AccountInfoActivity.setUserInfo(activity,info);
                if (info.isSuccess())
                AccountInfoActivity.getWarningView(activity).setVisibility(View.INVISIBLE);
                else
                    AccountInfoActivity.getWarningView(activity).setVisibility(View.VISIBLE);
                // A non-empty bound account means the user has both identifiers. The user name
                // goes in the row matching its form, with an '@' marking an email, and the bound
                // account fills the other row. Both actions read info_modify.
                if (info.getResponse()!=null&&!TextUtils.isEmpty(info.getResponse().getBoundAccount())) {
                    AccountInfoActivity.setBound(activity,true);
                    AccountInfoActivity.setHint(activity,info.getHint());
                    if (AccountInfoActivity.getUserName(activity).contains("@")){
                        AccountInfoActivity.getEmailText(activity).setText(AccountInfoActivity.formatAccount(activity,AccountInfoActivity.getUserName(activity)));
                        AccountInfoActivity.getEmailAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));

                        AccountInfoActivity.getPhoneText(activity).setText(AccountInfoActivity.formatAccount(activity,info.getResponse().getBoundAccount()));
                        AccountInfoActivity.getPhoneAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));

                    }else {
                        AccountInfoActivity.getPhoneText(activity)
                                .setText(AccountInfoActivity.formatAccount(activity,AccountInfoActivity.getUserName(activity)));
                        AccountInfoActivity.getPhoneAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));
                        AccountInfoActivity.getEmailText(activity)
                                .setText(AccountInfoActivity.formatAccount(activity,info.getResponse().getBoundAccount()));
                        AccountInfoActivity.getEmailAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));
                    }
                }else{
                    // Nothing is bound. The row of the user name's own kind shows it with
                    // info_modify, and the other row shows the bind tip with the info_unbind
                    // action text.
                    AccountInfoActivity.setBound(activity,false);
                    if (AccountInfoActivity.getUserName(activity).contains("@")){
                        AccountInfoActivity.getEmailText(activity)
                                .setText(AccountInfoActivity.formatAccount(activity,AccountInfoActivity.getUserName(activity)));
                        AccountInfoActivity.getEmailAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));
                        AccountInfoActivity.getPhoneText(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_subtitle_bind_tip"));
                        AccountInfoActivity.getPhoneAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_unbind"));
                    }else {
                        AccountInfoActivity.getPhoneText(activity)
                                .setText(AccountInfoActivity.formatAccount(activity,AccountInfoActivity.getUserName(activity)));
                        AccountInfoActivity.getPhoneAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_modify"));
                        AccountInfoActivity.getEmailText(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_subtitle_bind_tip"));
                        AccountInfoActivity.getEmailAction(activity)
                                .setText(AccountUtils.getResourceId(activity, "string",
                                        "info_unbind"));
                    }
                }
            } else {
                // Any error, or a null result, hides the warning and marks the account unbound
                // before the USS-0120 check runs.
                AccountInfoActivity.getWarningView(activity).setVisibility(View.INVISIBLE);
                AccountInfoActivity.setBound(activity,false);
                // This is the same condition under which doInBackground already logged out. The
                // user is told the ticket failed and is sent to the login screen while this screen
                // closes.
                if (null != info && "USS-0120".equals(info.getError()) && !TextUtils.isEmpty(tgtData)) {
                    Toast.makeText(activity, AccountUtils.findResourceId(activity, "string",
                                    "com_lenovo_lsf_tgt_error"),
                            Toast.LENGTH_SHORT).show();
                    Context context = activity;
                    // A failure to start the login screen is only printed, and finish still runs
                    // after it.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context,PsLoginActivity.class);
                        context.startActivity(intent);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    activity.finish();
                }
            }
            // This runs for every outcome while the activity was alive at the check, including
            // right after finish was called above.
            AccountInfoActivity.refreshLayout(activity);
        }
    }

}
