package com.lenovo.menu_assistant.biz;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.UserGuideList;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The home page's guidance (suggested questions and cards) from the assistant's server, kept after
 * the first answer unless a refresh is asked for. The server's base address is
 * AsrTokenBiz.getServerUrl() (the setting "aigc.server").
 */
public enum UserGuideBiz {
    INIT;

    private static final String TAG = "UserGuideBiz";

    public interface UserGuideCallback {
        void onError();

        void onResult(UserGuideList userGuideList);
    }

    private UserGuideList cached;

    /** The callback runs on a worker thread. isSwitch asks for the next set of guidance. */
    public void getUserGuideList(final boolean refresh, final boolean isSwitch, final UserGuideCallback callback) {
        if (cached != null && !refresh && !isSwitch) {
            callback.onResult(cached);
            return;
        }
        new Thread(() -> {
            try {
                String text = UserGuideBiz.fetchText(AsrTokenBiz.getServerUrl()
                        + "/user/guide?switch=" + isSwitch);
                UserGuideList list = JSON.parseObject(text, UserGuideList.class);
                cached = list;
                callback.onResult(list);
            } catch (Exception e) {
                Log.w(TAG, "guide list failed: " + e.getMessage());
                callback.onError();
            }
        }, "user guide").start();
    }

    /** GETs url and returns the body as UTF-8 text (the assistant server's JSON answers). */
    static String fetchText(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return HttpUrlConnectionUtil.readText(conn);
        } finally {
            conn.disconnect();
        }
    }
}
