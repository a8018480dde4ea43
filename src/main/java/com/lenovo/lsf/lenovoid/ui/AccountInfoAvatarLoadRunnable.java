/*
 * Loads the avatar bitmap from the activity's avatar URL on whatever thread runs it, then posts
 * the result to the UI thread for display.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import unnamed.BitmapUtils;

class AccountInfoAvatarLoadRunnable implements Runnable {
    public final AccountInfoActivity activity;

    public AccountInfoAvatarLoadRunnable(AccountInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.loadBitmap(this.activity, AccountInfoActivity.getAvatarUrl(this.activity));
        // A null bitmap posts nothing and leaves the current avatar as it was.
        if (bitmap != null) {
            this.activity.runOnUiThread(new BitmapDisplayRunnable(this, bitmap));
        }
    }
}
