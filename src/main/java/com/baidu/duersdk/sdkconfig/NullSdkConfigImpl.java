/*
 * Default SDK configuration that returns fixed values for version, platform, client and feature
 * flags, and derives a few values from the Context given at construction. Server URL selection,
 * the offline flag and the extended user agent keep small mutable state. The channel setters do
 * nothing, and their getters always return an empty string.
 */
package com.baidu.duersdk.sdkconfig;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.duersdk.utils.SystemUtil;

public class NullSdkConfigImpl implements SdkConfigInterface {
    private Context mContext;
    /**
     * Chooses which of the two server URLs getSendMessageUrl returns; only setIsOffline changes
     * it.
     */
    private boolean mChangeOffline = false;

    private String mOfflineServerUrl = "";
    private String mOnlineServerUrl = "";
    /**
     * Filled lazily by getExtendUserAgent; once it is non-empty, it is reused without querying
     * WebSettings again.
     */
    private String mUA = "";

    public NullSdkConfigImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public String getAppVersion() {
        return "2.0.5.1160";
    }

    @Override
    public String getSendMessageUrl() {
        // An override that is null or empty falls back to the built-in address, so passing null to
        // a setter restores the default.
        if (mChangeOffline) {
            return TextUtils.isEmpty(mOfflineServerUrl) ? "http://nlp.service.example:8206/saiya/ws" : mOfflineServerUrl;
        }
        return TextUtils.isEmpty(mOnlineServerUrl) ? "https://app.service.example"+ "/saiya/ws2" : mOnlineServerUrl;
    }

    @Override
    public String getAutoFillUrl() {
        return "https://sp.service.example/yLsHczq6KgQFm2e88IuM_a/saiya/automan/autoorder?";
    }

    @Override
    public boolean getIsTTSOffline() {
        return true;
    }

    @Override
    public String getOperationSystem() {
        return "android";
    }

    @Override
    public String getBoxVersion() {
        return "";
    }

    @Override
    public String getSdkWithUi() {
        return "no";
    }

    @Override
    public String getCUID() {
        return CommonParam.getCUID(mContext);
    }

    @Override
    public String getFromClient(){
        return "sdk";
    }

    @Override
    public String getExtendUserAgent() {
        // Errors from the WebView lookup are printed and swallowed, which leaves mUA empty so that
        // the SystemUtil default is used.
        try {
            if (TextUtils.isEmpty(mUA)) {
                mUA = WebSettings.getDefaultUserAgent(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mUA)) {
            return SystemUtil.getDefaultUserAgent();
        }

        // The cached agent comes back with one trailing space, so "X" becomes "X ", while the
        // fallback path returns SystemUtil's value unchanged.
        return mUA + " ";
    }

    @Override
    public boolean isNeedDataBase() {
        return false;
    }

    @Override
    public String getUserAgent() {
        // With the fixed version, this yields "duersdkversion=2.0.5.1160 duersdk".
        return "duersdkversion=" + getAppVersion() + " duersdk";
    }

    @Override
    public void destory() {
        // After this, any method that reads mContext receives null.
        if (mContext != null) {
            mContext = null;
        }

    }

    @Override
    public boolean getIsOffline() {
        return mChangeOffline;
    }

    @Override
    public void setIsOffline(boolean isChange) {
        mChangeOffline = isChange;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setOfflineServerUrl(String offlineServerUrl) {
        mOfflineServerUrl = offlineServerUrl;
    }

    @Override
    public void setOnlineServerUrl(String onlineServerUrl) {
        mOnlineServerUrl = onlineServerUrl;
    }

    @Override
    public boolean getIsUseDefaultCrabInit() {
        return true;
    }

    @Override
    public void setChannelFrom(String ch_from) {

    }

    @Override
    public String getChannelFrom() {
        return "";
    }

    @Override
    public void setChannelCtag(String ctag) {

    }

    @Override
    public String getChannelCtag() {
        return "";
    }

    @Override
    public String getRuntimeProcessName() {
        return DebugUtil.getCurProcessName(mContext);
    }
}
