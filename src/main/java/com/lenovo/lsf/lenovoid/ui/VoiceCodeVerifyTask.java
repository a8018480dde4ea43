/*
 * Requests a voice verification code for PsLoginPhoneCodeActivity's phone number. onPreExecute
 * stores the normalized number, and doInBackground passes it to QrLoginApi.sendVoiceCode with the
 * two task arguments and the constant 14. onPostExecute clears the activity's task reference and
 * reacts to the integer result. 1 starts getTimer2 and switches to code entry, 20020 puts the
 * getTimer view in state 140, and 0 and all other codes show a message in that view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.QrLoginApi;

class VoiceCodeVerifyTask extends AsyncTask<String, Void, Integer> {

    public final PsLoginPhoneCodeActivity activity;

    public VoiceCodeVerifyTask(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(String[] args) {
        AppLog.debug("PsLoginPhoneCodeActivity", "传入图形校验码");
        // args must hold at least two strings, passed in order as sendVoiceCode's third and fourth
        // arguments.
        return Integer.valueOf(QrLoginApi.sendVoiceCode(this.activity, PsLoginPhoneCodeActivity.getPhoneNumber(this.activity), args[0], args[1], 14));
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        Integer result = num;
        PsLoginPhoneCodeActivity.setVoiceCodeTask(this.activity, null);
        AppLog.debug("PsLoginPhoneCodeActivity", "voicecode:" + result);
        int intValue = result.intValue();
        // 0 shows avatartoo_often and unlisted codes show string_voice_code_fail_msg, both with
        // message type 2.
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 20020) {
                    PsLoginPhoneCodeActivity.getTimer(this.activity).dismiss();
                    PsLoginPhoneCodeActivity.getTimer(this.activity).setMessage(2, "string_voice_code_fail_msg");
                    PsLoginPhoneCodeActivity.getTimer(this.activity).show();
                    return;
                }
                PsLoginPhoneCodeActivity.getTimer(this.activity).showState(140);
                return;
            }
            PsLoginPhoneCodeActivity.getTimer(this.activity).dismiss();
            PsLoginPhoneCodeActivity.getTimer2(this.activity).start();
            PsLoginPhoneCodeActivity.getMangoLoginVoiceCodeBtn(this.activity).setVisibility(4);
            PsLoginPhoneCodeActivity psLoginPhoneCodeActivity = this.activity;
            String voiceCodeText = psLoginPhoneCodeActivity.getString(AccountUtils.getResourceId(psLoginPhoneCodeActivity, "string", "string_phone_voice_code"));
            // Like the SMS tip, the area code and number together take the
            // place of the "@".
            PsLoginPhoneCodeActivity.getSmsCodeTip(this.activity).setText(voiceCodeText.replace("@", BitmapUtils.getAreaCode() + PsLoginPhoneCodeActivity.getPhoneNumber(this.activity)));
            // Unlike the SMS path, which turns the voice option on, a sent voice code turns it
            // off.
            PsLoginPhoneCodeActivity.setCanDoVoiceCode(this.activity, false);
            PsLoginPhoneCodeActivity.getMangoLoginSmsCode(this.activity).requestEditeFocus();
            return;
        }
        // Dismiss, setMessage and show, in that order, so the view is shown again with the new
        // text.
        PsLoginPhoneCodeActivity.getTimer(this.activity).dismiss();
        PsLoginPhoneCodeActivity.getTimer(this.activity).setMessage(2, "avatartoo_often");
        PsLoginPhoneCodeActivity.getTimer(this.activity).show();
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        PsLoginPhoneCodeActivity.setPhoneNumber(this.activity, BitmapUtils.normalizePhoneNumber(PsLoginPhoneCodeActivity.getPhoneEdit(this.activity).getText().toString().trim()));
    }
}
