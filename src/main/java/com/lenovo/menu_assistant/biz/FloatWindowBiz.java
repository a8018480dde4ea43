package com.lenovo.menu_assistant.biz;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;

import unnamed.FloatWindowManager;

/**
 * The floating window in accessibility mode: an accessibility operation found in the chat is run
 * from the floating activity (given the text as its "asr_text"), so that the app under it stays in
 * front while it is operated.
 */
public enum FloatWindowBiz {
    INIT;

    private static final String TAG = "FloatWindowBiz";

    private boolean accessibility = false;

    public boolean isAccessibility() {
        return accessibility;
    }

    public void startFloatActivity(Context context, String text) {
        Log.d(TAG, "startFloatActivity: " + text);
        accessibility = true;
        Intent intent = new Intent();
        intent.setClassName(context, "com.lenovo.menu_assistant.MainFloatActivity");
        intent.putExtra("asr_text", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void closeFloatActivity() {
        accessibility = false;
        FloatWindowManager.removeRecognitionWindow(null);
    }
}
