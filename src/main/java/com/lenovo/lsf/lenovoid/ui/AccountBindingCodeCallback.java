/*
 * Receives the image-code outcome for AccountBindingCodeTask and reaches the registration activity
 * through the task's activity field. Success stores the two strings as ticket and user token, then
 * calls completeRegistration. Cancel clears both values to null and hides the request helper's
 * loading state.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			AccountBindingRegistActivity, AccountBindingCodeTask

class AccountBindingCodeCallback
	implements ImageCodeCallback {
    public final AccountBindingCodeTask outer;

    public AccountBindingCodeCallback(AccountBindingCodeTask accountbindingcodetask)
    {
        outer = accountbindingcodetask;
    }

    @Override
    public void onCancel()
    {
        AccountBindingRegistActivity.setTicket(outer.activity, null);
        AccountBindingRegistActivity.setUserToken(outer.activity, null);
        AccountBindingRegistActivity.getRequestHelper(outer.activity).hideLoading();
    }

    @Override
    public void onSuccess(String s, String s1)
    {
        AccountBindingRegistActivity.setTicket(outer.activity, s);
        AccountBindingRegistActivity.setUserToken(outer.activity, s1);
        AccountBindingRegistActivity.completeRegistration(outer.activity);
    }
}
