/*
 * Sends the SMS login code for PsLoginPhoneCodeActivity and updates its screen from the server's
 * JSON reply. onPreExecute stores the normalized phone field on the activity. doInBackground posts
 * that number together with the captcha ticket and code, the device id and the language.
 * onPostExecute runs back on the UI thread, clears the activity's task reference and branches on
 * the reply's "status". Status 1 starts getTimer2 and switches the view to code entry. 10001
 * reopens the getTimer view with a new callback, 110002 puts it in state 140, 10009 shows a phone
 * error, and anything else shows a generic registration error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.ByteBlob;
import unnamed.DeviceIdentifier;
import unnamed.ErrorCodeException;
import unnamed.HttpMethod;
import unnamed.AppLog;
import unnamed.QrLoginApi;

class PhoneCodeSendTask extends AsyncTask<String, Void, Object> {

    public final PsLoginPhoneCodeActivity activity;

    public PhoneCodeSendTask(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    @Override // android.os.AsyncTask
    public Object doInBackground(String[] args) {
        Context baseContext = this.activity.getBaseContext();
        String phoneNumber = PsLoginPhoneCodeActivity.getPhoneNumber(this.activity);
        // Captcha values are taken from the activity's fields; after a successful send they are
        // cleared, so a later send needs them set again.
        String ticket = this.activity.captchaTicket;
        String code = this.activity.captchaCode;
        String lang = DeviceIdentifier.getLanguage(baseContext);
        // Flat name/value list: each even index is a parameter name and the following odd index is
        // its value.
        String[] params = {"mobile", phoneNumber, "realm", "realm.example", "deviceId", DeviceIdentifier.getDeviceId(baseContext), "t", ticket, "code", code, "lang", lang};
        String ussServerUrl = AccountUtils.getUssServerUrl(baseContext);
        try {
            ByteBlob response = QrLoginApi.request(baseContext, HttpMethod.POST, ussServerUrl, "accounts1.2/1.4/sendRegLoginClientCode", params, null);
            // HTTP 200 returns the body text; other statuses return what QrLoginApi.getErrorResult
            // builds, which onPostExecute parses the same way.
            return response.flags == 200 ? response.asString() : QrLoginApi.getErrorResult(response);
        } catch (ErrorCodeException e) {
            AppLog.e("LenovoIdServerApi", "getStData", e);
            return "USS-C0203";
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        // Cleared before any branch, so the activity drops this finished task on every path.
        PsLoginPhoneCodeActivity.setSendCodeTask(this.activity, null);
        if (result == null) {
            AccountUtils.showErrorMessage(this.activity, "lenovouser_register_error6");
            return;
        }
        try {
            // A reply without "status" reads as -1 through optInt's fallback and gets the generic
            // error.
            int status = new JSONObject(result).optInt("status", -1);
            if (status == -1) {
                AccountUtils.showErrorMessage(this.activity, "lenovouser_register_error6");
            } else if (status == 1) {
                AppLog.debug("PsLoginPhoneCodeActivity", "短息发出");
                PsLoginPhoneCodeActivity.getTimer(this.activity).dismiss();
                this.activity.captchaTicket = null;
                this.activity.captchaCode = null;
                PsLoginPhoneCodeActivity.getTimer2(this.activity).start();
                PsLoginPhoneCodeActivity.getMangoLoginVoiceCodeBtn(this.activity).setVisibility(4);
                PsLoginPhoneCodeActivity.getCountdownView(this.activity).setVisibility(0);
                TextView verificationCodeTip = PsLoginPhoneCodeActivity.getVerificationCodeTip(this.activity);
                verificationCodeTip.setText(AccountUtils.getResourceId(this.activity, "string", "verifycode_common"));
                PsLoginPhoneCodeActivity.getMangoLoginPhoneVoiceTipTop(this.activity).setVisibility(8);
                PsLoginPhoneCodeActivity.getMangoLoginPhoneVoiceTip(this.activity).setVisibility(8);
                PsLoginPhoneCodeActivity.getMangoLoginPhoneVoiceLayout(this.activity).setVisibility(8);
                PsLoginPhoneCodeActivity.getMangoLoginSmsCode(this.activity).setVisibility(0);
                PsLoginPhoneCodeActivity.getMangoLoginVoicePlayUi(this.activity).setVisibility(0);
                PsLoginPhoneCodeActivity.getMangoLoginPhoneLoginBtn(this.activity).setVisibility(4);
                // The tip's "@" is replaced by the area code followed by the number, e.g. "86" and
                // "5550100" give "865550100".
                PsLoginPhoneCodeActivity.getSmsCodeTip(this.activity).setText(this.activity.getString(AccountUtils.getResourceId(this.activity, "string", "string_phone_sms_code")).replace("@", BitmapUtils.getAreaCode() + PsLoginPhoneCodeActivity.getPhoneNumber(this.activity)));
                // The voice code option becomes available once an SMS has been sent.
                PsLoginPhoneCodeActivity.setCanDoVoiceCode(this.activity, true);
                PsLoginPhoneCodeActivity.getMangoLoginSmsCode(this.activity).requestEditeFocus();
            } else if (status != 110002) {
                if (status != 10001) {
                    if (status != 10009) {
                        AppLog.debug("PsLoginPhoneCodeActivity", "status:" + status);
                        AccountUtils.showErrorMessage(this.activity, "lenovouser_register_error6");
                    } else {
                        AccountUtils.showErrorMessage(this.activity, "error_phone_detail");
                    }
                } else {
                    PsLoginPhoneCodeActivity.getTimer(this.activity).show();
                    PsLoginPhoneCodeActivity.getTimer(this.activity).setCallback(new PsLoginPhoneCodeCallback(this));
                }
            } else {
                PsLoginPhoneCodeActivity.getTimer(this.activity).showState(140);
            }
        } catch (JSONException unused) {
            AppLog.debug("PsLoginPhoneCodeActivity", "result:" + result);
            AccountUtils.showErrorMessage(this.activity, "lenovouser_register_error6");
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        PsLoginPhoneCodeActivity.setPhoneNumber(this.activity, BitmapUtils.normalizePhoneNumber(PsLoginPhoneCodeActivity.getPhoneEdit(this.activity).getText().toString().trim()));
    }
}
