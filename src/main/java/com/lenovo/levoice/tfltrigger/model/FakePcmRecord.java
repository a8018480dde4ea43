/*
 * Stands in for a microphone by handing the same byte buffer, filled with 1s, to the listener
 * every callbackInterval milliseconds on its own thread. startRecording sets the volatile
 * isRunning flag and starts that thread. stopRecording clears the flag, which ends the loop after
 * its current pass. init, release and the amplitude setting do nothing.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;

import com.lenovo.levoice.tfltrigger.interfaces.IRecorderListener;

public class FakePcmRecord implements IRecord {
    private IRecorderListener recorderListener;
    private volatile boolean isRunning;

    private byte[] emptyBuffer;

    private int callbackInterval;


    public boolean isRecording() {
        return isRunning;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void setAmplitudeEnabled(boolean needAmplitude) {

    }

    public void setRecordListener(IRecorderListener listener) {
        recorderListener = listener;
    }

    public void startRecording() {
        isRunning = true;
        DataThread dataThread = new DataThread();
        dataThread.start();
    }

    public void stopRecording() {
        isRunning = false;
    }


    public FakePcmRecord() {
        // Defaults are mono, 16-bit, 16000 Hz and 10 ms, giving 160 samples or 320 bytes per
        // callback.
        this((short) 1, (short) 16, 16000, 10);
    }

    public FakePcmRecord(short nChannels, short bSamples, int nSamplesPerSec,
                     int timeInterval) {
        if (timeInterval % 10 != 0) {
            throw new RuntimeException("parameter error, timeInterval must be multiple of 10");
        }

        // Samples per callback: 16000 * 10 / 1000 = 160.
        int frameSize = nSamplesPerSec * timeInterval / 1000;

        // create data buffer
        int nDataBufferSize = frameSize * nChannels * bSamples / 8;
        emptyBuffer = new byte[nDataBufferSize];
        for (int i = 0; i < nDataBufferSize; i++) {
            emptyBuffer[i] = 1;
        }

        callbackInterval = timeInterval;
    }

    public class DataThread extends Thread {
        private DataThread() {
        }

        @Override
        public void run() {
            while (isRunning) {
                long beginTime = System.currentTimeMillis();
                if (recorderListener != null && isRunning) {
                    // The timestamp is always 0, and the listener receives the shared buffer
                    // itself rather than a copy.
                    recorderListener.onRecordData(emptyBuffer, emptyBuffer.length, 0);
                }
                // Subtracting the time spent in the callback keeps the period near
                // callbackInterval. A callback that runs longer than the interval skips the sleep
                // entirely.
                long sleepTime = callbackInterval - (System.currentTimeMillis() - beginTime);
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
