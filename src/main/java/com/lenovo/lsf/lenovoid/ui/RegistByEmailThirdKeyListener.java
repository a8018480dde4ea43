package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RegistByEmailThirdActivity

class RegistByEmailThirdKeyListener
	implements android.view.View.OnKeyListener {

    public final RegistByEmailThirdActivity activity;

    public RegistByEmailThirdKeyListener(RegistByEmailThirdActivity registbyemailthirdactivity)
    {
        activity = registbyemailthirdactivity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // Acts only on key up (action 1) of DPAD_CENTER (23). Focus and the soft keyboard move to
        // the password field.
        if(keyevent.getAction() == 1 && i == 23)
        {
            RegistByEmailThirdActivity.getPasswordEdit(activity).requestFocus();
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(RegistByEmailThirdActivity.getPasswordEdit(activity), 1);
        }
        // Returns false so the key event still reaches the view's other handling.
        return false;
    }
}
