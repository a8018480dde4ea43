/*
 * Each change to the compound button's checked state goes straight to
 * PsLoginCommonActivity.setLoginEnabled, so the login-enabled state always follows the button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			PsLoginCommonActivity

class PsLoginCommonCheckListener
	implements android.widget.CompoundButton.OnCheckedChangeListener {
	
    public final PsLoginCommonActivity activity;

    public PsLoginCommonCheckListener(PsLoginCommonActivity pslogincommonactivity)
    {
        activity = pslogincommonactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean paramBoolean)
    {
        PsLoginCommonActivity.setLoginEnabled(activity, paramBoolean);
    }

}
