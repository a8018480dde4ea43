/*
 * Updates the account input's frame when focus changes. On gaining focus it asks the input method
 * service to show the soft keyboard for the account input with flag 1, SHOW_IMPLICIT, and sets the
 * focused background. On losing focus it restores the plain background but does not hide the
 * keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.AccountUtils;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			IncludeAreaCodeActivity

class IncludeAreaCodeInputFocusListener
	implements View.OnFocusChangeListener {

    public final IncludeAreaCodeActivity activity;

    public IncludeAreaCodeInputFocusListener(IncludeAreaCodeActivity includeareacodeactivity)
    {
        activity = includeareacodeactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(IncludeAreaCodeActivity.getAccountInput(activity), 1);
            IncludeAreaCodeActivity.getInputFrame(activity).setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", "edite_background_focus"));
            return;
        } else
        {
            IncludeAreaCodeActivity.getInputFrame(activity).setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", "edite_background"));
            return;
        }
    }
}
