/*
 * Enables the submit button of the account-name update step only while the watched text is
 * non-empty, and switches its text color between two fixed values to match. Only onTextChanged
 * acts, and it looks at the changed text alone, so any character, including a space, enables
 * submit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			UpdateAccountNameActivityStepForth

class UpdateAccountNameTextWatcher
	implements TextWatcher {
    public final UpdateAccountNameActivityStepForth activity;

    public UpdateAccountNameTextWatcher(UpdateAccountNameActivityStepForth updateaccountnameactivitystepforth)
    {
        activity = updateaccountnameactivitystepforth;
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
        // equalsIgnoreCase against "" is a plain emptiness test, so deleting the last character
        // disables the button again.
        if(!"".equalsIgnoreCase(charsequence.toString()))
        {
            UpdateAccountNameActivityStepForth.getSubmitButton(activity).setEnabled(true);
            UpdateAccountNameActivityStepForth.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
            return;
        } else
        {
            UpdateAccountNameActivityStepForth.getSubmitButton(activity).setEnabled(false);
            UpdateAccountNameActivityStepForth.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
    }
}
