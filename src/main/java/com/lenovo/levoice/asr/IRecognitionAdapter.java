package com.lenovo.levoice.asr;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;

/**
 * A recognition engine as ASRUtils drives it: raw audio (sendPcmData), the VAD's speech
 * (sendVadData) and the VAD's events in, results out to the RecognitionListener.
 */
public interface IRecognitionAdapter {

    void init(Context context);

    void start(Intent intent);

    void sendPcmData(byte[] buffer, int offset, int len);

    void sendVadData(byte[] buffer, int offset, int len);

    void onEndPieceOfData();

    void stop();

    void cancel();

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onVadError(int errorCode);

    boolean isRunning();

    void release();

    void setListener(RecognitionListener recognitionListener);

    String getOfflineRecognitionResult();
}
