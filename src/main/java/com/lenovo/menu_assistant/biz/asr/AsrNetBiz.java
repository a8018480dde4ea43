package com.lenovo.menu_assistant.biz.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.LasfContactsExpand;
import com.lenovo.lasf.util.Log;

/**
 * Readies online recognition: makes sure this device has its uid from the speech server (a
 * request, so off the main thread), then calls onInit on the main thread. Without the uid the
 * session still starts and the recognizer reports the network error.
 */
public enum AsrNetBiz {
    INIT;

    private static final String TAG = "AsrNetBiz";

    public interface AsrNetCallBack {
        void onInit();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void connect(Context context, final AsrNetCallBack callBack) {
        new Thread("asr-net") {
            @Override
            public void run() {
                try {
                    LasfContactsExpand.getUidOrSyncUid();
                } catch (Exception e) {
                    Log.w(TAG, "no uid: " + e.getMessage());
                }
                mainHandler.post(callBack::onInit);
            }
        }.start();
    }
}
