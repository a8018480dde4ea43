/*
 * Keeps one shared recorder object that runs one of three audio sources (a local-socket recorder,
 * a MotoAudioRecorder or a VREngineRecorder) and passes each source this object as its listener.
 * startRecord picks the source: a socket when a port is known, the moto recorder when
 * isTriggerWakeUp is set, and the engine recorder otherwise. It then starts that source on its own
 * thread. Incoming bytes reach onReceivedData, which turns them into 16-bit samples and stores
 * them in mDataBuffer while holding that buffer's monitor. The reader thread from getRecordData
 * takes out blocks of samples, reports their RMS level and, while the status is WORKING, passes
 * them to the listener as bytes. When needRecordFirst is false, startRecord also starts the reader
 * and blocks until setStartRecordFlag or stopRecord releases it.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;
import android.provider.Settings;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.recorder.LocalSocketAudioRecord;
import com.lenovo.levoice.recorder.VREngineDataBuffer;
import com.lenovo.levoice.recorder.VREngineRecorder;
import com.lenovo.levoice.recorder.VREngineRecorder.RecordStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AudioRecordFactory;
import unnamed.MotoAudioRecorder;
import unnamed.StoragePathHelper;

public class RecordUtil implements VREngineRecorder.VRRecorderListener {
    private static final String TAG = "RecordUtil";
    /**
     * Capacity given to the shared sample buffer; if a write into the buffer throws,
     * onReceivedData reports error code 3.
     */
    public static final int MAX_BUFFER_SIZE = 640000;
    /**
     * Set once by getInstance; volatile so that the unlocked first check there sees a fully built
     * object.
     */
    private static volatile RecordUtil instance = null;
    // stopRecord clears the recorders from another thread: the reader and start threads read
    // each one once into a local before they check and use it.
    private volatile MotoAudioRecorder mMotoAudioRecorder = null;
    private volatile LocalSocketAudioRecord mSocketRecord = null;
    /**
     * Set through setOnRecordReceivedListener; the reader thread calls sendVoiceData on it for
     * every WORKING block without a null check, so it should be set before reading starts.
     */
    private OnRecordReceivedListener mOnRecordReceivedListener;
    private volatile VREngineRecorder mVREngineRecorder;
    private OnRecordStarted onRecordStarted;
    /**
     * Written by the source callback in onReceivedData and drained by the reader thread, both
     * while holding this object's monitor; startRecord resets it before each new start.
     */
    private final VREngineDataBuffer mDataBuffer = new VREngineDataBuffer(
            MAX_BUFFER_SIZE);
    private final boolean IS_NEED_WRITE_VOICE_DATA_ON_SDCARD = false;
    private Context mContext;
    /**
     * Held by cancel and by onRecordError; onRecordError calls cancel while holding it, which
     * works because Java monitors are reentrant. stopRecord does not take it.
     */
    private final Object lock = new Object();
    /**
     * Static and shared by all sessions. startRecord clears it before each start, waits on the
     * mutex and returns this value.
     */
    private static boolean sStartRecorderSuccess;
    private static final Object sStartRecorderSuccessMutex = new Object();
    /**
     * The condition the start wait loops on, so a wake-up that arrives before the wait, or a
     * spurious one, is still handled correctly; setStartRecordFlag and stopRecord set it.
     */
    private static boolean sStartRecorderFlagSet;
    /**
     * -1 means no one-shot port. setOneShotSocket sets it, startRecord uses it once and then puts
     * it back to -1, and isTriggerMode reports whether it is positive.
     */
    private int mSocketPort = -1;

    /**
     * public interface of RecordUtil
     */
    public interface OnRecordReceivedListener {
        /**
         * Gets little-endian 16-bit PCM built by processData; start is always 0 and len is always
         * twice the sample count.
         */
        void sendVoiceData(byte[] data, int start, int len);

        /**
         * Gets the code passed to onRecordError, for example 3 when a buffer write fails; cancel
         * runs right after this call.
         */
        void onError(int errorCode);

        void onReadyForSpeech();

        /**
         * Gets the root mean square of the raw sample values of each block read, so the value runs
         * from 0 to 32768.
         */
        void checkRmsChanged(float value);
    }

    public interface OnRecordStarted {
        void onRecordStarted();
    }

    /**
     * Called only by getInstance, so the context given by the first caller is kept for good, and
     * contexts passed later are ignored.
     */
    private RecordUtil(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * The RMS level of the first length samples of the block is passed on, as a float.
     */
    private void CheckRmsChange(short[] data, int length) {
        // Example: samples {3, -4} give a sum of 9 + 16 = 25 and 25 / 2 = 12.5, and the square
        // root of 12.5 is about 3.54. A length of 0 sends nothing, which avoids a division by
        // zero.
        if (length > 0 && mOnRecordReceivedListener != null) {
            double sum = 0;
            for (int i = 0; i < length; i++) {
                sum += (double) data[i] * data[i];
            }
            mOnRecordReceivedListener.checkRmsChanged((float) Math.sqrt(sum / length));
        }

    }

    /**
     * Double-checked locking: only the first call creates the object, and a later context argument
     * has no effect.
     */
    public static RecordUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordUtil.class) {
                if (instance == null) {
                    Log.i(TAG, "create instance: ");
                    instance = new RecordUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the value that a blocked startRecord returns and wakes it up. Because the flag stays
     * set, a call made before the wait starts still releases the wait.
     */
    public static void setStartRecordFlag(boolean booleanFlag) {
        try {
            Log.d(TAG, "setStartRecordFlag: " + booleanFlag);
            synchronized (sStartRecorderSuccessMutex) {
                sStartRecorderSuccess = booleanFlag;
                sStartRecorderFlagSet = true;
                sStartRecorderSuccessMutex.notifyAll();
            }
        } catch (Exception e) {
            Log.w(TAG, "setStartRecordFlag catch exception: " + e.getMessage());
        }
    }

    /**
     * Releases whichever sources exist and clears the fields. The engine recorder is stopped only
     * when it is not IDLE. With the fields null, the reader loop exits the next time the buffer is
     * empty.
     */
    public void cancel() {

        Log.i(TAG, "cancel");
        try {
            synchronized (lock) {
                if (null != mSocketRecord) {
                    mSocketRecord.stop();
                    mSocketRecord.release();
                    mSocketRecord = null;
                }
                if (null != mMotoAudioRecorder) {
                    mMotoAudioRecorder.release();
                    mMotoAudioRecorder = null;
                }
                if (null != mVREngineRecorder) {
                    if (mVREngineRecorder.getStatus() != RecordStatus.IDLE) {
                        mVREngineRecorder.stop();
                    }
                    mVREngineRecorder = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cancel error : " + e);
        }
    }

    /**
     * Each call starts a new reader thread, and the thread runs until the buffer is empty and the
     * active source has stopped or been cleared.
     */
    public void getRecordData() {
        Log.i(TAG, "getRecordData... ");
        new Thread(new Runnable() {

            public void run() {
                // 320 samples, which is 640 bytes, per read.
                short[] data = new short[640 / 2];
                FileOutputStream writeStream = null;
                boolean needWriteData = false;
                try {
                    boolean isSavePcm = false;
                    // A PCM dump needs the secure setting to be exactly 1 and a socket source at
                    // the moment the thread starts.
                    int isSavePcmSetting = Settings.Secure.getInt(
                            mContext.getContentResolver(),
                            "levoice_log_savepcm", 0);
                    if (isSavePcmSetting == 1) {
                        isSavePcm = true;
                    }
                    if (isSavePcm && mSocketRecord != null) {
                        needWriteData = true;
                    }
                    Log.d(TAG, "save flag : " + needWriteData);

                    if (needWriteData) {

                        // The dump goes to process_<MMdd-HHmmss>.pcm under the storage path. The
                        // folder is created if needed, and an existing file with the same name is
                        // deleted first.
                        final long date = Calendar.getInstance()
                                .getTimeInMillis();
                        final String time = new SimpleDateFormat("MMdd-HHmmss",
                                Locale.CHINA).format(date);
                        File file = new File(StoragePathHelper.getStoragePath() + "/process_" + time + ".pcm");
                        File f = new File(StoragePathHelper.getStoragePath());
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        Log.d(TAG, "Save: " + file);
                        if (file.exists()) {
                            file.delete();
                        }
                        Log.d(TAG, "run: " + file);
                        // If any step of setting up the dump throws, the exception is logged and
                        // writeStream stays null, so recording goes on without a dump.
                        writeStream = new FileOutputStream(file);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }

                boolean isFirst = true;
                int readDataSize = data.length;
                Log.d(TAG, "begin to get record data: ");
                try {
                    while (true) {
                        // The request size is set again on each pass because the previous read's
                        // return value overwrote it.
                        readDataSize = data.length;
                        synchronized (mDataBuffer) {
                            readDataSize = mDataBuffer.readFullShort(data,
                                    readDataSize);
                        }
                        if (readDataSize > 0) {
                            CheckRmsChange(data, readDataSize);
                            // Blocks read while the status is not WORKING still produce an RMS
                            // report but are dropped without being sent.
                            if (getStatus() == RecordStatus.WORKING) {
                                // onRecordStarted fires once per reader thread, on the first block
                                // sent.
                                if (isFirst && onRecordStarted != null) {
                                    onRecordStarted.onRecordStarted();
                                    isFirst = false;
                                }

                                byte[] newData = processData(writeStream, data,
                                        readDataSize);
                                mOnRecordReceivedListener.sendVoiceData(newData,
                                        0, newData.length);
                            }
                        }

                        // Empty read: each recorder field is copied once because stopRecord can
                        // clear the fields at any time. The moto check runs before the engine
                        // check, so the engine status counts only when there is no moto recorder.
                        // If no exit condition holds, the loop polls again after 1 ms.
                        if (readDataSize <= 0) {
                            LocalSocketAudioRecord socketRecord = mSocketRecord;
                            MotoAudioRecorder motoRecorder = mMotoAudioRecorder;
                            VREngineRecorder engineRecorder = mVREngineRecorder;
                            if (socketRecord != null && socketRecord.isRecording() == false) {
                                Log.w(TAG, "data is empty, record is not working, break ");
                                break;
                            }
                            if (motoRecorder != null) {
                                if (motoRecorder.isRecording() == false) {
                                    Log.w(TAG, "data is empty, moto record is not working, break: ");
                                    break;
                                }
                            } else if (engineRecorder != null) {
                                if (engineRecorder.getStatus() == RecordStatus.IDLE) {
                                    Log.w(TAG, "data is empty, record status is IDLE, break");
                                    break;
                                }
                            } else if (socketRecord == null
                                    && motoRecorder == null
                                    && engineRecorder == null) {
                                Log.d(TAG, "no audio record, break");
                                break;
                            }
                            Thread.sleep(1);
                        }
                    }

                } catch (InterruptedException e) {
                    Log.w(TAG, "interrupted " + e.getMessage());
                } catch (Exception e) {
                    Log.w(TAG, "Exception : " + e.getMessage());
                } catch (Throwable e) {
                    Log.w(TAG, "Throwable : " + e.getMessage());
                }
                // The dump is closed whether the loop ended by a break, an interrupt or any other
                // throwable.
                if (writeStream != null) {
                    try {
                        writeStream.close();
                    } catch (Exception e) {
                        Log.w(TAG, "close error : " + e.getMessage());
                    }
                }

                Log.i(TAG, "getRecordData finished");
            }
        }, "get record data thread").start();
    }

    /**
     * get Status
     *
     * @return RecordStatus
     */
    public RecordStatus getStatus() {
        LocalSocketAudioRecord socketRecord = mSocketRecord;
        MotoAudioRecorder motoRecorder = mMotoAudioRecorder;
        VREngineRecorder engineRecorder = mVREngineRecorder;
        if (socketRecord != null && socketRecord.isRecording()) {
            return RecordStatus.WORKING;
        }
        if (motoRecorder != null && motoRecorder.isRecording()) {
            return RecordStatus.WORKING;
        }
        if (engineRecorder != null) {
            return engineRecorder.getStatus();
        }
        return RecordStatus.IDLE;
    }

    /**
     * Whether the recording stop
     *
     * @return boolean
     */
    public boolean isAlreadyStoped() {
        // Returns true when there is no engine recorder; socket and moto recorders are not
        // checked.
        boolean isAlreadyStoped = true;
        if (null != mVREngineRecorder) {
            isAlreadyStoped = mVREngineRecorder.isVREngineRecordAlreadyStoped();
        }
        return isAlreadyStoped;
    }

    /**
     * Whether need set OnRecordReceivedListener
     *
     * @return boolean
     */
    public boolean isNeedSetOnRecordReceivedListener() {
        if (mOnRecordReceivedListener == null) {
            return true;
        }
        return false;
    }

    /**
     * Whether recording is starting
     *
     * @return boolean
     */
    public boolean isStartRecord() {
        // True for any status other than IDLE, as reported by getStatus.
        if (getStatus() == RecordStatus.IDLE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Whether trigger mode
     *
     * @return boolean
     */
    public boolean isTriggerMode() {
        // True only between setOneShotSocket with a positive port and the next startRecord, which
        // resets the port to -1.
        return mSocketPort > 0;
    }

    /**
     * onReceivedData
     *
     * @param buffer byte[]
     * @param len    len
     */
    @Override
    public void onReceivedData(byte[] buffer, int len) {
        // Each pair of bytes becomes one sample; when len is odd, the last byte is dropped by len
        // / 2.
        if (len == 0) {
            return;
        }

        // A new array is allocated on every callback, sized to the number of samples.
        short[] data = new short[len / 2];
        for (int i = 0; i < len / 2; i++) {
            // swap the two bytes of each sample before reading it as a short
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.position(0);
            // The bytes are read as little-endian: bytes 0x34, 0x12 become the sample 0x1234.
            bb.put(buffer[i * 2 + 1]);
            bb.put(buffer[i * 2]);
            bb.position(0);
            data[i] = bb.getShort();
        }

        synchronized (mDataBuffer) {
            try {
                mDataBuffer.writeShort(data, len / 2);
            } catch (Exception e) {
                // A failed write is reported as error 3, which also cancels all sources.
                onRecordError(3);
            }

        }

    }

    /**
     * onRecordError
     *
     * @param error int
     */
    @Override
    public void onRecordError(final int error) {
        // Tells the listener first and then cancels, both while holding lock, so each source is
        // released after the error is reported.
        Log.i(TAG, "onRecordError : " + error);
        synchronized (lock) {
            if (mOnRecordReceivedListener != null) {
                mOnRecordReceivedListener.onError(error);
            }
            cancel();
        }
    }

    /**
     * onRecordOpened
     */
    @Override
    public void onRecordOpened() {
        Log.i(TAG, "onRecordOpened");
        // Called by the source once it has opened; the listener uses it as the ready-for-speech
        // signal.
        if (mOnRecordReceivedListener != null) {
            mOnRecordReceivedListener.onReadyForSpeech();
        }
    }

    /**
     * Returns a new array of exactly 2 * size bytes in little-endian order: the sample 0x1234
     * becomes 0x34, 0x12, the reverse of onReceivedData. The same bytes are added to the dump when
     * writeStream is not null, and a write error is only logged.
     */
    public byte[] processData(FileOutputStream writeStream, short[] data, int size) {
        ByteBuffer inBB = ByteBuffer.allocate(2 * size);
        ByteBuffer bb = ByteBuffer.allocate(2);
        for (int i = 0; i < size; i++) {
            bb.position(0);
            bb.putShort(data[i]);
            inBB.put(bb.get(1));
            inBB.put(bb.get(0));
        }
        if (writeStream != null) {
            try {
                writeStream.write(inBB.array(), 0, inBB.capacity());
            } catch (Exception e) {
                Log.w(TAG, " procData error : " + e.getMessage());
            }
        }
        return inBB.array();
    }

    /**
     * setOnRecordReceivedListener
     *
     * @param listener OnRecordReceivedListener
     */
    public void setOnRecordReceivedListener(OnRecordReceivedListener listener) {
        Log.d(TAG, "setOnRecordReceivedListener: listener : " + listener);
        mOnRecordReceivedListener = listener;
    }

    /**
     * setOnRecordStartedListener
     *
     * @param onRecordStarted OnRecordStarted
     */
    public void setOnRecordStartedListener(OnRecordStarted onRecordStarted) {
        this.onRecordStarted = onRecordStarted;
    }

    /**
     * set one shot socket
     *
     * @param port port
     */
    public void setOneShotSocket(int port) {
        // Holds the port for the next startRecord only; it takes precedence over that call's
        // socketPort argument.
        mSocketPort = port;
        Log.d(TAG, "oneshot socket port: " + port);
    }

    /**
     * startRecord
     *
     * @param isTriggerWakeUp whether to record with the moto audio recorder
     * @param isMotoWakeup    passed to VREngineRecorder.start
     * @param useSco          passed to VREngineRecorder.start
     * @param needRecordFirst if false, reading of record data starts and the call waits for the start flag
     * @param socketPort      local socket port, used when no one shot socket port is set
     * @return boolean
     */
    public boolean startRecord(final boolean isTriggerWakeUp, final boolean isMotoWakeup,
                               final boolean useSco,
                               final boolean needRecordFirst, final int socketPort) {

        // If a source is already running, returns true at once without starting again, resetting
        // the buffer or waiting.
        if (getStatus() != RecordStatus.IDLE) {
            Log.w(TAG, "recorder is in working");
            return true;
        }
        Log.i(TAG, " startRecord " + needRecordFirst);
        mDataBuffer.reset();

        // Example: when mSocketPort is -1 and socketPort is 5, port 5 is used; when mSocketPort is
        // 7, port 7 wins over socketPort.
        if (mSocketPort > 0 || socketPort > 0) {
            if (mSocketPort <= 0) {
                mSocketPort = socketPort;
            }
            Log.d(TAG, " create LocalSocketAudioRecord startRecord port "
                    + mSocketPort);
            try {
                mSocketRecord = new LocalSocketAudioRecord(mSocketPort);
                mSocketRecord.init();
                mSocketRecord.setListener(this);
            } catch (Exception e) {
                // If setting up the socket throws, the engine recorder is used instead, so the
                // start thread starts the engine.
                Log.d(TAG, "VREngineRecorder startRecord  init erro:  "
                        + e.getMessage());
                Log.d(TAG, "VREngineRecorder startRecord for SVA ");
                mSocketRecord = null;
                if (mVREngineRecorder == null) {
                    mVREngineRecorder = new VREngineRecorder(mContext, this,
                            2,
                            16000);
                }
                mMotoAudioRecorder = null;
            }
            // The one-shot port is used up whether the socket started or not.
            mSocketPort = -1;
        } else {

            if (isTriggerWakeUp) {

                Log.d(TAG, " create newMotoAudioRecorder startRecord ");

                // An existing moto recorder is reused; the other two fields are cleared so
                // getStatus and the reader only see this source.
                if (mMotoAudioRecorder == null) {
                    mMotoAudioRecorder = new MotoAudioRecorder(mContext,
                            new AudioRecordFactory());
                }

                mVREngineRecorder = null;
                mSocketRecord = null;

            } else {
                Log.d(TAG, " VREngineRecorder startRecord ");

                if (mVREngineRecorder == null) {
                    mVREngineRecorder = new VREngineRecorder(mContext, this,
                            2,
                            16000);
                }

                mMotoAudioRecorder = null;
                mSocketRecord = null;
            }
        }

        // The thread copies each field once, so a stopRecord that runs at the same time cannot
        // make it use null.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                LocalSocketAudioRecord socketRecord = mSocketRecord;
                MotoAudioRecorder motoRecorder = mMotoAudioRecorder;
                VREngineRecorder engineRecorder = mVREngineRecorder;
                if (socketRecord != null) {
                    socketRecord.start();
                } else {

                    if (isTriggerWakeUp && motoRecorder != null) {
                        Log.i(TAG, " motoAudioRecorder startRecord ");
                        if (motoRecorder != null) {
                            motoRecorder.start(RecordUtil.this);
                        }
                    } else {
                        Log.i(TAG, " VREngineRecorder startRecord " + System.currentTimeMillis());
                        if (engineRecorder != null) {
                            engineRecorder.start(isMotoWakeup, useSco);
                        }
                    }
                }
                // The reader is started from this thread only after the source's start call has
                // returned.
                if (!needRecordFirst) {
                    getRecordData();
                    Log.d(TAG, "recorder is finished");
                }
            }
        }, "Record starting");
        // Both flags are cleared before the thread starts, so a setStartRecordFlag call made by
        // the new session is not wiped out.
        synchronized (sStartRecorderSuccessMutex) {
            sStartRecorderSuccess = false;
            sStartRecorderFlagSet = false;
        }
        t.start();

        // Blocks until setStartRecordFlag or stopRecord has run for this start. There is no
        // timeout; a call made before the wait begins also releases it.
        if (!needRecordFirst) {
            try {
                try {
                    synchronized (sStartRecorderSuccessMutex) {
                        while (!sStartRecorderFlagSet) {
                            sStartRecorderSuccessMutex.wait();
                        }
                    }
                    Log.i(TAG, "startRecord finished: ");
                } catch (Exception e) {
                    Log.w(TAG, "catched:", e);
                }
            } finally {
                // Returns the last value from setStartRecordFlag. stopRecord sets only the flag,
                // so a stop before any success returns false, and the return in finally discards
                // any exception.
                return sStartRecorderSuccess;
            }
        }
        // With needRecordFirst set, the call returns true at once, and the caller must call
        // getRecordData itself.
        return true;
    }

    /**
     * stopRecord
     */
    public void stopRecord() {
        Log.i(TAG, " stopRecord ");
        try {

            // Releases a blocked startRecord first, leaving sStartRecorderSuccess unchanged.
            synchronized (sStartRecorderSuccessMutex) {
                sStartRecorderFlagSet = true;
                sStartRecorderSuccessMutex.notifyAll();
            }
            // Each field is copied into a local before it is used, because onRecordError and
            // cancel can set it to null from another thread.
            LocalSocketAudioRecord socketRecord = mSocketRecord;
            if (null != socketRecord) {
                socketRecord.stop();
                socketRecord.release();
                mSocketRecord = null;
            }
            MotoAudioRecorder motoRecorder = mMotoAudioRecorder;
            if (null != motoRecorder) {
                motoRecorder.release();
                mMotoAudioRecorder = null;
            }
            VREngineRecorder engineRecorder = mVREngineRecorder;
            if (null != engineRecorder) {
                engineRecorder.stop();
                mVREngineRecorder = null;
            }
        } catch (Exception e) {
            Log.w(TAG, "stopRecord catch a exception:" + e.getMessage());
        }
    }
}
