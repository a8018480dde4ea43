/*
 * Moves password recovery to its final screen. On each text change it checks two things after
 * trimming: the watched text is non-blank and the code field holds exactly six characters. It then
 * starts the final activity for a result, passing the account, rid, code, password, app package
 * name and binding flag.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

class FindPasswordConfirmWatcher implements TextWatcher {
    public final FindPasswordConfirmActivity activity;

    public FindPasswordConfirmWatcher(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means a code typed as ' 123456 ' still counts as six characters, while ' 12345'
        // does not.
        if (!"".equals(s.toString().trim())
                && FindPasswordConfirmActivity.getCodeInput(activity).getText().toString().trim().length() == 6) {
            Intent intent = new Intent(activity, FindPasswordFinalActivity.class);
            intent.putExtra("current_account", FindPasswordConfirmActivity.getAccount(activity));
            intent.putExtra("rid", FindPasswordConfirmActivity.getRid(activity));
            intent.putExtra("captcha", FindPasswordConfirmActivity.getCodeInput(activity).getText().toString().trim());
            intent.putExtra("pwd", activity.password);
            intent.putExtra("appPackageName",
                    FindPasswordConfirmActivity.getAppPackageName(activity));
            intent.putExtra("isBinding",
                    FindPasswordConfirmActivity.isBinding(activity));
            // Request code 1 lets the activity identify the reply from the final screen.
            activity.startActivityForResult(intent, 1);
        }
    }
}
