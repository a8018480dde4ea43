/*
 * Handles the confirm click on the find-password screen after a too-frequent guard and a network
 * check. In SMS mode it shows loading and installs a FindPasswordConfirmCallback, so the request
 * helper drives the next step. Otherwise it sends the code at once with the activity's current
 * ticket and user token.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			FindPasswordConfirmActivity, FindPasswordConfirmCallback

class FindPasswordConfirmClickListener
    implements android.view.View.OnClickListener
{

    public final FindPasswordConfirmActivity activity;

    public FindPasswordConfirmClickListener(FindPasswordConfirmActivity findpasswordconfirmactivity)
    {
        activity = findpasswordconfirmactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(FindPasswordConfirmActivity.checkClickTooFrequent(activity))
            return;
        if(!AccountUtils.isNetworkAvailable(activity))
        {
            AccountUtils.showNetworkFailure(activity);
        } else
        {
            if(FindPasswordConfirmActivity.isSmsMode(activity))
            {
                activity.requestHelper.showLoading();
                activity.requestHelper.setCallback(new FindPasswordConfirmCallback(activity));
                return;
            }
            FindPasswordConfirmActivity.sendCode(activity, activity.ticket, activity.userToken);
            return;
        }
    }
}
