/*
 * Runs after the account info has loaded and does work only when the info activity holds an
 * avatar. It saves the avatar's bitmap under the account name, stores the result's password value
 * as the portrait version in prefs and notifies any session listener. It then hands
 * AccountInfoAvatarRunnable to the UI thread to show the image.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.BitmapUtils;
import unnamed.LoginListenerHolder;
import unnamed.AccountBean;

class AccountInfoLoadRunnable implements Runnable {
    public final AccountInfoLoadTask outer;
    public final AccountBean result;

    public AccountInfoLoadRunnable(AccountInfoLoadTask outer, AccountBean result) {

        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        // With no avatar, nothing is saved, stored, notified or shown.
        if (AccountInfoActivity.getAvatar(outer.activity) != null) {
            BitmapUtils.saveAvatar(outer.activity, AccountInfoActivity
                    .getAvatar(outer.activity).getBitmap(), AccountInfoActivity.getAccountName(outer.activity));
            AccountInfoActivity.getPrefs(outer.activity).putValue(outer.activity, "protrait_version",
                    result.getPassword());
            if(LoginListenerHolder.getInstance().sessionListener != null){
                LoginListenerHolder.getInstance().sessionListener.onAvatarChanged(AccountInfoActivity.getAvatar(outer.activity));
            }
            // runOnUiThread posts the view update, or runs it at once when already on the UI
            // thread.
            outer.activity.runOnUiThread(new AccountInfoAvatarRunnable(this));
        }
    }
}
