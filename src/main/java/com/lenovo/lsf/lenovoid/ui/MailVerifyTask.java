/*
 * Reports the result of a verification task on the mail activation screen. onPostExecute logs the
 * integer result and passes it as a string to the activity's verify listener when one is set. It
 * then shows an error for any nonzero result and nothing for 0. Finally it clears the activity's
 * reference to the task, which happens on every path.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.method.VerifyCodeTask;

import unnamed.AccountUtils;
import unnamed.DialogUtil;
import unnamed.AppLog;

class MailVerifyTask extends VerifyCodeTask {
    public final ActivationbyMailActivity activity;

    public MailVerifyTask(ActivationbyMailActivity activationbyMailActivity, Context context) {
        super(context);
        this.activity = activationbyMailActivity;
    }

    public void onPreExecute() {
        super.onPreExecute();
    }

    public void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        AppLog.info("ActivationbyMailActivity", "result:" + result);
        if (ActivationbyMailActivity.getVerifyListener(this.activity) != null) {
            ActivationbyMailActivity.getVerifyListener(this.activity).OnVerify("" + result);
        }
        int intValue = result.intValue();
        // The code is looked up with a "0" prefix: for example, 180 checks
        // "com_lenovo_lsf_error_uss_0180" and shows "error_uss_0180". A nonzero code with no such
        // resource falls through to the network-failure message.
        if (intValue != 0 && AccountUtils.findResourceId(this.activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + intValue) > 0) {
            if (intValue == 180) {
                // Only 180 uses a dialog, and each of its actions goes to FinishCallback, which
                // closes the activity.
                DialogUtil.showDialog(this.activity, null, AccountUtils.getResourceId(this.activity, "string", "error_uss_0" + intValue), null, -1, AccountUtils.getResourceId(this.activity, "string", "lenovouser_btn_ok"), true, new FinishCallback(this), false);
            } else {
                AccountUtils.showErrorMessage(this.activity, "error_uss_0" + intValue);
            }
        } else if (intValue != 0) {
            AccountUtils.showNetworkFailure(this.activity);
        }
        ActivationbyMailActivity.setVerifyTask(this.activity, (MailVerifyTask) null);
    }
}
