/*
 * Checks a scanned QR login code on a background thread and routes the outcome to an
 * OnAuthenListener. doInBackground hands the stored activity, QR value and device id to
 * ServerApi.verifyQrCode. onPostExecute then runs on the UI thread: it reads a non-null result as
 * an error code and a null result as success, which opens WebLoginConfirmActivity so the user can
 * confirm.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

import unnamed.LoginListenerHolder;
import unnamed.ServerApi;

final class QrLoginTask extends AsyncTask<Void, Void, String> {
    public final Activity activity;
    public final OnAuthenListener listener;
    public final String deviceId;
    public final String qrCodeValue;

    public QrLoginTask(Activity activity, String qrcodeValue, String deviceId, OnAuthenListener listener) {
        this.activity = activity;
        this.qrCodeValue = qrcodeValue;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... voids) {
        return ServerApi.verifyQrCode(this.activity, this.qrCodeValue, this.deviceId);
    }

    @Override
    public void onPostExecute(String result) {
        if (result != null) {
            // Every non-null result ends in onFinished(false, code). The 0233 branch ignores case
            // and always reports the upper-case code, so "uss-0233" arrives as "USS-0233".
            if ("USS-C0202".equals(result)) {
                this.listener.onFinished(false, "USS-C0202");
            } else if ("USS-0233".equalsIgnoreCase(result)) {
                this.listener.onFinished(false, "USS-0233");
            } else {
                this.listener.onFinished(false, result);
            }
        } else {
            // The listener is parked in the LoginListenerHolder singleton so the confirmation
            // screen can reach it. Request code 0x0B (11) comes back to the calling activity's
            // onActivityResult.
            LoginListenerHolder.getInstance().authenListener = this.listener;
            Intent intent = new Intent(this.activity, WebLoginConfirmActivity.class);
            intent.putExtra("qrcode_value", this.qrCodeValue);
            this.activity.startActivityForResult(intent, 0x0B);
        }
    }
}
