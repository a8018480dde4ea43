package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.LoginResultInfo;
import unnamed.ServerApi;

/**
 * Last step of the e-mail registration: registers the account with the mailed code and the new
 * password, signs it in and, for a rid, returns its service ticket (ret, st, ttl).
 */
class RegisterTask extends AsyncTask<Void, Void, Integer> {
    public final RegistByEmailThirdActivity activity;
    public STInfo stInfo;

    public RegisterTask(RegistByEmailThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        RegistByEmailThirdActivity.showResult(activity, 0, "lenovouser_login_progess");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String account = RegistByEmailThirdActivity.getAccount(activity);
        String password = RegistByEmailThirdActivity.getPasswordEdit(activity).getText().toString();
        int result = ServerApi.register(activity, account, password, RegistByEmailThirdActivity.getCaptcha(activity));
        if (result != 0) {
            return result;
        }
        LoginResultInfo login = UserSession.login(activity, account, password, BitmapUtils.getAccountType(account), false,
                RegistByEmailThirdActivity.getRequestId(activity));
        if (!login.errFlag && !TextUtils.isEmpty(RegistByEmailThirdActivity.getRequestId(activity))) {
            stInfo = UserSession.requestStInfo(activity, RegistByEmailThirdActivity.getRequestId(activity), login.getNickname(), null,
                    RegistByEmailThirdActivity.getAppPackageName(activity), null);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        RegistByEmailThirdActivity.showResult(activity, 1, null);
        RegistByEmailThirdActivity.setRegistTask(activity, null);
        if (result != 0) {
            AccountUtils.showErrorMessage(activity, "error_uss_0" + result);
            return;
        }
        Intent data = new Intent();
        data.putExtra("ret", stInfo != null && stInfo.isSuccess());
        if (stInfo != null) {
            data.putExtra("st", stInfo.isSuccess() ? stInfo.getSt() : stInfo.getErrorCode());
            data.putExtra("ttl", stInfo.getTtl());
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
