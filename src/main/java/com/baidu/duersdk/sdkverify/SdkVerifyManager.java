/*
 * Holds the app id and app key in one shared instance, caching them in memory and saving them
 * through encrypted preferences. The getters read preferences only while the cached value is null
 * or empty. After reSetMemAppkeyAppid, the next get therefore reloads the saved value. setAppId
 * and setAppKey change memory only. startVerifySdk caches and saves both values, but only when
 * both are non-empty.
 */
package com.baidu.duersdk.sdkverify;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.PreferenceUtil;

public class SdkVerifyManager {

    public static final String SAVE_APPID = SdkVerifyManager.class.toString() + "_APPID";
    public static final String SAVE_APPKEY = SdkVerifyManager.class.toString() + "_APPKEY";


    public String verifyAppId = "";
    public String verifyAppKey = "";
    /**
     * getInstance synchronizes on this lock, so concurrent first calls still create just one
     * manager.
     */
    public static final Object mLock = new Object();
    public static SdkVerifyManager instance = null;

    private final int CODE_VERIFY_PASS = 1300;

    public static interface VerifyCallBack {
        void onSucess();

        void onFailure(int errorCode, String error);
    }

    public static SdkVerifyManager getInstance() {
        synchronized (mLock) {
            if (null == instance) {
                instance = new SdkVerifyManager();
            }
            return instance;
        }
    }

    public String getAppId() {
        // A null or empty cached id causes a read from encrypted preferences with "" as the
        // default. If nothing was ever saved, the id stays empty and every call reads preferences
        // again.
        if (TextUtils.isEmpty(verifyAppId)) {
            verifyAppId = PreferenceUtil.getStringEncrypt(DuerSDKImpl.getInstance().getmContext(), SAVE_APPID, "");
        }
        return verifyAppId;
    }


    public String getAppKey() {
        if (TextUtils.isEmpty(verifyAppKey)) {
            verifyAppKey = PreferenceUtil.getStringEncrypt(DuerSDKImpl.getInstance().getmContext(), SAVE_APPKEY, "");
        }
        return verifyAppKey;
    }

    /**
     * Clears only the in-memory copies. The saved preferences stay, so the next getAppId or
     * getAppKey call reloads them.
     */
    public void reSetMemAppkeyAppid() {
        verifyAppKey = "";
        verifyAppId = "";
    }


    /**
     * Not persisted. Setting null or "" makes the next getAppId read preferences instead.
     */
    public void setAppId(String appId) {
        this.verifyAppId = appId;
    }


    public void setAppKey(String appKey) {
        this.verifyAppKey = appKey;
    }


    public void startVerifySdk(String appId, String appKey, VerifyCallBack callback) {
        // If either value is null or empty, nothing is cached or saved and the previous values
        // remain.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            verifyAppId = appId;
            verifyAppKey = appKey;
            PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(), SAVE_APPID, verifyAppId);
            PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(), SAVE_APPKEY, verifyAppKey);
        }
    }


    private void requestServer(final VerifyCallBack callBack) {
    }

}
