/*
 * Bridges the IRecognitionAdapter calls to the shared online recognizer and, in trigger mode, also
 * runs the offline engine wrapper alongside it. Speech buffers and speech-boundary events go to
 * the online recognizer, while raw PCM goes to the offline engine. Every offline-engine call is
 * posted to one "osr" HandlerThread, so engine init, start, feeding, stop and release run on that
 * thread in the order they were called. init must run before start, stop, cancel or the speech
 * events, because those use the recognizer and the osr handler that init creates. Offline results
 * come back through a private listener that keeps the latest text for getOfflineRecognitionResult.
 */
package com.lenovo.levoice.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.RecognitionListener;

import com.lenovo.lasf.speech.LenovoSpeechRecognizer;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;
import com.lenovo.menu_assistant.LVServiceRecog;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.ContactUtil;

public class OnlineRecognitionAdapter implements IRecognitionAdapter {
    private static final String TAG = "OnlineRecognitionAdapter";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognitionListener recognitionListener;
    private LenovoSpeechRecognizer speechRecognizer;
    /**
     * Fixed at construction. It puts the recognizer in one-shot mode and turns on the whole
     * offline path, including the osr thread.
     */
    private boolean isTriggerMode;

    private Handler mOsrHandler;
    private HandlerThread mOsrThread;
    private LasfOfflineEngineWrapper mLasfOfflineEngineWrapper;

    /**
     * Latest offline text, or null until the first offline callback. The wrapper posts its
     * callbacks to the main looper, so this field is written on the main thread.
     */
    private String offlineResult;

    public OnlineRecognitionAdapter(RecognitionListener recognitionListener, boolean isTriggerMode) {
        this.recognitionListener = recognitionListener;
        this.isTriggerMode = isTriggerMode;
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "init");
        speechRecognizer = LenovoSpeechRecognizer.getInstance();
        speechRecognizer.setRecognitionListener(recognitionListener);
        speechRecognizer.init(AppContext.getContext());
        speechRecognizer.setIsOneShot(isTriggerMode);
        if (isTriggerMode) {
            // The thread is created only once, so a second init reuses the existing thread and
            // handler.
            if (mOsrThread == null) {
                mOsrThread = new HandlerThread("osr");
                mOsrThread.start();
                mOsrHandler = new Handler(mOsrThread.getLooper());
            }

            // Runs on the osr thread. It gets the engine singleton and gives it the command words,
            // contacts and app names with their op lists. If the wrapper already exists, this is
            // skipped, so a later init does not refresh those lists.
            mOsrHandler.post(() -> {
                if (mLasfOfflineEngineWrapper == null) {
                    Log.d(TAG, " lasf offline init: ");
                    mLasfOfflineEngineWrapper = LasfOfflineEngineWrapper.getInstance();
                    mLasfOfflineEngineWrapper.init(context, mLasfOfflineRecognitionListener, 0);
                    mLasfOfflineEngineWrapper.setContactsAndApps(ContactUtil.spaceOutStrings(LVServiceRecog.commandWords), OfflineRecognitionAdapter.contact_ops, ContactUtil.spaceOutStrings(ContactUtil.getContactNames().toArray(new String[0])), OfflineRecognitionAdapter.app_ops, ContactUtil.spaceOutStrings(AppUtil.getAppNames(AppContext.getContext())));
                    mLasfOfflineEngineWrapper.setLasfOfflineRecognitionListener(mLasfOfflineRecognitionListener);
                }
            });
        }

    }


    @Override
    public void start(Intent intent) {
        Log.i(TAG, "start");
        speechRecognizer.startListening(intent);
        if (isTriggerMode) {
            // Queued behind init's task on the same looper, so the wrapper already exists when
            // this runs, provided init was called first.
            mOsrHandler.post(() -> {
                mLasfOfflineEngineWrapper.start();
            });
        }

    }

    @Override
    public void sendPcmData(byte[] buffer, int offset, int len) {
        if (isTriggerMode) {
            // PCM is only used in trigger mode. The null check covers data that arrives before the
            // init task has run or after release.
            mOsrHandler.post(() -> {
                if (mLasfOfflineEngineWrapper != null) {
                    mLasfOfflineEngineWrapper.sendData(buffer, len);
                }
            });
        }

    }


    @Override
    public void sendVadData(byte[] buffer, int offset, int len) {
        // Speech buffers go to the online recognizer in both modes. Before init or after release
        // the data is dropped.
        if (speechRecognizer != null) {
            speechRecognizer.onSpeexBufferReceived(buffer, offset, len);
        }
    }

    @Override
    public void onEndPieceOfData() {
        //do nothing
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop");
        speechRecognizer.stopListening();
        speechRecognizer.onEndOfSpeech();
        if (isTriggerMode) {
            mOsrHandler.post(() -> {
                // stop4ASR only closes the engine's input, so the engine can still deliver its
                // final result afterwards.
                mLasfOfflineEngineWrapper.stop4ASR();
            });
        }

    }

    @Override
    public void cancel() {
        speechRecognizer.cancel();
        if (isTriggerMode) {
            mOsrHandler.post(() -> {
                mLasfOfflineEngineWrapper.stop4ASR();
                mLasfOfflineEngineWrapper.cancel();
            });
        }

    }

    @Override
    public void onBeginningOfSpeech() {
        speechRecognizer.onBeginningOfSpeech();
    }

    @Override
    public void onEndOfSpeech() {
        speechRecognizer.onEndOfSpeech();
    }

    @Override
    public void onVadError(int errorCode) {
        speechRecognizer.onVadError(errorCode);
    }

    @Override
    public boolean isRunning() {
        // Returns false in every case.
        return false;
    }

    @Override
    public void release() {
        Log.i(TAG, "release");
        if (speechRecognizer != null) {
            try {
                // A failure in destroy is only printed, so teardown of the offline engine still
                // goes ahead.
                speechRecognizer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            speechRecognizer = null;
        }
        if (isTriggerMode) {
            // The engine release is posted before quitSafely. quitSafely still processes messages
            // that are already due, so the release runs before the looper stops. Nulling the
            // thread makes the next init create a new one.
            mOsrHandler.post(() -> {
                if (mLasfOfflineEngineWrapper != null) {
                    mLasfOfflineEngineWrapper.release();
                    mLasfOfflineEngineWrapper = null;
                }
            });
            mOsrThread.quitSafely();
            mOsrThread = null;
        }
    }

    @Override
    public void setListener(RecognitionListener recognitionListener) {
        // Also stored in the field, so a later init passes this listener to the recognizer.
        this.recognitionListener = recognitionListener;
        if (speechRecognizer != null) {
            speechRecognizer.setRecognitionListener(recognitionListener);
        }
    }

    @Override
    public String getOfflineRecognitionResult() {
        return offlineResult;
    }

    /**
     * Each callback overwrites offlineResult. A partial result gives interim text, the final
     * result replaces it, and an error leaves an empty string rather than stale text.
     */
    private final LasfOfflineEngineWrapper.LasfOfflineRecognitionListener mLasfOfflineRecognitionListener = new LasfOfflineEngineWrapper.LasfOfflineRecognitionListener() {

        @Override
        public void onError(int type, String cmd, int cmdType) {
            Log.d(TAG, "onError: " + type);
            offlineResult = "";
        }

        @Override
        public void onPartialResult(String result, String cmd, int cmdType) {
            Log.v(TAG, "onPartialResult: " + result);
            offlineResult = result;
        }

        @Override
        public void onResult(String result, String cmd, int cmdType) {
            Log.d(TAG, "onResult: " + result);
            offlineResult = result;
        }
    };
}
