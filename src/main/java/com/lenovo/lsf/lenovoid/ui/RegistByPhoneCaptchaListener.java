/*
 * Starts the third phone-registration step once the verification widget reports a complete code.
 * The code goes to RegistByPhoneActivityThirdStep together with the normalized phone number, rid,
 * password and package name, using request code 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

import unnamed.BitmapUtils;

class RegistByPhoneCaptchaListener implements VerificationListener {

    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneCaptchaListener(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override // com.lenovo.lsf.lenovoid.ui.widget.VerificationListener
    public void onInputChanged(String str, boolean z) {
        // The boolean argument must be true and the code exactly six characters long; shorter or
        // longer input does nothing.
        if (z && !"".equals(str) && str.length() == 6) {
            Intent intent = new Intent(this.activity, RegistByPhoneActivityThirdStep.class);
            intent.putExtra("current_account", BitmapUtils.normalizePhoneNumber(RegistByPhoneActivitySecondStep.getPhoneEdit(this.activity).getText().toString().trim()));
            intent.putExtra("rid", RegistByPhoneActivitySecondStep.getRid(this.activity));
            intent.putExtra("captcha", str);
            intent.putExtra("pwd", RegistByPhoneActivitySecondStep.getPassword(this.activity));
            intent.putExtra("appPackageName", RegistByPhoneActivitySecondStep.getAppPackageName(this.activity));
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
