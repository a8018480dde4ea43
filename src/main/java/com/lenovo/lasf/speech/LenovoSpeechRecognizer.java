package com.lenovo.lasf.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;

/**
 * The cloud recognizer. startListening reads the recognizer Intent into a Config and opens the
 * web decoders it names (cmd or iat scene) through a DecoderManagerImpl; the VAD's audio
 * (onSpeexBufferReceived) goes to them until onEndOfSpeech ends the speech. Results come back to
 * the RecognitionListener on the main thread as SpeechRecognizer bundles.
 */
public class LenovoSpeechRecognizer implements VadListener, DecoderListener {

    private static final String TAG = "LenovoSpeechRecognizer";
    private static LenovoSpeechRecognizer instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DecoderManagerImpl decoderManager;
    private RecognitionListener recognitionListener;
    private boolean isOneShot;
    private volatile boolean vadErrorOccurred;
    private volatile boolean listening;

    public static synchronized LenovoSpeechRecognizer getInstance() {
        if (instance == null) {
            instance = new LenovoSpeechRecognizer();
        }
        return instance;
    }

    public void init(Context context) {
        LenovoSTT.init(context);
        if (decoderManager == null) {
            decoderManager = new DecoderManagerImpl(new LasfWebCmdDecoderImpl(LenovoSTT.sContext),
                    new LasfWebIatDecoderImpl(LenovoSTT.sContext));
            decoderManager.setDecoderListener(this);
        }
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.recognitionListener = listener;
    }

    /** One-shot: the session began with the wake word, which the first result may still hold. */
    public void setIsOneShot(boolean isOneShot) {
        this.isOneShot = isOneShot;
    }

    public void startListening(Intent intent) {
        Log.i(TAG, "startListening oneShot " + isOneShot);
        vadErrorOccurred = false;
        try {
            Config config = new Config(intent);
            config.rich(LenovoSTT.sContext);
            decoderManager.open(config);
            decoderManager.startRecognize();
            listening = true;
            final RecognitionListener listener = recognitionListener;
            if (listener != null) {
                mainHandler.post(() -> listener.onReadyForSpeech(new Bundle()));
            }
        } catch (LasfException e) {
            onError(e.getErrorCode());
        } catch (Exception e) {
            Log.w(TAG, "bad recognizer intent: " + e.getMessage());
            onError(SpeechRecognizer.ERROR_CLIENT);
        }
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        try {
            decoderManager.stopRecognize();
        } catch (LasfException e) {
            Log.w(TAG, "stop: " + e.getMessage());
        }
    }

    public void cancel() {
        listening = false;
        if (decoderManager == null) {
            return;
        }
        try {
            decoderManager.abortRecognize();
            decoderManager.close();
        } catch (LasfException e) {
            Log.w(TAG, "cancel: " + e.getMessage());
        }
    }

    public void destroy() {
        cancel();
        recognitionListener = null;
    }

    public boolean isVadErrorOccurred() {
        return vadErrorOccurred;
    }

    @Override
    public void onSpeexBufferReceived(byte[] buffer, int offset, int length) {
        if (listening) {
            try {
                decoderManager.processSpeexData(buffer, offset, length);
                decoderManager.processData(buffer, offset, length);
            } catch (LasfException e) {
                Log.w(TAG, "data: " + e.getMessage());
            }
        }
    }

    /** The VAD's whole input; only its speech (onSpeexBufferReceived) is decoded. */
    @Override
    public void onAudioBufferReceived(byte[] buffer, int offset, int length) {
    }

    @Override
    public void onBeginPieceOfData() {
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onEndOfSpeech() {
        if (!listening) {
            return;
        }
        try {
            decoderManager.speechFinish();
        } catch (LasfException e) {
            Log.w(TAG, "speechFinish: " + e.getMessage());
        }
    }

    @Override
    public void onEndPieceOfData() {
    }

    @Override
    public void onVadError(int errorCode) {
        vadErrorOccurred = true;
        cancel();
    }

    @Override
    public void onError(final int errorCode) {
        listening = false;
        final RecognitionListener listener = recognitionListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onError(errorCode));
        }
    }

    @Override
    public void onPartialResult(DecoderResult partialResult, boolean isLastPartial) {
        final RecognitionListener listener = recognitionListener;
        if (listener != null) {
            final Bundle bundle = toBundle(partialResult);
            mainHandler.post(() -> listener.onPartialResults(bundle));
        }
    }

    @Override
    public void onResult(DecoderResult result, boolean isLast) {
        if (isLast) {
            listening = false;
        }
        final RecognitionListener listener = recognitionListener;
        if (listener != null) {
            final Bundle bundle = toBundle(result);
            mainHandler.post(() -> listener.onResults(bundle));
        }
    }

    private static Bundle toBundle(DecoderResult result) {
        Bundle bundle = new Bundle();
        ArrayList<String> texts = new ArrayList<String>();
        for (String text : result.results) {
            texts.add(text);
        }
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        bundle.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, result.scores);
        return bundle;
    }
}
