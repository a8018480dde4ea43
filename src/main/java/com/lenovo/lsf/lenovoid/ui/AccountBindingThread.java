/*
 * Runs a third-party account binding request off the UI thread and turns the server's
 * colon-separated reply into an activity result. It reads the stored TGT data for the activity's
 * TGT key, then calls UserSession.bindWithoutTgt in local mode or UserSession.bindWithTgt
 * otherwise. A reply whose first field starts with "USS" is an error and goes to
 * AccountBindingErrorRunnable on the UI thread. Otherwise, when a realm is set, the second field
 * is exchanged for a service ticket (ST) that is either returned to the caller or shown as an
 * error toast. Without a realm, only the user name is returned. Each path that finishes the
 * activity sets result code -1 (Activity.RESULT_OK).
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.ErrorMessages;
import unnamed.IdSdkConfig;

class AccountBindingThread extends Thread {

    public final AccountBindingActivity activity;

    /**
     * Shared toast for ST error messages; it is only updated and shown from inside runOnUiThread.
     */
    public final Toast toast;

    public AccountBindingThread(AccountBindingActivity accountBindingActivity, Toast toast) {
        this.activity = accountBindingActivity;
        this.toast = toast;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        String result;
        AuthTokenManager authTokenManager = AuthTokenManager.getInstance();
        AccountBindingActivity accountBindingActivity = this.activity;
        // Read before the branch, but only the non-local bind uses it.
        String userValue = authTokenManager.getUserValue(accountBindingActivity, "TgtData", AccountBindingActivity.getTgtKey(accountBindingActivity));
        if (IdSdkConfig.isLocalMode(this.activity)) {
            AccountBindingActivity bindingActivity = this.activity;
            result = UserSession.bindWithoutTgt(bindingActivity, AccountBindingActivity.getUserName(bindingActivity), AccountBindingActivity.getThirdPartyName(this.activity), AccountBindingActivity.getThirdPartyToken(this.activity), AccountBindingActivity.getThirdPartyAppId(this.activity), "unknow", "unknow", AccountBindingActivity.getThirdPartyOpenId(this.activity), "unknow", false, 1);
        } else {
            AccountBindingActivity bindingActivity = this.activity;
            result = UserSession.bindWithTgt(bindingActivity, AccountBindingActivity.getUserName(bindingActivity), AccountBindingActivity.getThirdPartyName(this.activity), AccountBindingActivity.getThirdPartyToken(this.activity), AccountBindingActivity.getAppKey(this.activity), userValue, AccountBindingActivity.getRealm(this.activity), "unknow", AccountBindingActivity.getTgtKey(this.activity));
        }
        // The reply is expected as code or code:token; split[1] is read only on the realm path, so
        // a success reply there must carry a second field.
        String[] split = result.split(":");
        String code = split[0];
        // Case-insensitive check of the first three characters, e.g. "USS-0101" takes the error
        // path; on that path the progress dialog is not dismissed here.
        if (code.substring(0, 3).equalsIgnoreCase("USS")) {
            this.activity.runOnUiThread(new AccountBindingErrorRunnable(this, code));
            return;
        }
        CryptoUtil.dismissProgressDialog();
        if (AccountBindingActivity.getRealm(this.activity) != null) {
            String token = split[1];
            AccountBindingActivity bindingActivity = this.activity;
            STInfo stInfo = UserSession.getStInfo(bindingActivity, AccountBindingActivity.getRealm(bindingActivity), token, null, AccountBindingActivity.getAppSign(this.activity), AccountBindingActivity.getAppPackage(this.activity));
            String st;
            // On failure the error code takes the ST's place, so the checks below handle either
            // value the same way.
            if (stInfo.isSuccess()) {
                st = stInfo.getSt();
            } else {
                st = stInfo.getErrorCode();
            }
            // USS-0195 is treated like a success: the code itself is returned as "st", with no ttl
            // and without storing the user name.
            if ("USS-0195".equalsIgnoreCase(st)) {
                Intent intent = new Intent();
                intent.putExtra("username", AccountBindingActivity.getUserName(this.activity));
                intent.putExtra("st", st);
                this.activity.setResult(-1, intent);
                this.activity.finish();
            } else if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                final String message = ErrorMessages.getInstance().getMessage(this.activity, st.substring(5));
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountBindingThread.this.toast.setText(message);
                        AccountBindingThread.this.toast.show();
                    }
                });
            } else {
                AuthTokenManager.getInstance().writeEntry(this.activity, "UserName", AccountBindingActivity.getUserName(this.activity));
                Intent intent2 = new Intent();
                intent2.putExtra("username", AccountBindingActivity.getUserName(this.activity));
                intent2.putExtra("st", st);
                intent2.putExtra("ttl", stInfo.getTtl());
                this.activity.setResult(-1, intent2);
                this.activity.finish();
            }
            return;
        }
        // No realm: the binding alone is the result and no ST is requested.
        AuthTokenManager.getInstance().writeEntry(this.activity, "UserName", AccountBindingActivity.getUserName(this.activity));
        Intent intent3 = new Intent();
        intent3.putExtra("username", AccountBindingActivity.getUserName(this.activity));
        this.activity.setResult(-1, intent3);
        this.activity.finish();
    }
}
