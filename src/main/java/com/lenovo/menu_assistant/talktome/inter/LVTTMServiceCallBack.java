package com.lenovo.menu_assistant.talktome.inter;

import android.content.Context;

import java.util.Timer;

/**
 * for service call back
 */
public interface LVTTMServiceCallBack {
    /**
     * Cancels the flow in progress.
     */
    void cancelCurrentFlow();

    /**
     * cancel recognize
     */
    void cancelRecognize();

    /**
     * change beep stream
     */
    void changeBeepStream();

    /**
     * get context
     */
    Context getContext();

    /**
     * get timer
     */
    Timer getTimer();

    /**
     * is in process
     */
    boolean isInProcess();

    /**
     * on error
     */
    void onError(int error);

    /**
     * partial result callback
     */
    void onPartialResult(String result);

    /**
     * result callback
     */
    void onResults(String result);

    /**
     * set interruption
     */
    void setInterruption(boolean isInterrupt);

    /**
     * speak
     */
    void speak(String text, TTSListener callback, boolean isRead);

    /**
     * start recognize
     */
    void startRecognize();

    /**
     * stop talk to me
     */
    void stopTTMService();

    /**
     * stop tts
     */
    void stopTTS();
}
