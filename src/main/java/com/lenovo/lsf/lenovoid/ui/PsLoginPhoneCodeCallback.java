/*
 * Captcha callback for the phone-code login flow. On success it stores the returned user and
 * password as the activity's ticket pair and then calls loginWithTicket. On cancel it clears both
 * and dismisses the loading view.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class PsLoginPhoneCodeCallback implements ImageCodeCallback {
    public final PhoneCodeSendTask task;

    public PsLoginPhoneCodeCallback(PhoneCodeSendTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String user, String password) {
        task.activity.ticketUser = user;
        task.activity.ticketPassword = password;
        PsLoginPhoneCodeActivity.loginWithTicket(task.activity);
    }

    @Override
    public void onCancel() {
        task.activity.ticketUser = null;
        task.activity.ticketPassword = null;
        PsLoginPhoneCodeActivity.getLoadingView(task.activity).dismiss();
    }
}
