/*
 * Receives the image-code check for the unbind flow. On success it stores the ticket and user
 * token on the confirm activity and submits the unbind. On cancel it clears both and dismisses the
 * progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class CredentialsListener implements ImageCodeCallback {
    public final CaptchaTask owner;

    public CredentialsListener(CaptchaTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String ticket, String userToken) {
        owner.activity.ticket = ticket;
        owner.activity.userToken = userToken;
        SetSafemailOrBindPhoneNumConfirmActivity.submitUnbind(owner.activity);
    }

    @Override
    public void onCancel() {
        owner.activity.ticket = null;
        owner.activity.userToken = null;
        SetSafemailOrBindPhoneNumConfirmActivity.getProgressDialog(owner.activity).dismiss();
    }
}
