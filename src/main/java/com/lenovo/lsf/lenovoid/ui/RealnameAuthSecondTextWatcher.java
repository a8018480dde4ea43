/*
 * Auto-submits the captcha on the second real-name screen. After each text change it checks that
 * the changed text is non-blank and that the captcha input holds exactly 6 characters after
 * trimming. It then either reports a network failure or calls submitCaptcha with the activity's
 * TGT value and the trimmed captcha.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.AccountUtils;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RealnameAuthSecondActivity

class RealnameAuthSecondTextWatcher
	implements TextWatcher {

    public final RealnameAuthSecondActivity activity;

    public RealnameAuthSecondTextWatcher(RealnameAuthSecondActivity realnameauthsecondactivity)
    {
        activity = realnameauthsecondactivity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Both tests must pass, so 5 or 7 characters in the captcha input do nothing and
        // submission fires when the sixth character arrives.
        if(!"".equals(charsequence.toString().trim()) && RealnameAuthSecondActivity.getCaptchaInput(activity).getText().toString().trim().length() == 6)
        {
            if(!AccountUtils.isNetworkAvailable(activity))
            {
                AccountUtils.showNetworkFailure(activity);
                return;
            } else
            {
                RealnameAuthSecondActivity.submitCaptcha(activity, RealnameAuthSecondActivity.getTgtValue(activity), RealnameAuthSecondActivity.getCaptchaInput(activity).getText().toString().trim());
                return;
            }
        } else
        {
            return;
        }
    }
}
