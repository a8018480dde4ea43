package com.lenovo.menu_assistant.biz;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.CommonSkillsBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The skill center's list of common skills by category, from the assistant's server (the system
 * property "aigc.server" when set, as in UserGuideBiz), kept after the first answer unless a
 * refresh is asked for.
 */
public enum CommonSkillsBiz {
    INIT;

    private static final String TAG = "CommonSkillsBiz";

    public interface SkillsCallback {
        void onError();

        void onResult(CommonSkillsBean response);
    }

    private CommonSkillsBean cached;

    /** The callback runs on a worker thread. */
    public void getCommonSkillsList(final boolean refresh, final SkillsCallback callback) {
        if (cached != null && !refresh) {
            callback.onResult(cached);
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(System.getProperty("aigc.server", UserGuideBiz.DEFAULT_SERVER_URL)
                        + "/skill/common").openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                }
                CommonSkillsBean bean = JSON.parseObject(body.toString("UTF-8"), CommonSkillsBean.class);
                cached = bean;
                callback.onResult(bean);
            } catch (Exception e) {
                Log.w(TAG, "skill list failed: " + e.getMessage());
                callback.onError();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "common skills").start();
    }
}
