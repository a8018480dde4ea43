/*
 * Uploads a new portrait for AccountInfoActivity and reports the outcome. onPreExecute shows a
 * progress dialog. doInBackground gets a service ticket for the realm, encodes the bitmap and
 * posts it to the upload endpoint, recording any failure as an error code in the AccountBean's
 * name. onPostExecute clears the activity's task reference and then either toasts an error and
 * calls restorePortrait, or, when the name is empty, starts AccountInfoLoadRunnable on a new
 * thread with the bean.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import java.util.HashMap;

import unnamed.AccountBean;
import unnamed.AccountUtils;
import unnamed.ByteBlob;
import unnamed.CryptoUtil;
import unnamed.DeviceIdentifier;
import unnamed.ErrorCodeException;
import unnamed.ErrorMessages;
import unnamed.HttpMethod;
import unnamed.AppLog;
import unnamed.QrLoginApi;

class PortraitUploadTask extends AsyncTask<Bitmap, Void, Object> {

    public final AccountInfoActivity activity;

    public PortraitUploadTask(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override // android.os.AsyncTask
    public Object doInBackground(Bitmap[] bitmapArr) {
        AppLog.debug("AccountInfoActivity", "setPortrait");
        // The ST is requested before encoding, so it is fetched even when the bitmap then fails to
        // encode.
        STInfo stInfo = AccountNameResolver.requestStInfo(this.activity, "realm.example", true);
        Bitmap bitmap = bitmapArr[0];
        String imageData = AccountInfoActivity.encodeBitmap(this.activity, bitmap);
        // A null encoding returns null, which onPostExecute shows as the psauthen_error8 message.
        if (imageData != null) {
            AccountInfoActivity accountInfoActivity = this.activity;
            String lpsust = stInfo.getSt();
            AccountBean accountBean = new AccountBean();
            String deviceId = DeviceIdentifier.getDeviceId(accountInfoActivity);
            // Without a device id no request is made and the bean carries USS-C0201 instead.
            if (deviceId == null) {
                accountBean.setName("USS-C0201");
            } else {
                String deviceIdType = DeviceIdentifier.getDeviceIdType(accountInfoActivity);
                try {
                    String ussServerUrl = AccountUtils.getUssServerUrl(accountInfoActivity);
                    HashMap hashMap = new HashMap();
                    // Form-encoded body; the String[] that follows holds name/value pairs in turn.
                    hashMap.put("Content-Type", "application/x-www-form-urlencoded");
                    ByteBlob response = QrLoginApi.request(accountInfoActivity, HttpMethod.POST, ussServerUrl, "uki/1.0/uploadjhtml", new String[]{"deviceidtype", deviceIdType, "deviceid", deviceId, "lpsust", lpsust, "realm", "realm.example", "imagedata", imageData}, hashMap);
                    // On 200 the parsed reply fills the bean; otherwise the server's error code,
                    // or USS-C0200 when it is empty, goes into the name field.
                    if (response.flags == 200) {
                        QrLoginApi.parseUploadResult(response, accountBean);
                    } else {
                        String errorCode = QrLoginApi.getErrorCode(response);
                        if (TextUtils.isEmpty(errorCode)) {
                            accountBean.setName("USS-C0200");
                        } else {
                            accountBean.setName(errorCode);
                        }
                    }
                } catch (ErrorCodeException unused) {
                    accountBean.setName("USS-C0203");
                } catch (ParseException unused2) {
                    accountBean.setName("USS-C0200");
                }
            }
            return accountBean;
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object obj) {
        AccountBean accountBean = (AccountBean) obj;
        // The task reference is cleared even when the activity is finishing; in that case the
        // dialog is left alone and nothing is shown.
        AccountInfoActivity.setUploadTask(this.activity, null);
        if (this.activity.isFinishing()) {
            return;
        }
        CryptoUtil.dismissProgressDialog();
        AppLog.debug("AccountInfoActivity", "save");
        if (accountBean == null) {
            AccountInfoActivity accountInfoActivity = this.activity;
            Toast.makeText(accountInfoActivity, accountInfoActivity.getString(AccountUtils.getResourceId(accountInfoActivity, "string", "psauthen_error8")), 0).show();
            AccountInfoActivity.restorePortrait(this.activity);
        } else if (!TextUtils.isEmpty(accountBean.getName())) {
            String name = accountBean.getName();
            AppLog.debug("AccountInfoActivity", "photoError=" + name);
            String substring = name.substring(5);
            if (substring != null) {
                Toast.makeText(this.activity, ErrorMessages.getInstance().getMessage(this.activity, substring), 0).show();
            }
            AccountInfoActivity.restorePortrait(this.activity);
        } else {
            // Success: further loading runs on a background thread, not on the UI thread.
            new Thread(new AccountInfoLoadRunnable(this, accountBean)).start();
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        AccountInfoActivity accountInfoActivity = this.activity;
        CryptoUtil.showProgressDialog(accountInfoActivity, AccountUtils.findResourceId(accountInfoActivity, "string", "com_lenovo_lsf_string_setting_uki_info"));
    }
}
