package com.lenovo.levoice.asr;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.speech.LenovoSpeechRecognizer;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.asr.AsrNetBiz;

/**
 * Online recognition by the cloud recognizer (LenovoSpeechRecognizer). It readies the server
 * connection first (AsrNetBiz, then onInit). It finds the speech in the raw audio itself: the
 * first loud frame (a peak above SPEECH_LEVEL) begins it, END_SILENCE_MS of quiet after it ends it; no speech within
 * NO_SPEECH_MS is ERROR_SPEECH_TIMEOUT.
 */
public class NewASRAdapter implements IRecognitionAdapter {

    private static final String TAG = "NewASRAdapter";
    /** Peak sample value above which a frame counts as speech. */
    static final int SPEECH_LEVEL = 1000;
    static final int END_SILENCE_MS = 700;
    static final int NO_SPEECH_MS = 6000;
    private static final int BYTES_PER_MS = 32;

    private RecognitionListener recognitionListener;
    private final LenovoSpeechRecognizer recognizer;
    private volatile boolean running;
    private boolean speaking;
    private long silentBytes;
    private long bytesBeforeSpeech;

    public NewASRAdapter(Context context, RecognitionListener listener, AsrNetBiz.AsrNetCallBack callBack) {
        this.recognitionListener = listener;
        recognizer = LenovoSpeechRecognizer.getInstance();
        init(context);
        AsrNetBiz.INIT.connect(context, callBack);
    }

    @Override
    public void init(Context context) {
        recognizer.init(context);
        recognizer.setRecognitionListener(recognitionListener);
        recognizer.setIsOneShot(false);
    }

    @Override
    public void start(Intent intent) {
        speaking = false;
        silentBytes = 0;
        bytesBeforeSpeech = 0;
        running = true;
        recognizer.startListening(intent);
    }

    @Override
    public void sendPcmData(byte[] buffer, int offset, int len) {
        if (!running) {
            return;
        }
        boolean loud = level(buffer, offset, len) > SPEECH_LEVEL;
        if (!speaking) {
            if (!loud) {
                bytesBeforeSpeech += len;
                if (bytesBeforeSpeech >= (long) NO_SPEECH_MS * BYTES_PER_MS) {
                    running = false;
                    recognizer.cancel();
                    recognitionListener.onError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
                }
                return;
            }
            speaking = true;
            recognitionListener.onBeginningOfSpeech();
        }
        recognizer.onSpeexBufferReceived(buffer, offset, len);
        silentBytes = loud ? 0 : silentBytes + len;
        if (silentBytes >= (long) END_SILENCE_MS * BYTES_PER_MS) {
            Log.d(TAG, "end of speech");
            running = false;
            recognizer.onEndOfSpeech();
            recognitionListener.onEndOfSpeech();
        }
    }

    /** Peak absolute value of the 16-bit little-endian samples. */
    private static int level(byte[] buffer, int offset, int len) {
        int peak = 0;
        for (int i = 0; i < len / 2; i++) {
            peak = Math.max(peak, Math.abs((short) ((buffer[offset + 2 * i] & 0xff) | (buffer[offset + 2 * i + 1] << 8))));
        }
        return peak;
    }

    @Override
    public void sendVadData(byte[] buffer, int offset, int len) {
        recognizer.onSpeexBufferReceived(buffer, offset, len);
    }

    @Override
    public void onEndPieceOfData() {
    }

    @Override
    public void stop() {
        running = false;
        recognizer.stopListening();
    }

    @Override
    public void cancel() {
        running = false;
        recognizer.cancel();
    }

    @Override
    public void onBeginningOfSpeech() {
        recognizer.onBeginningOfSpeech();
    }

    @Override
    public void onEndOfSpeech() {
        recognizer.onEndOfSpeech();
    }

    @Override
    public void onVadError(int errorCode) {
        recognizer.onVadError(errorCode);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void release() {
        running = false;
        recognizer.destroy();
    }

    @Override
    public void setListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
        recognizer.setRecognitionListener(recognitionListener);
    }

    @Override
    public String getOfflineRecognitionResult() {
        return null;
    }
}
