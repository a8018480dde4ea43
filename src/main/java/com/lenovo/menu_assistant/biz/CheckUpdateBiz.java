package com.lenovo.menu_assistant.biz;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.LeVersionInfo;
import com.lenovo.menu_assistant.request.CheckUpdateRequest;

import java.util.Map;

import unnamed.UpdateCheckCallback;

/**
 * Asks the update server whether a newer version of the app exists (the signed CheckUpdateRequest)
 * and keeps the policy and target version that the analytics report. The server's base address is
 * the system property "update.server" when set (this machine), else the product's server.
 */
public enum CheckUpdateBiz {
    INIT;

    private static final String TAG = "CheckUpdateBiz";
    public static final String DEFAULT_SERVER_URL = "https://update.assistant.example";

    private int policyId;
    private String targetVersion;

    /** The version as the server compares it: the numbers of a version name ("V3.2.1-beta" gives "3.2.1"). */
    public static String getVersionCode(String versionName) {
        if (versionName == null) {
            return "";
        }
        String digits = versionName.replaceAll("[^0-9.]", "").replaceAll("\\.{2,}", ".");
        return digits.replaceAll("^\\.|\\.$", "");
    }

    public int getPolicyId() {
        return policyId;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    /** The callback runs on the main thread. */
    public void checkVersion(final Context context, final UpdateCheckCallback callback) {
        new Thread(() -> {
            LeVersionInfo.VersionData data = null;
            try {
                data = request(new CheckUpdateRequest(context).build().getParams().map);
                if (data != null) {
                    policyId = data.id;
                    targetVersion = data.getVersion();
                }
            } catch (Exception e) {
                Log.w(TAG, "check version failed: " + e.getMessage());
            }
            final LeVersionInfo.VersionData result = data;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }, "check update").start();
    }

    private LeVersionInfo.VersionData request(Map<String, String> params) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.appendQueryParameter(e.getKey(), e.getValue());
        }
        String body = HttpUrlConnectionUtil.requestByPost(System.getProperty("update.server", DEFAULT_SERVER_URL)
                + "/version/check", "application/x-www-form-urlencoded", form.build().getEncodedQuery(), null);
        LeVersionInfo info = JSON.parseObject(body, LeVersionInfo.class);
        return info == null ? null : info.data;
    }
}
