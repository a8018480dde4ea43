package com.syteza.cloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.syteza.cloud.api.XUICloudApi;

public class XUIConfig {
    private static final String TAG = "XUIConfig";
    /**
     * The cached full URL. Once it is set, checkDomain and getDomain return without reading
     * meta-data again.
     */
    private static String mDomain = null;
    private static Context mCtx;
    /**
     * Declared volatile so that a thread seeing a non-null value outside the lock also sees a
     * fully constructed object.
     */
    private static volatile XUIConfig instance = null;

    public XUIConfig(Context context) {
        mCtx = context;
    }

    public static XUIConfig getInstance(Context ctx) {
        if (instance == null) {
            synchronized (XUICloudApi.class) {
                if (instance == null) {
                    instance = new XUIConfig(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the bare host with no scheme, or null when the package info, its meta-data or the
     * chosen key is missing.
     */
    public String _getDomain() {
        String domain = null;

        ApplicationInfo appInfo = null;
        try {
            appInfo = mCtx.getPackageManager()
                    .getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;

            if (CloudUtils.isRowBranch()) {
                LogUtil.d(TAG, "ROW BRANCH");
                if (appInfo != null) {
                    metaData = appInfo.metaData;
                    if (metaData != null) {
                        domain = metaData.getString("xui_server_domain_row");
                    }
                }
            } else {
                if (appInfo != null) {
                    metaData = appInfo.metaData;
                    if (metaData != null) {
                        domain = metaData.getString("xui_server_domain");
                    }
                }
            }
            LogUtil.d(TAG, "my xui server domain is " + domain);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return domain;
    }

    /**
     * Returns true when a domain is already cached or can be read now, and fills the cache as a
     * side effect; it returns false when no context has been set.
     */
    public boolean checkDomain() {
        boolean res = false;
        if (mCtx == null)
            return res;
        if (mDomain != null)
            return true;
        String domain = _getDomain();
        if (domain != null) {
            mDomain = "https://" + domain;// 默认使用https
        }
        if (domain == null) {
            res = false;
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Returns "" when there is no context; otherwise returns the cached or freshly built URL,
     * which stays null if the meta-data lacks the key.
     */
    public String getDomain() {
        if (mCtx == null)
            return "";
        if (mDomain != null) {
            return mDomain;
        }
        String domain = _getDomain();
        if (domain != null) {
            mDomain = "https://" + domain;// 默认使用https
        }
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = "https://" + domain;
    }
}
