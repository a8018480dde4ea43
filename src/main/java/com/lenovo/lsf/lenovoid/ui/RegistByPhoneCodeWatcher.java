/*
 * Text watcher for the second phone-registration step that launches RegistByPhoneActivityThirdStep
 * once the captcha field holds six characters after trimming. It passes the same extras as
 * RegistByPhoneCaptchaListener, but reads the code from the edit text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import unnamed.BitmapUtils;

class RegistByPhoneCodeWatcher implements TextWatcher {

    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneCodeWatcher(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The changed text only has to be non-empty; the length test is on the trimmed captcha
        // field, so " 123456 " counts as six.
        if (!"".equals(charSequence.toString()) && RegistByPhoneActivitySecondStep.getCaptchaEdit(this.activity).getText().toString().trim().length() == 6) {
            Intent intent = new Intent(this.activity, RegistByPhoneActivityThirdStep.class);
            intent.putExtra("current_account", BitmapUtils.normalizePhoneNumber(RegistByPhoneActivitySecondStep.getPhoneEdit(this.activity).getText().toString().trim()));
            intent.putExtra("rid", RegistByPhoneActivitySecondStep.getRid(this.activity));
            intent.putExtra("captcha", RegistByPhoneActivitySecondStep.getCaptchaEdit(this.activity).getText().toString().trim());
            intent.putExtra("pwd", RegistByPhoneActivitySecondStep.getPassword(this.activity));
            intent.putExtra("appPackageName", RegistByPhoneActivitySecondStep.getAppPackageName(this.activity));
            // Every change that passes the test starts one activity with request code 1, the same
            // code the listener uses.
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
