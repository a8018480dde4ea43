/*
 * Watches the account field on the login screen and keeps the clear button and the login button in
 * step with it. Only onTextChanged acts. It reads the password field's current text, so login is
 * enabled, selected and drawn white only when both fields are non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			PsLoginCommonActivity

class PsLoginCommonTextWatcher
	implements TextWatcher {

    public final PsLoginCommonActivity activity;

    public PsLoginCommonTextWatcher(PsLoginCommonActivity pslogincommonactivity)
    {
        activity = pslogincommonactivity;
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
        // Comparing against "" with equalsIgnoreCase is a plain emptiness test, and whitespace
        // counts as text, so " " shows the clear button.
        if(!"".equalsIgnoreCase(charsequence.toString()))
        {
            PsLoginCommonActivity.getClearAccountButton(activity).setVisibility(View.VISIBLE);
            // The password is checked untrimmed as well, so an account of "a" with a password of "
            // " enables login.
            if(!"".equals(PsLoginCommonActivity.getPasswordInput(activity).getText().toString()))
            {
                PsLoginCommonActivity.getLoginButton(activity).setEnabled(true);
				PsLoginCommonActivity.getLoginButton(activity).setSelected(true);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else
            {
                // Account present but password empty: these three calls match the ones in the
                // empty-account branch below.
                PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
                PsLoginCommonActivity.getLoginButton(activity).setSelected(false);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
            }
        } else
        {
            // An empty account hides the clear button and disables login whatever
            // the password holds.
            PsLoginCommonActivity.getClearAccountButton(activity).setVisibility(View.INVISIBLE);
            PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
            PsLoginCommonActivity.getLoginButton(activity).setSelected(false);
            PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
