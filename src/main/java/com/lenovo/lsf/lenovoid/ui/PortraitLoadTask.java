/*
 * Loads the account portrait on a worker thread, trying a cached file before a download, then
 * shows it rounded in AccountInfoActivity. doInBackground gets a service ticket and queries the
 * portrait info, going on only when getName on the reply is empty. The reply's getPassword is the
 * version compared with the protrait_version preference, and getType is the download source. A
 * downloaded image is saved with its version for the next run. onPostExecute clears the activity's
 * task reference and sets the image unless the activity is finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.ui.widget.RoundBitmapDrawable;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import unnamed.AccountBean;
import unnamed.BitmapUtils;
import unnamed.LoginListenerHolder;
import unnamed.ServerApi;

class PortraitLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public final AccountInfoActivity activity;

    public PortraitLoadTask(AccountInfoActivity accountInfoActivity, AccountInfoAvatarLoadRunnable accountInfoLoadRunnable2) {
        this(accountInfoActivity);
    }

    @Override // android.os.AsyncTask
    protected Bitmap doInBackground(Void... voidArr) {
        STInfo stInfo = AccountNameResolver.getStInfo(this.activity, "lenovoid_example.lenovo.com", true);
        AccountBean portraitInfo = ServerApi.queryPortrait(this.activity, "lenovoid_example.lenovo.com", stInfo.getSt());
        if (TextUtils.isEmpty(portraitInfo.getName())) {
            Bitmap bitmap;
            // the cached portrait is used while its version matches the server's
            if (AccountInfoActivity.getPreferences(this.activity).getString(this.activity, "protrait_version", "").equalsIgnoreCase(portraitInfo.getPassword())) {
                bitmap = BitmapUtils.readBitmap(this.activity, AccountInfoActivity.getPortraitPath(this.activity));
                if (bitmap != null) {
                    return bitmap;
                }
            }
            String type = portraitInfo.getType();
            if (!TextUtils.isEmpty(type)) {
                bitmap = BitmapUtils.downloadBitmap(type);
                if (bitmap != null) {
                    Bitmap scaledBitmap;
                    // Either side over 200 px gives exactly 200x200 without keeping the aspect
                    // ratio, e.g. 400x300 becomes 200x200; 150x180 is kept as it is.
                    if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    } else {
                        scaledBitmap = bitmap;
                    }
                    // The saved file and the session listener's image use the scaled copy, while
                    // the method returns the unscaled download.
                    BitmapUtils.saveBitmap(this.activity, scaledBitmap, AccountInfoActivity.getPortraitPath(this.activity));
                    AccountInfoActivity.getPreferences(this.activity).putString(this.activity, "protrait_version", portraitInfo.getPassword());
                    if (LoginListenerHolder.getInstance().sessionListener != null) {
                        LoginListenerHolder.getInstance().sessionListener.onPortraitChanged(new RoundBitmapDrawable(scaledBitmap, BitmapUtils.dipToPx(this.activity, 80.0f)));
                        return bitmap;
                    }
                }
                return bitmap;
            }
        }
        // Null when getName is non-empty, or when the cache misses and getType is empty.
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
    }

    private PortraitLoadTask(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Bitmap bitmap) {
        AccountInfoActivity.setPortraitTask(this.activity, (PortraitLoadTask) null);
        if (bitmap != null && !this.activity.isFinishing()) {
            AccountInfoActivity.getPortraitView(this.activity).setImageDrawable(new RoundBitmapDrawable(bitmap, BitmapUtils.dipToPx(this.activity, 80.0f)));
        }
    }
}
