/*
 * Handles the buttons of a dialog on the account info screen. onPrimary and onConfirm only close
 * the dialog, and onFinish may also start a logout.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.AccountUtils;
import unnamed.ActionCallback;
import unnamed.DialogUtil;

class AccountInfoCallback implements ActionCallback {
    private final AccountInfoActivity activity;

    AccountInfoCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onPrimary() {
        DialogUtil.dismissDialog();
    }

    public void onFinish() {
        if (!AccountUtils.isNetworkAvailable(activity)) {
            AccountUtils.showErrorMessage(activity,"string_no_net_work");
            DialogUtil.dismissDialog();
        } else {
            DialogUtil.dismissDialog();
            // A stored task means a logout is already under way, so a second tap starts nothing.
            // The task is stored before execute runs.
            if(AccountInfoActivity.getLogoutTask(activity) == null){
                AccountInfoActivity.setLogoutTask(activity, new LogoutTask(activity,null));
                AccountInfoActivity.getLogoutTask(activity).execute();
            }
        }
    }

    public void onConfirm() {
        DialogUtil.dismissDialog();
    }
}
