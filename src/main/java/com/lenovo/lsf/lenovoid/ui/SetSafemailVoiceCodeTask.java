/*
 * Requests a voice verification code for the confirm activity's account in the background and
 * updates the screen with the result. execute must be given at least two strings. These are passed
 * with the account and a fixed type 5 to ServerApi.sendVoiceCode. onPostExecute clears the
 * activity's reference to this task, logs the code and branches. Here 1, not 0, leads to the
 * countdown and code entry. Code 0 and unlisted codes show a message in the captcha helper and
 * reopen it, while 20020 has the helper show the error for 140.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class SetSafemailVoiceCodeTask extends AsyncTask<String, Integer, Integer> {
    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    /**
     * The listener argument is unused; this constructor only delegates to the private one.
     */
    public SetSafemailVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity, SafemailConfirmListener safemailConfirmListener) {
        this(setSafemailOrBindPhoneNumConfirmActivity);
    }

    private SetSafemailVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    public Integer doInBackground(String... strArr) {
        return ServerApi.sendVoiceCode(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity), strArr[0], strArr[1], 5);
    }

    public void onPreExecute() {
    }

    public void onPostExecute(Integer num) {
        SetSafemailOrBindPhoneNumConfirmActivity.setVoiceCodeTask(this.activity, (SetSafemailVoiceCodeTask) null);
        AppLog.debug("SetSafemailOrBindPhoneNumConfirmActivity", "voicecode:" + num);
        int intValue = num.intValue();
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 20020) {
                    // For unlisted codes, the helper is dismissed, given the voice-code failure
                    // message, then shown again, so it reappears carrying that message.
                    SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).dismiss();
                    SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).showMessage(2, "string_voice_code_fail_msg");
                    SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).show();
                    return;
                } else {
                    // 20020 is mapped onto the helper's error display for 140, the code that
                    // CaptchaTask passes to the same method directly.
                    SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).showErrorCode(140);
                    return;
                }
            } else {
                SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).dismiss();
                SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(this.activity).start();
                SetSafemailOrBindPhoneNumConfirmActivity.getSendButton(this.activity).setVisibility(4);
                TextView l = SetSafemailOrBindPhoneNumConfirmActivity.getTipView(this.activity);
                SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity = this.activity;
                // The voice tip's "@" placeholder becomes the area code followed by the account.
                l.setText(setSafemailOrBindPhoneNumConfirmActivity.getString(AccountUtils.getResourceId(setSafemailOrBindPhoneNumConfirmActivity, "string", "string_phone_voice_code")).replace("@", BitmapUtils.getAreaCode() + SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity)));
                // Passing false here distinguishes this path from the SMS send in CaptchaTask,
                // which passes true.
                SetSafemailOrBindPhoneNumConfirmActivity.setSmsMode(this.activity, false);
                SetSafemailOrBindPhoneNumConfirmActivity.getCodeInput(this.activity).requestEditeFocus();
                return;
            }
        } else {
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).dismiss();
            // Code 0 shows the avatartoo_often message instead of the generic voice-code failure.
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).showMessage(2, "avatartoo_often");
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).show();
            return;
        }
    }
}
