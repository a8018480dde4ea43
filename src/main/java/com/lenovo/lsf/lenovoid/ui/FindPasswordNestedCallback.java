/*
 * Receives the image-code outcome for FindPasswordCaptchaTask and reaches the activity through the
 * task's activity field. Success calls sendCode with the two returned strings in the ticket and
 * user-token positions; cancel only hides loading.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			FindPasswordCaptchaTask, FindPasswordConfirmActivity

class FindPasswordNestedCallback
	implements ImageCodeCallback {

    public final FindPasswordCaptchaTask outer;

    public FindPasswordNestedCallback(FindPasswordCaptchaTask findpasswordcaptchatask)
    {
        outer = findpasswordcaptchatask;
    }

    @Override
    public void onCancel()
    {
        outer.activity.requestHelper.hideLoading();
    }

    @Override
    public void onSuccess(String s, String s1)
    {
        FindPasswordConfirmActivity.sendCode(outer.activity, s, s1);
    }
}
