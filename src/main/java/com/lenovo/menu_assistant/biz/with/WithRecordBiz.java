package com.lenovo.menu_assistant.biz.with;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lenovo.lasf.util.Log;

/**
 * The companion's microphone: records 16 kHz mono PCM on its own thread and hands each chunk to
 * the callback with its volume (0-100), until stopRecord.
 */
public enum WithRecordBiz {
    INIT;

    private static final String TAG = "WithRecordBiz";
    private static final int SAMPLE_RATE = 16000;

    public interface RecordCallBack {
        void onAsrVolume(int volume);

        void sendPcm(byte[] pcmData, int offset, int length);
    }

    private volatile boolean recording;
    private volatile Thread recordThread;

    @SuppressLint("MissingPermission")
    public synchronized void startRecord(Context context, final RecordCallBack callBack) {
        if (recording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1280);
        recording = true;
        recordThread = new Thread(() -> {
            AudioRecord record = null;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                record.startRecording();
                byte[] buffer = new byte[1280];
                while (recording && recordThread == Thread.currentThread()) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        callBack.onAsrVolume(volumeOf(buffer, read));
                        callBack.sendPcm(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "record error: " + e.getMessage());
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (Exception ignored) {
                    }
                    record.release();
                }
                synchronized (this) {
                    if (recordThread == Thread.currentThread()) {
                        recording = false;
                    }
                }
            }
        }, "with record");
        recordThread.start();
    }

    public synchronized void stopRecord() {
        recording = false;
        recordThread = null;
    }

    /** Mean absolute amplitude of the 16-bit samples, scaled to 0-100. */
    static int volumeOf(byte[] data, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            sum += Math.abs((short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8)));
        }
        return samples == 0 ? 0 : (int) (sum * 100 / samples / Short.MAX_VALUE);
    }
}
