/*
 * Recognition service whose lifecycle and recognition callbacks only write log lines. None of them
 * reports results or errors through the Callback it receives, and onStartCommand keeps the default
 * behaviour.
 */
package com.lenovo.menu_assistant.msgreport;

import android.content.Intent;
import android.speech.RecognitionService;

import com.lenovo.lasf.util.Log;

public class LeRecognitionService extends android.speech.RecognitionService {

    @Override
    public void onCancel(Callback callback) {
        Log.i("MsgReport", ("LeRecognitionService onCancel"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MsgReport", ("LeRecognitionService onCreate"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MsgReport", ("LeRecognitionService onDestroy"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MsgReport", ("LeRecognitionService onStartCommand"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartListening(Intent recognizerIntent, Callback listener) {
        Log.i("MsgReport", ("LeRecognitionService onStartListening"));
    }

    @Override
    public void onStopListening(Callback listener) {
        Log.i("MsgReport", ("LeRecognitionService onStopListening"));
    }
}
