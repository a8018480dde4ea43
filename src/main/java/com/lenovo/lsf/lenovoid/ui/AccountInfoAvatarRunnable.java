/*
 * Runnable that puts the info activity's current avatar drawable into its avatar image view.
 */
package com.lenovo.lsf.lenovoid.ui;

class AccountInfoAvatarRunnable implements Runnable {
    public final AccountInfoLoadRunnable outer;
    public AccountInfoAvatarRunnable(AccountInfoLoadRunnable ru){
        this.outer = ru;
    }

    @Override
    public void run() {
        AccountInfoActivity.getAvatarView(outer.outer.activity).setImageDrawable(AccountInfoActivity.getAvatar(outer.outer.activity));
    }
}
