/*
 * Last step of phone registration. onPreExecute captures the password and shows a registering
 * status. doInBackground logs in and builds an STInfo, either resolved from the activity's session
 * id or built from the login token. onPostExecute returns that result to the caller and finishes.
 * A failed login cancels the task, so onCancelled shows a matching error instead, or for uss-0140
 * returns the password with result code 140.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.LoginResultInfo;
import unnamed.AppLog;

class RegistByPhoneRegistTask extends AsyncTask<String, Boolean, STInfo> {
    /**
     * Token from a successful login. It is the ticket used when there is no session id or when
     * resolving it fails.
     */
    private String token;
    /**
     * Error code from a failed login, read on the main thread by onCancelled.
     */
    private String errorCode;
    /**
     * Captured on the main thread in onPreExecute, so doInBackground reads only this string and
     * not the EditText.
     */
    private String password;
    private STInfo result;
    public final RegistByPhoneActivityThirdStep activity;

    private RegistByPhoneRegistTask(RegistByPhoneActivityThirdStep registByPhoneActivityThirdStep) {
        this.activity = registByPhoneActivityThirdStep;
    }

    @Override
    public STInfo doInBackground(String... strs) {
        AppLog.debug("RegistByPhoneActivityThirdStep", "regLogin"
                + this.activity.country);
        LoginResultInfo ret = UserSession.login(this.activity,
                RegistByPhoneActivityThirdStep.getAccount(this.activity),
                RegistByPhoneActivityThirdStep.getPhone(this.activity), this.activity.country, this.activity.region, this.password);
        // On failure the login result's token carries the error code. cancel(false) lets
        // doInBackground finish, but AsyncTask then calls onCancelled instead of onPostExecute.
        if (ret.errFlag) {
            AppLog.info("RegistByPhoneActivityThirdStep", "regist: fail");
            this.errorCode = ret.getToken();
            cancel(false);
        } else {
            AppLog.info("RegistByPhoneActivityThirdStep", "regist: success");
            this.token = ret.getToken();
            // With a session id the ticket is resolved for the app key; if that is not successful,
            // a ticket built from the login token is used instead.
            if (RegistByPhoneActivityThirdStep.getSessionId(this.activity) != null) {
                String deviceId = AccountNameResolver
                        .getDeviceId(this.activity);
                this.result = AccountNameResolver.resolve(this.activity,
                        RegistByPhoneActivityThirdStep.getSessionId(this.activity),
                        deviceId, null, true,
                        RegistByPhoneActivityThirdStep.getAppKey(this.activity), null);
                if (!this.result.isSuccess()) {
                    this.result = LenovoUserAuth.buildStInfo(true, this.token, null);
                }
            } else {
                this.result = LenovoUserAuth.buildStInfo(true, this.token, null);
                // Only this path publishes progress, which switches the status to
                // string_regist_sucess_and_login_with_point.
                publishProgress(new Boolean[]{Boolean.valueOf(true)});
            }
        }
        return this.result;
    }

    @Override
    public void onPostExecute(STInfo result) {
        RegistByPhoneActivityThirdStep.setRegistTask(this.activity, null);
        RegistByPhoneActivityThirdStep.showStatus(this.activity, 1, "colse");
        if (result != null) {
            String token = null;
            // A successful STInfo supplies its st value; otherwise its error code goes into the
            // same "st" extra, and "ret" is true either way.
            if (result.isSuccess()) {
                token = result.getSt();
            } else {
                token = result.getErrorCode();
            }
            Intent rIntent = new Intent();
            rIntent.putExtra("ret", true);
            rIntent.putExtra("st", token);
            rIntent.putExtra("ttl", result.getTtl());
            this.activity.setResult(-1, rIntent);
            this.activity.finish();
        }
    }

    @Override
    public void onCancelled() {
        RegistByPhoneActivityThirdStep.setRegistTask(this.activity, null);
        RegistByPhoneActivityThirdStep.showStatus(this.activity, 1, "colse");
        if (!TextUtils.isEmpty(this.errorCode)) {
            int rid;
            // Error codes become resource names: uss-0140 turns into
            // com_lenovo_lsf_error_uss_0140. Locale.US keeps the lowercasing independent of the
            // device language.
            String errorCodeStr = this.errorCode.replace("-",
                    "_").toLowerCase(
                    Locale.US);
            int id = AccountUtils.findResourceId(this.activity.getBaseContext(),
                    "string",
                    new StringBuilder("com_lenovo_lsf_error_")
                            .append(errorCodeStr).toString());
            // An id of zero or less means no matching string, so the generic net exception message
            // is used.
            if (id > 0) {
                rid = id;
            } else {
                rid = AccountUtils.findResourceId(this.activity.getBaseContext(),
                        "string", "com_lenovo_lsf_error_net_exception");
            }
            // uss-0140 matches case-insensitively and skips the dialog: the activity finishes with
            // result code 140 and the typed password in "pwd".
            if ("uss-0140".equalsIgnoreCase(this.errorCode)) {
                Intent i = new Intent();
                i.putExtra("pwd", this.password);
                this.activity.setResult(140, i);
                this.activity.finish();
                return;
            }
            AccountUtils.showDialog(this.activity, rid);
        }
    }

    @Override
    public void onPreExecute() {
        this.password = RegistByPhoneActivityThirdStep.getPasswordInput(this.activity)
                .getText().toString();
        RegistByPhoneActivityThirdStep.showStatus(this.activity, 0, "string_is_registing");
    }

    @Override
    public void onProgressUpdate(Boolean... values) {
        RegistByPhoneActivityThirdStep.showStatus(this.activity, 0,
                "string_regist_sucess_and_login_with_point");
    }

    // Entry point for the owning activity; the second argument is unused.
    public RegistByPhoneRegistTask(RegistByPhoneActivityThirdStep registByPhoneActivityThirdStep,
            RegistByPhoneThirdStepAccess access) {
        this(registByPhoneActivityThirdStep);
    }
}
