/*
 * Returns a fixed sample sentence in the "sampleText" extra with result code 0, then finishes at
 * once without showing a window.
 */
package com.lenovo.lasf.db.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lasf.util.Log;

public class SampleData extends Activity {
    private static final String TAG = "SampleData";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.putExtra("sampleText", "你好，欢迎使用星河语音合成服务");
        setResult(0, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
