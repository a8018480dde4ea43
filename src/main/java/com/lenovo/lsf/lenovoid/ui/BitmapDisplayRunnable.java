/*
 * Posted to the UI thread by AccountInfoAvatarLoadRunnable; sets the bitmap it was handed as the
 * avatar view's drawable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.widget.AvatarDrawable;

import unnamed.BitmapUtils;

class BitmapDisplayRunnable implements Runnable {
    public final Bitmap bitmap;
    public final AccountInfoAvatarLoadRunnable owner;

    public BitmapDisplayRunnable(AccountInfoAvatarLoadRunnable owner2, Bitmap bitmap2) {
        this.owner = owner2;
        this.bitmap = bitmap2;
    }

    @Override
    public void run() {
        // The 80 dp size is converted to pixels through BitmapUtils.dipToPx before AvatarDrawable
        // receives it.
        AccountInfoActivity.getAvatarView(this.owner.activity).setImageDrawable(new AvatarDrawable(this.bitmap, BitmapUtils.dipToPx(this.owner.activity, 80.0f)));
    }
}
