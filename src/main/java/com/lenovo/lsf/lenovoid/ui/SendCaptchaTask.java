/*
 * Requests a registration SMS code for a phone number in the background and updates the second
 * registration step with the result. The number is the first execute argument, and the step's
 * stored image captcha code and session go with it. onPostExecute clears the step's reference to
 * this task, closes the progress display and turns the returned text into resultCode. A code of 0
 * starts the countdown and switches to code entry, 140 has the captcha helper show that error, 160
 * opens the helper with a SendCaptchaCallback that resends through the step, and anything else
 * shows a network failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;
import unnamed.TextValue;

class SendCaptchaTask extends AsyncTask<String, Integer, TextValue> {
    /**
     * This is recomputed on each completion; 0 means the returned text did not start with "USS".
     */
    public int resultCode;
    public final RegistByPhoneActivitySecondStep step;

    /**
     * The watcher argument is unused; this constructor only delegates to the private one.
     */
    public SendCaptchaTask(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep, RegistByPhoneCodeWatcher registByPhoneCodeWatcher) {
        this(registByPhoneActivitySecondStep);
    }

    private SendCaptchaTask(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.step = registByPhoneActivitySecondStep;
    }

    public TextValue doInBackground(String... strArr) {
        return ServerApi.sendRegistCode(this.step.getBaseContext(), strArr[0], this.step.captchaCode, this.step.captchaSession);
    }

    public void onPreExecute() {
        RegistByPhoneActivitySecondStep.updateProgress(this.step, 0, "string_sending_captch");
    }

    public void onPostExecute(TextValue textValue) {
        RegistByPhoneActivitySecondStep.setSendCaptchaTask(this.step, (SendCaptchaTask) null);
        RegistByPhoneActivitySecondStep.updateProgress(this.step, 1, "close");
        // The text is lowercased and hyphens become underscores, so "USS-0160" becomes "uss_0160".
        // The prefix test ignores case, so it still matches.
        String lowerCase = textValue.getValue().toLowerCase(Locale.US).replace("-", "_");
        AppLog.debug("RegistByPhoneActivity", textValue.getValue());
        if (lowerCase != null && lowerCase.length() >= 3 && lowerCase.substring(0, 3).equalsIgnoreCase("USS")) {
            // Everything after the four-character prefix is parsed as an int: "uss_0160" leaves
            // "0160", which gives 160.
            this.resultCode = Integer.valueOf(lowerCase.substring(4)).intValue();
        } else {
            this.resultCode = 0;
        }
        AppLog.debug("RegistByPhoneActivity", "ret--" + this.resultCode);
        if (this.resultCode == 0) {
            this.step.captchaCode = null;
            this.step.captchaSession = null;
            if (RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step) != null) {
                RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step).dismiss();
            }
            RegistByPhoneActivitySecondStep.getCountdownView(this.step).setVisibility(0);
            RegistByPhoneActivitySecondStep.getSendButton(this.step).setVisibility(4);
            RegistByPhoneActivitySecondStep.getCountDownTimer(this.step).start();
            if (RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step) != null) {
                RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step).dismiss();
            }
            // The tip is updated only when the step has a phone number. Its "@" placeholder
            // becomes the area code followed by that number.
            if (RegistByPhoneActivitySecondStep.getPhoneNumber(this.step) != null) {
                TextView g = RegistByPhoneActivitySecondStep.getTipView(this.step);
                RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep = this.step;
                g.setText(registByPhoneActivitySecondStep.getString(AccountUtils.getResourceId(registByPhoneActivitySecondStep, "string", "string_phone_sms_code")).replace("@", BitmapUtils.getAreaCode() + RegistByPhoneActivitySecondStep.getPhoneNumber(this.step)));
            }
            RegistByPhoneActivitySecondStep.setSmsMode(this.step, true);
            RegistByPhoneActivitySecondStep.getCodeInput(this.step).requestEditeFocus();
        } else if (this.resultCode == 140) {
            RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step).showErrorCode(this.resultCode);
        } else if (this.resultCode == 160) {
            RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step).show();
            RegistByPhoneActivitySecondStep.getCaptchaHelper(this.step).setCallback(new SendCaptchaCallback(this));
        } else {
            AccountUtils.showNetworkFailure(this.step);
        }
    }
}
