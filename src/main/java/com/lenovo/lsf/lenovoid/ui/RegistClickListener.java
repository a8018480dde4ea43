/*
 * Starts account-binding registration when the submit view is clicked. Clicks are ignored while
 * the activity reports that it is busy. Without a network connection, a network failure is shown.
 * Otherwise the activity submits by phone or by email, depending on its current mode.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class RegistClickListener implements View.OnClickListener {
    public final AccountBindingRegistActivity activity;

    public RegistClickListener(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    public void onClick(View view) {
        if (!AccountBindingRegistActivity.isBusy(this.activity)) {
            if (AccountUtils.isNetworkAvailable(this.activity)) {
                if (AccountBindingRegistActivity.isPhoneMode(this.activity)) {
                    AccountBindingRegistActivity.submitByPhone(this.activity);
                } else {
                    AccountBindingRegistActivity.submitByEmail(this.activity);
                }
            } else {
                AccountUtils.showNetworkFailure(this.activity);
            }
        }
    }
}
