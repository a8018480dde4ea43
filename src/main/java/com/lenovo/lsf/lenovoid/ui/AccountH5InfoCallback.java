/*
 * Dialog callback for the H5 account info screen. Its primary, finish and confirm actions each
 * only dismiss the current dialog through DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback;
import unnamed.DialogUtil;

class AccountH5InfoCallback implements ActionCallback {
    public AccountH5InfoCallback(AccountH5InfoActivity accountH5InfoActivity) {
    }

    @Override
    public void onPrimary() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFinish() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtil.dismissDialog();
    }
}
