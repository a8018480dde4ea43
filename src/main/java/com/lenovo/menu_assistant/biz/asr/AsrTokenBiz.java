package com.lenovo.menu_assistant.biz.asr;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.SecurityAsrTokenBean;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;


import unnamed.AppContext;
import unnamed.PrefsUtil;

/**
 * The access token of the AI services (speech, chat, documents): fetched with the signed-in
 * account's token and kept until it expires. Also keeps the chosen voice of the speech output.
 * The base address of the AI services, getServerUrl(), is the system property "aigc.server" when
 * set (this machine), else the product's server; every reader of that setting takes it from here.
 */
public enum AsrTokenBiz {
    INIT;

    private static final String TAG = "AsrTokenBiz";
    public static final String DEFAULT_SERVER_URL = "https://ai.assistant.example";

    public interface AsrTokenCallBack {
        void onBackToken(String token);

        void onBackError(String msg);
    }

    public interface UserVoiceCallBack {
        void onBackVoiceId(String voiceId);
    }

    private String token;
    private long expireAt;

    public static String getServerUrl() {
        return System.getProperty("aigc.server", DEFAULT_SERVER_URL);
    }

    /** The callback runs on a worker thread, with the cached token while it is valid. */
    public void getSecurityToken(final AsrTokenCallBack callBack) {
        new Thread(() -> {
            try {
                callBack.onBackToken(fetchToken());
            } catch (Exception e) {
                Log.w(TAG, "token error: " + e.getMessage());
                callBack.onBackError(e.getMessage());
            }
        }, "asr token").start();
    }

    public synchronized String fetchToken() throws Exception {
        if (token != null && System.currentTimeMillis() < expireAt) {
            return token;
        }
        String st = LenovoIDSdkBiz.INIT.getStData(AppContext.getContext(), false);
        String body = HttpUrlConnectionUtil.requestByPost(getServerUrl() + "/token", "application/json",
                "{\"st\":\"" + (st == null ? "" : st) + "\"}", null);
        SecurityAsrTokenBean bean = JSON.parseObject(body, SecurityAsrTokenBean.class);
        if (bean == null || bean.data == null || bean.data.accessToken == null) {
            throw new IllegalStateException(bean == null ? "no token" : bean.message);
        }
        token = bean.data.accessToken;
        int expiresIn = bean.data.expiresIn == null ? 0 : bean.data.expiresIn;
        expireAt = System.currentTimeMillis() + expiresIn * 1000L;
        return token;
    }

    /** Forgets the token, after the account changed. */
    public synchronized void clear() {
        token = null;
        expireAt = 0;
    }

    public void showForbiddenDialog(Activity activity, String reason) {
        new AlertDialog.Builder(activity).setMessage(reason).setPositiveButton(android.R.string.ok, null).show();
    }

    public void getUserVoiceConfig(UserVoiceCallBack callBack) {
        callBack.onBackVoiceId(PrefsUtil.getString(AppContext.getContext(), "voice_id", ""));
    }

    public void updateVoiceId(String voiceId) {
        PrefsUtil.putString(AppContext.getContext(), "voice_id", voiceId == null ? "" : voiceId);
    }
}
