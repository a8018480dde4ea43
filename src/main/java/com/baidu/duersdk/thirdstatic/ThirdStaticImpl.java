/*
 * Routes crash reporting to CrabSDK. isAvailable returns true. initCrab sets up the SDK with the
 * app key and fixed options. crabPause and crabResume forward Activity pause and resume events to
 * CrabSDK.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.duersdk.DuerSDKImpl;

public class ThirdStaticImpl implements ThirdStaticInterface {

    public ThirdStaticImpl(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void initCrab(Application mApp, String appkey) {
        CrabSDK.init(mApp, appkey);
        CrabSDK.setCollectScreenshot(false);
        CrabSDK.setDebugMode(false);
        CrabSDK.setSendPrivacyInformation(false);
        CrabSDK.setUploadCrashOnlyWifi(false);

        String versionName = DuerSDKImpl.getSdkConfig().getAppVersion();
        // The app version name from the SDK config is passed on only when non-empty. Otherwise
        // this method sets no version name.
        if (!TextUtils.isEmpty(versionName)) {
            CrabSDK.setAppVersionName(versionName);
        }
    }

    @Override
    public void crabPause(Activity activity) {
        CrabSDK.onPause(activity);
    }

    @Override
    public void crabResume(Activity activity) {
        CrabSDK.onResume(activity);
    }

    @Override
    public void destory() {
    }
}
