package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.CryptoUtil;

/**
 * Signs in on a worker thread. execute must pass at least one argument, because params[0] is read
 * without a length check.
 */
class PsLoginTask extends AsyncTask<String, Void, STInfo> {
    public final String account;
    public final PsLoginActivity activity;

    public PsLoginTask(PsLoginActivity psLoginActivity, String account) {
        this.activity = psLoginActivity;
        this.account = account;
    }

    @Override // android.os.AsyncTask
    public STInfo doInBackground(String... params) {
        PsLoginActivity psLoginActivity = this.activity;
        return UserSession.requestStInfo(psLoginActivity, params[0], this.account, null, PsLoginActivity.getAppPackageName(psLoginActivity), PsLoginActivity.getAppSign(this.activity));
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(STInfo stInfo) {
        // The progress indicator is dismissed before onLoginResult gets the success flag and the
        // full result.
        CryptoUtil.dismissProgressDialog();
        this.activity.finishWithInfo(stInfo.isSuccess(), stInfo);
    }
}
