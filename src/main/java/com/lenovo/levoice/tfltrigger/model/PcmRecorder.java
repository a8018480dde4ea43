/*
 * Captures microphone PCM through AudioRecord and pushes fixed-size chunks to a listener from a
 * background thread. startRecording starts the device and a thread running run. Each pass of run
 * reads one interval of audio and reports it with the milliseconds since start and a volume
 * figure. Reads and release share the object's lock, so release can null the recorder between
 * reads, and run then leaves its loop. stopRecording clears isRunning, stops and releases the
 * device, then signals speech end.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.lenovo.levoice.tfltrigger.interfaces.IRecorderListener;

public class PcmRecorder implements Runnable, IRecord {
    private static final String TAG = "PcmRecorder";
    private AudioRecord mRecorder;

    private IRecorderListener recordListener;

    private volatile boolean isRunning;

    private byte[] dataBuffer;
    private long mStartTime = 0;

    private int  cAmplitude = 0;
    private short bSamples;
    private boolean needAmplitude;

    public PcmRecorder() {
        // Defaults give 16000 * 10 / 1000 = 160 samples; at 2 bytes each in mono, every read is
        // 320 bytes.
        this((short) 1, (short) 16, getDefaultSampleRate(), 10);
    }

    public PcmRecorder(short nChannels, short bSamples, int nSamplesPerSec,
                       int timeInterval) {
        // Intervals must be whole multiples of 10 ms; an interval of 15 throws here.
        if (timeInterval % 10 != 0) {
            throw new RuntimeException("parameter error, timeInterval must be multiple of 10");
        }

        this.bSamples = bSamples;

        int frameSize = nSamplesPerSec * timeInterval / 1000;

        // create AudioRecord
        int nBufferSize = frameSize * bSamples * nChannels / 8;
        int nChannelConfig = nChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int nAudioFormat = bSamples == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

        int miniSize = AudioRecord.getMinBufferSize(nSamplesPerSec, nChannelConfig, nAudioFormat);
        // Only AudioRecord's internal buffer grows to the platform minimum; dataBuffer stays one
        // interval long.
        if (nBufferSize < miniSize) {
            nBufferSize = miniSize;
            Log.d(TAG, "Increasing buffer size to " + nBufferSize);
        }

        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, nSamplesPerSec, nChannelConfig, nAudioFormat, nBufferSize);
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            // Only clean-up Recording, no need to stop/release when it not initialized.
            mRecorder.release();
            throw new RuntimeException("Create AudioRecord error");
        }

        // create data buffer
        int nDataBufferSize = frameSize * nChannels * bSamples / 8;
        dataBuffer = new byte[nDataBufferSize];
    }

    public void init(Context context) {
    }

    public static int getDefaultSampleRate() {
        return 16000;
    }

    public int getSampleRate() {
        if (mRecorder != null) {
            return mRecorder.getSampleRate();
        }
        return getDefaultSampleRate();
    }

    private short getShort(byte low, byte high) {
        // Builds a little-endian 16-bit sample, and the high byte keeps its sign. For example, low
        // 0x10 and high 0xFF give -240.
        return (short) ((low & 0xFF) | (high << 8));
    }

    public boolean isRecording() {
        return mRecorder != null && mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public void release() {
        Log.d(TAG, "release begin");

        // Shares the lock with run's read, so the recorder is never released mid-read. If stop
        // throws IllegalStateException, the error is logged and the recorder stays in place.
        synchronized (this) {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    mStartTime = 0;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "release release");
    }

    public void removeRecordListener() {
        recordListener = null;
    }

    @Override
    public void run() {
        while (isRunning) {
            int bufferRead;
            synchronized (this) {
                if (mRecorder == null) {
                    Log.w(TAG, "readRecordData null");
                    break;
                }

                // A blocking read of up to one interval. bufferRead can be less than
                // dataBuffer.length or a negative error code, and error codes are skipped.
                bufferRead = mRecorder.read(dataBuffer, 0, dataBuffer.length);
            }
            if (bufferRead > 0) {
                if (recordListener != null) {
                    // The same dataBuffer is refilled on the next pass, so listeners must copy
                    // whatever they keep.
                    recordListener.onRecordData(dataBuffer, bufferRead, System.currentTimeMillis() - mStartTime);
                    // The volume reported here is the peak gathered from earlier buffers, because
                    // this buffer's amplitude is computed after the callback.
                    recordListener.onVolumeChanged(getMaxAmplitude());
                }
            }

            if (needAmplitude) {
                calculateAmplitude();
            }
        }
    }

    private void calculateAmplitude() {
        // Tracks the largest signed sample since the last getMaxAmplitude call. Because cAmplitude
        // starts at 0, a buffer with only negative samples leaves it unchanged.
        int max = Integer.MIN_VALUE;

        if (bSamples == 16) {
            for (int i = 0; i < dataBuffer.length / 2; i++) {
                short curSample = getShort(dataBuffer[i * 2], dataBuffer[i * 2 + 1]);
                if (curSample > max) {
                    max = curSample;
                }
            }
        } else {
            for (int i = 0, n = dataBuffer.length; i < n; ++i) {
                if (dataBuffer[i] > max) {
                    max = dataBuffer[i];
                }
            }
        }

        if (max > cAmplitude) {
            cAmplitude = max;
        }
    }

    private int getMaxAmplitude() {
        if (!isRecording()) {
            return 0;
        }

        // Reading resets the peak to 0, so each value covers only the buffers since the previous
        // read.
        int dB = cAmplitude;
        cAmplitude = 0;
        return dB;
    }

    private boolean isBladeX() {
        return "K606F".equalsIgnoreCase(Build.DEVICE);
    }

    public void setAmplitudeEnabled(boolean on) {
        needAmplitude = on;
    }

    public void setRecordListener(IRecorderListener listener) {
        recordListener = listener;
    }

    public void startRecording() {
        if (isRunning) {
            Log.d(TAG, "already start");
            return;
        }
        isRunning = true;
        // recordListener must be set before starting, because it is called here without a null
        // check.
        recordListener.onSpeechBegin();

        Log.d(TAG, "startRecording begin");
        // If the device is already recording, this returns with isRunning set but no new reader
        // thread and mStartTime at 0.
        if (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mStartTime = 0;
            Log.e(TAG, "startRecording RECORDSTATE_RECORDING");
            return;
        }
        mRecorder.startRecording();
        mStartTime = System.currentTimeMillis();
        new Thread(this, TAG).start();
        Log.d(TAG, "startRecording release");
    }

    public void stopRecording() {
        if (!isRunning) {
            Log.d(TAG, "already stopped");
            return;
        }
        isRunning = false;
        mStartTime = 0;

        if (mRecorder != null) {
            mRecorder.stop();
        }
        // release calls stop again inside its try block and then nulls the recorder. The listener
        // must still be set for onSpeechEnd.
        release();
        recordListener.onSpeechEnd();
        Log.d(TAG, "stopRecording");
    }
}
