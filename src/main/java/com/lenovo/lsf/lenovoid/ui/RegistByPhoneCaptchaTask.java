/*
 * Sends a registration captcha for a phone number in the background and acts on the result on the
 * phone registration screen. doInBackground passes params[0], the app id and the app sign to
 * ServerApi.sendRegisterCaptcha. onPostExecute clears the task slot, hides progress and turns the
 * result value into a numeric errorCode. Code 0 opens the second registration step, 140 shows the
 * error on the captcha helper, 160 shows a captcha and installs a callback, and any other code
 * reports a network failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.TextValue;
import unnamed.ServerApi;
import unnamed.AppLog;

class RegistByPhoneCaptchaTask extends AsyncTask<String, Void, TextValue> {

    public final RegistByPhoneActivity activity;
    /**
     * Numeric part of a USS error code, or 0 when the value has no USS prefix.
     */
    public int errorCode;

    private RegistByPhoneCaptchaTask(RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        RegistByPhoneActivity.toggleProgress(activity, 0, "string_sending_captch");
    }

    @Override
    public TextValue doInBackground(String... params) {
        return ServerApi.sendRegisterCaptcha(activity.getBaseContext(), params[0], RegistByPhoneActivity.getAppId(activity), RegistByPhoneActivity.getAppSign(activity));
    }

    @Override
    public void onPostExecute(TextValue result) {
        RegistByPhoneActivity.setCaptchaTask(activity, null);
        RegistByPhoneActivity.toggleProgress(activity, 1, "close");
        String errorNo = result.getValue();

        // Turns, for example, "USS-0140" into "uss_0140". The prefix test ignores case, and
        // substring(4) skips "uss_", so Integer.valueOf("0140") gives 140.
        String err = errorNo.toLowerCase(Locale.US).replace("-", "_");
        AppLog.debug(RegistByPhoneActivity.getTag(activity), errorNo);
        if (err != null && err.length() >= 3 && err.substring(0, 3).equalsIgnoreCase("USS")) {
            errorCode = Integer.valueOf(err.substring(4));
        } else {
            // Any value without the USS prefix counts as 0 and takes the success branch.
            errorCode = 0;
        }
        AppLog.debug(RegistByPhoneActivity.getTag(activity), "ret--"
                + errorCode);
        if (errorCode == 0) {
            // The helper is null-checked only here; the 140 and 160 branches use it directly.
            if (RegistByPhoneActivity.getCaptchaHelper(activity) != null)
                RegistByPhoneActivity.getCaptchaHelper(activity).dismiss();
            RegistByPhoneActivity.setCaptchaUser(activity, null);
            RegistByPhoneActivity.setCaptchaPassword(activity, null);
            Intent intent = new Intent(activity, RegistByPhoneActivitySecondStep.class);
            intent.putExtra("rid", RegistByPhoneActivity.getRid(activity));
            intent.putExtra("appPackageName", RegistByPhoneActivity.getAppPackageName(activity));
            intent.putExtra("current_account", RegistByPhoneActivity
                    .getCurrentAccountEdit(activity).getText()
                    .toString().trim());
            // Request code 1 marks the second step's result when it comes back to the activity.
            activity.startActivityForResult(intent, 1);
        } else if (errorCode == 140) {
            RegistByPhoneActivity.getCaptchaHelper(activity).showErrorCode(errorCode);
        } else if (errorCode == 160) {
            RegistByPhoneActivity.getCaptchaHelper(activity).showCaptcha();
            // The callback holds this task, so a solved captcha reaches onCaptchaVerified on the
            // same activity.
            RegistByPhoneActivity.getCaptchaHelper(activity).setCallback(new RegistByPhoneCaptchaCallback(this));
        } else {
            AccountUtils.showNetworkFailure(activity);
        }
    }

    public RegistByPhoneCaptchaTask(RegistByPhoneActivity activity, RegistByPhoneAccessor accessor) {
        this(activity);
    }

}
