package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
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
        // Acts only on key up of DPAD_CENTER. Focus and the soft keyboard move to
        // the password field.
        if(keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            RegistByEmailThirdActivity.getPasswordEdit(activity).requestFocus();
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(RegistByEmailThirdActivity.getPasswordEdit(activity), InputMethodManager.SHOW_IMPLICIT);
        }
        // Returns false so the key event still reaches the view's other handling.
        return false;
    }
}
