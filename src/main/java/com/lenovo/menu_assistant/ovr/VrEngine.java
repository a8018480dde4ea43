package com.lenovo.menu_assistant.ovr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lenovo.lasf.util.Log;

import java.util.List;

import unnamed.OfflineSpeechRecognizer;
import unnamed.VoiceResultCallback;

/**
 * Offline keyword listening for OvrService and the show-mode music screen: records 16 kHz mono
 * PCM from the microphone and feeds it to the offline recogniser, which reports the keywords set
 * by setEngineWords through the VoiceResultCallback.
 */
public class VrEngine {
    private static final String TAG = "VrEngine";
    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private OfflineSpeechRecognizer recognizer;
    private final String[] stringParams = new String[8];
    private boolean continuous;
    private volatile AudioRecord audioRecord;
    private Thread recordThread;
    /** Set by the recogniser from the start of speech to the end of its session. */
    private static volatile boolean recognizing;

    public VrEngine(Context context) {
        this.context = context;
    }

    public static void setRecognizing(boolean value) {
        recognizing = value;
        Log.d(TAG, "recognizing: " + value);
    }

    public void initEngine(VoiceResultCallback callback) {
        if (recognizer == null) {
            recognizer = new OfflineSpeechRecognizer(context);
            recognizer.initVad();
            recognizer.initRecognizer();
        }
        recognizer.setListener(callback);
    }

    /** 0: scene, 1: session mode ("continue" keeps listening after a result). */
    public void setStringParam(int key, String value) {
        if (key >= 0 && key < stringParams.length) {
            stringParams[key] = value;
        }
    }

    /** 3: raw results (the recogniser's text instead of the matched keyword). */
    public void setBoolParam(int key, boolean value) {
        if (key == 3 && recognizer != null) {
            recognizer.setRawResults(value);
        }
    }

    /** 4: the recogniser's engine option. */
    public void setIntParam(int key, int value) {
        if (key == 4 && recognizer != null) {
            recognizer.setEngineOption(value);
        }
    }

    public void setEngineWords(List<String> words) {
        if (recognizer != null) {
            recognizer.setPreferredCommands(words);
        }
    }

    public void setEngineFlag(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isContinuous() {
        return continuous || "continue".equals(stringParams[1]);
    }

    public synchronized void startTask() throws OvrService.EngineException {
        if (audioRecord != null) {
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
        } catch (RuntimeException e) {
            throw new OvrService.EngineException("recorder unavailable: " + e.getMessage());
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            throw new OvrService.EngineException("recorder did not start");
        }
        audioRecord = record;
        recognizer.setSessionEnded(false);
        final OfflineSpeechRecognizer engine = recognizer;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[3200];
            while (audioRecord == record) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0 && audioRecord == record) {
                    engine.sendAudioData(buffer, read);
                }
                if (engine.isSessionEnded() && isContinuous()) {
                    engine.setSessionEnded(false);
                }
            }
        }, TAG);
        recordThread.start();
    }

    public synchronized void stopTask() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            record.release();
        }
        if (recognizer != null) {
            recognizer.stopRecognition();
        }
    }

    public void exit() {
        stopTask();
        Thread thread = recordThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (recognizer != null) {
            recognizer.releaseRecognizer();
            recognizer.releaseVad();
            recognizer = null;
        }
    }
}
