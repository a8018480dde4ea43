/*
 * Loads a captcha image for email registration. A new random key is set on the activity on the UI
 * thread, and the image for that key is fetched in the background. The result is then shown, or a
 * failure dialog appears.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.UUID;

import unnamed.AccountUtils;
import unnamed.QrLoginApi;

class CaptchaLoadTask extends AsyncTask<Void, Void, Drawable> {

    public final RegistByEmailActivity activity;

    private CaptchaLoadTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // A UUID string has 32 hex digits and four hyphens; dropping the hyphens and keeping the
        // first 20 gives a 20-character key.
        RegistByEmailActivity.setCaptchaKey(activity, UUID.randomUUID().toString()
                .replaceAll("-", "").substring(0, 20));
    }

    @Override
    public Drawable doInBackground(Void... params) {
        return QrLoginApi.getCaptchaImage(activity.getBaseContext(),
                RegistByEmailActivity.getCaptchaKey(activity));
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        // The task reference is cleared before either outcome, so a new load can start after
        // success or failure.
        RegistByEmailActivity.setCaptchaTask(activity, null);
        if (drawable != null) {
            RegistByEmailActivity.getCaptchaView(activity).setImageDrawable(drawable);
        } else {
            AccountUtils.showDialog(
                    activity,
                    AccountUtils.getResourceId(activity, "string",
                            "string_failed_get_imgcode"));
        }
    }

    public CaptchaLoadTask(RegistByEmailActivity paramAnonymous, RegistByEmailCheckListener paramAnonymous2) {
        this(paramAnonymous);
    }
}
