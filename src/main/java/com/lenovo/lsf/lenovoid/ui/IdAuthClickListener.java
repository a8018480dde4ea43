/*
 * Click handler for IdAuthActivtySecond that either sends a code or verifies one, after checking
 * the network.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class IdAuthClickListener implements View.OnClickListener {

    public final IdAuthActivtySecond activity;

    public IdAuthClickListener(IdAuthActivtySecond idAuthActivtySecond) {
        this.activity = idAuthActivtySecond;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks while a request is in flight are ignored, so a second request is not started.
        if (IdAuthActivtySecond.isRequesting(this.activity)) {
            return;
        }
        if (!AccountUtils.isNetworkAvailable(this.activity)) {
            AccountUtils.showNetworkFailure(this.activity);
        } else if (IdAuthActivtySecond.isCodeSent(this.activity)) {
            IdAuthActivtySecond.verifyCode(this.activity);
        } else {
            IdAuthActivtySecond.sendCode(this.activity);
        }
    }
}
