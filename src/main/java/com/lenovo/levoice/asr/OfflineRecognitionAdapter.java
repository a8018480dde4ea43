package com.lenovo.levoice.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;
import com.lenovo.menu_assistant.LVServiceRecog;

import java.util.ArrayList;

import unnamed.AppUtil;
import unnamed.ContactUtil;

/**
 * Offline recognition by the grammar engine (LasfOfflineEngineWrapper): it recognizes the
 * command words, "call &lt;contact&gt;" and "open/close &lt;app&gt;" from the VAD's speech. Results go to
 * the listener as SpeechRecognizer bundles; what does not fit the grammar is ERROR_NO_MATCH.
 */
public class OfflineRecognitionAdapter implements IRecognitionAdapter {

    private static final String TAG = "OfflineRecognitionAdapter";
    /** The grammar's contact and app templates, "$" standing for the name. */
    public static String[] contact_ops = LVServiceRecog.callCommands;
    public static String[] app_ops = LVServiceRecog.openCloseCommands;

    private RecognitionListener recognitionListener;
    private final boolean isTriggerMode;
    private LasfOfflineEngineWrapper engine;
    private String offlineResult;
    private boolean running;

    public OfflineRecognitionAdapter(RecognitionListener recognitionListener, boolean isTriggerMode) {
        this.recognitionListener = recognitionListener;
        this.isTriggerMode = isTriggerMode;
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "init trigger mode " + isTriggerMode);
        engine = LasfOfflineEngineWrapper.getInstance();
        engine.init(context, offlineListener, LasfOfflineEngineWrapper.ASR_TYPE_NORMAL);
        engine.setContactsAndApps(ContactUtil.spaceOutStrings(LVServiceRecog.commandWords), contact_ops,
                ContactUtil.spaceOutStrings(ContactUtil.getContactNames().toArray(new String[0])), app_ops,
                ContactUtil.spaceOutStrings(AppUtil.getAppNames(context)));
        engine.setLasfOfflineRecognitionListener(offlineListener);
    }

    @Override
    public void start(Intent intent) {
        offlineResult = null;
        running = true;
        engine.start();
    }

    @Override
    public void sendPcmData(byte[] buffer, int offset, int len) {
    }

    @Override
    public void sendVadData(byte[] buffer, int offset, int len) {
        if (running) {
            engine.sendData(offset == 0 ? buffer : java.util.Arrays.copyOfRange(buffer, offset, offset + len), len);
        }
    }

    @Override
    public void onEndPieceOfData() {
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            engine.stop4ASR();
        }
    }

    @Override
    public void cancel() {
        running = false;
        engine.cancel();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        stop();
    }

    @Override
    public void onVadError(int errorCode) {
        cancel();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void release() {
        running = false;
        if (engine != null) {
            engine.release();
        }
    }

    @Override
    public void setListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
    }

    @Override
    public String getOfflineRecognitionResult() {
        return offlineResult;
    }

    private static Bundle toBundle(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> results = new ArrayList<String>();
        results.add(text);
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, results);
        return bundle;
    }

    private final LasfOfflineEngineWrapper.LasfOfflineRecognitionListener offlineListener =
            new LasfOfflineEngineWrapper.LasfOfflineRecognitionListener() {
        @Override
        public void onPartialResult(String text, String cmd, int cmdType) {
            offlineResult = text;
            if (recognitionListener != null) {
                recognitionListener.onPartialResults(toBundle(text));
            }
        }

        @Override
        public void onResult(String results, String cmd, int cmdType) {
            offlineResult = results;
            if (recognitionListener != null) {
                recognitionListener.onResults(toBundle(results));
            }
        }

        @Override
        public void onError(int type, String cmd, int cmdType) {
            offlineResult = "";
            if (recognitionListener != null) {
                recognitionListener.onError(type);
            }
        }
    };
}
