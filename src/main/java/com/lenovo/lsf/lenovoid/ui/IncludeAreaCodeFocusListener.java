/*
 * Swaps the background of the activity's input layout as focus changes: the edite_background_focus
 * drawable while the watched view has focus, and edite_background once it loses focus. Only the
 * layout returned by getInputLayout changes, never the view passed in.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			IncludeAreaCodeActivity

class IncludeAreaCodeFocusListener
    implements android.view.View.OnFocusChangeListener
{

    public final IncludeAreaCodeActivity activity;

    public IncludeAreaCodeFocusListener(IncludeAreaCodeActivity includeareacodeactivity)
    {
        activity = includeareacodeactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
            IncludeAreaCodeActivity.getInputLayout(activity).setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", "edite_background_focus"));
        else
            IncludeAreaCodeActivity.getInputLayout(activity).setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", "edite_background"));
    }
}
