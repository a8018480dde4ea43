/*
 * Relays the image-code result for the find-password confirm screen. On success the two strings go
 * to the activity's startVerifyTask; on cancel the activity's request helper only hides its
 * loading state.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			FindPasswordConfirmActivity

class FindPasswordConfirmCallback
	implements ImageCodeCallback {
    public final FindPasswordConfirmActivity activity;

    public FindPasswordConfirmCallback(FindPasswordConfirmActivity findpasswordconfirmactivity)
    {
        activity = findpasswordconfirmactivity;
    }

    @Override
    public void onCancel()
    {
        activity.requestHelper.hideLoading();
    }

    @Override
    public void onSuccess(String s, String s1)
    {
        FindPasswordConfirmActivity.startVerifyTask(activity, s, s1);
    }
}
