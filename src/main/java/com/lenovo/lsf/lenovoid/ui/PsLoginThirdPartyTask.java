/*
 * Logs in with a third-party access token in the background, then finishes the login screen or
 * redirects it based on the outcome. onPreExecute cancels the task through the activity's
 * reference when the token, app key or name is null, and otherwise shows a progress dialog.
 * doInBackground uses the Google login for the name "google" and the generic third-party login for
 * any other name, then requests an app token when a rid is present. onPostExecute treats a login
 * token starting with "USS" as a server error code and maps each known code to a dialog or to the
 * binding screen. Otherwise it finishes the activity with a success flag derived from the app
 * token or login token.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class PsLoginThirdPartyTask extends AsyncTask<Void, Integer, LoginResultInfo> {
    public final PsLoginActivity activity;
    private String appKey;
    private String name;
    private String token;
    /**
     * This is set only by doInBackground when a rid exists, and onPostExecute uses it as the st of
     * the finish info.
     */
    private String result = null;
    
    public LoginResultInfo doInBackground(Void... voidArr) {
    	LoginResultInfo userLoginInfo = null;
    	if (this.name.equals("google")){
        	userLoginInfo = UserSession.loginByGoogle(this.activity, this.token, this.appKey, this.name);
        }else{
	        // The generic call also takes the rid and the activity's user id, which the Google
	        // call does not.
	        userLoginInfo = UserSession.loginByThirdParty(this.activity, this.token, this.appKey, this.name, PsLoginActivity.getRequestId(), PsLoginActivity.getUserId(this.activity));
	    }
        
	    // An app token is requested only for a non-empty rid. Otherwise result stays null, and
	    // onPostExecute reports the outcome of the login itself.
	    String rid = PsLoginActivity.getRequestId();
	    if (!TextUtils.isEmpty(rid)) {
	    	this.result = UserSession.requestAppToken(this.activity, rid, userLoginInfo.getNickname(), null, PsLoginActivity.getAppPackageName(this.activity), PsLoginActivity.getAppSign(this.activity));
	    }
	    
        return userLoginInfo;
    }

    public PsLoginThirdPartyTask(PsLoginActivity activity, String appKey, String token, String name) {
        this.activity = activity;
        this.token = token;
        this.appKey = appKey;
        this.name = name;
    }

    public void onCancelled() {
        super.onCancelled();
        PsLoginActivity.setThirdLoginTask(this.activity, null);
    }

    public void onPostExecute(LoginResultInfo info) {
        PsLoginActivity.setThirdLoginTask(this.activity, null);
        CryptoUtil.dismissProgressDialog();
        String token = info.getToken();
        // server error codes start with "USS"
        if (token != null && token.substring(0, 3).equalsIgnoreCase("USS")) {
            AppLog.error("PsLoginActivity", "data thirdpart:" + token);
            if (token.equalsIgnoreCase("USS-0111")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error8"));
            } else if (token.equalsIgnoreCase("USS-0105")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error3"));
            } else if (token.equalsIgnoreCase("USS-0135")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error10"));
            } else if (token.equalsIgnoreCase("USS-0210")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error11"));
            } else if (token.equalsIgnoreCase("USS-0220")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error12"));
            } else if (token.equalsIgnoreCase("USS-0230")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "lenovouser_login_error21"));
            } else if (token.equalsIgnoreCase("USS-0104")) {
                AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "error_account_used"));
            } else if (token.equalsIgnoreCase("USS-0214") || token.equalsIgnoreCase("USS-0213")) {
                Intent intent = new Intent(this.activity, AccountBindingActivity.class);
                intent.putExtra("accesstoken", this.token);
                intent.putExtra("email", info.getNickname());
                intent.putExtra("name", this.name);
                intent.putExtra("appkey", this.appKey);
                intent.putExtra("rid", PsLoginActivity.getRequestId());
                intent.putExtra("appPackageName", PsLoginActivity.getAppPackageName(this.activity));
                intent.putExtra("appSign", PsLoginActivity.getAppSign(this.activity));
                this.activity.startActivityForResult(intent, 8);
            } else {
                // Any other USS code is reported as a network failure.
                AccountUtils.showNetworkFailure(this.activity);
            }
        } else if (PsLoginActivity.getRequestId() != null) {
            if (!BitmapUtils.isEmpty(this.result)) {
                this.activity.finishWithInfo(true, LenovoUserAuth.buildStInfo(true, this.result, null));
            } else {
                this.activity.finishWithInfo(false, LenovoUserAuth.buildStInfo(false, this.result, null));
            }
        } else {
            // Without a rid, a non-empty non-USS token finishes as a success with no st, as the
            // password login does.
            boolean success = !TextUtils.isEmpty(token);
            this.activity.finishWithInfo(success, LenovoUserAuth.buildStInfo(success, null, null));
        }
    }

    public void onPreExecute() {
        try {
            if (this.token == null || this.appKey == null || this.name == null) {
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, and
                // onCancelled clears the activity's reference.
                PsLoginActivity.getThirdLoginTask(this.activity).cancel(true);
                return;
            }
            CryptoUtil.showProgressDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "login_common_logining"));
        } catch (Exception e) {
            // Exceptions are only logged, so a task that was not cancelled still proceeds to
            // doInBackground.
            AppLog.error("PsLoginActivity", e.toString());
        }
    }
}
