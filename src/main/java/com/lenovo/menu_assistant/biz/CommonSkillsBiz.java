package com.lenovo.menu_assistant.biz;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.CommonSkillsBean;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;


/**
 * The skill center's list of common skills by category, from the assistant's server
 * (AsrTokenBiz.getServerUrl(), the setting "aigc.server"), kept after the first answer unless a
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
            try {
                String text = UserGuideBiz.fetchText(AsrTokenBiz.getServerUrl()
                        + "/skill/common");
                CommonSkillsBean bean = JSON.parseObject(text, CommonSkillsBean.class);
                cached = bean;
                callback.onResult(bean);
            } catch (Exception e) {
                Log.w(TAG, "skill list failed: " + e.getMessage());
                callback.onError();
            }
        }, "common skills").start();
    }
}
