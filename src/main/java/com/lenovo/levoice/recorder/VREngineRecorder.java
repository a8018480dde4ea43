/*
 * Captures microphone audio on a background thread and streams each buffer to a listener,
 * optionally copying it to a PCM file and routing it through Bluetooth SCO. start() sets the
 * working flag, marks the status STARTING, stores the wake-up and SCO choices, and launches a
 * thread that runs mWorkRunnable. stop() only clears the flag, and the thread notices this between
 * reads. The runnable opens an AudioRecord (either one built by reflection or a plain one) and
 * retries when opening fails. It reports opened, data and error events through VRRecorderListener,
 * and in its finally block it undoes audio routing and returns the status to IDLE.
 */
package com.lenovo.levoice.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Process;
import android.provider.Settings;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.PermissionUtils;
import unnamed.SoundManager;
import unnamed.StoragePathHelper;

/**
 * Each instance owns one status and one working flag, so start() refuses a new capture until the
 * previous worker has put the status back to IDLE.
 */
public class VREngineRecorder {
    private static final String TAG = "VREngineRecorder";
    public static final Object mRecorderMutex = new Object();
    private boolean mIsMotoWakeup = false;
    private boolean mUseSco = false;
    public Context mContext;
    public VRRecorderListener mRecorderListener;
    private boolean mIsTriggerSupported;
    /**
     * Written by start() and stop() on the caller's thread and read by the worker thread; clearing
     * it ends both the outer open/retry loop and the inner read loop.
     */
    private volatile boolean mWorking = false;
    /**
     * Leaves the listener null, retryCount at 0 and mIsTriggerSupported false; the sample rate
     * keeps its field default of 8000.
     */
    public VREngineRecorder(Context mContext, int mAudioFormat) {
        this.mAudioFormat = mAudioFormat;
        this.mContext = mContext;
    }

    /**
     * A null listener is rejected with a RuntimeException. Trigger support is queried once here,
     * so whether the worker sets the mic-select audio parameter is fixed for the life of the
     * instance.
     */
    public VREngineRecorder(Context mContext,VRRecorderListener listener, int mAudioFormat) {
        this.mContext = mContext;
        this.retryCount = 10;
        if(listener == null) {
            throw new RuntimeException("invalid recorder listener!");
        }else{
            this.mRecorderListener = listener;
            this.mAudioFormat = mAudioFormat;
            this.mIsTriggerSupported = SvaTrigger.getInstance().isEnableSTFeature(this.mContext);
        }
    }

    /**
     * Field initializers run before this body, so the rate assigned here replaces the 8000
     * default.
     */
    public VREngineRecorder(Context mContext,VRRecorderListener listener, int mAudioFormat, int mSample) {
        this(mContext,listener, mAudioFormat);
        this.mSample = mSample;
    }

    // Builds a hotword capture AudioRecord through hidden framework APIs
    private AudioRecord createMotoAudioRecord(int sampleRate, int channel, int encoding, boolean useSco) throws Exception {
        // Resolves AudioFormat.Builder and AudioAttributes.Builder by reflection, sets the
        // encoding, rate, channel mask, capture preset and the FLAG_HW_HOTWORD flag read from
        // AudioAttributes, then calls the four-argument AudioRecord constructor with attributes,
        // format, buffer size and a generated session id. Any missing field, method or constructor
        // is logged and becomes a null return, which the worker treats as a failed open.
        try {
            int AUDIO_SESSION_ID_GENERATE = AudioManager.class.getField("AUDIO_SESSION_ID_GENERATE").getInt(null);
            Class<?> audioFormatBuilderClass = Class.forName("android.media.AudioFormat$Builder");
            Object audioFormatBuilder = audioFormatBuilderClass.newInstance();
            Method setEncodingMethod = audioFormatBuilderClass.getMethod("setEncoding",new Class[]{int.class});
            setEncodingMethod.invoke(audioFormatBuilder, new Object[]{2});
            setEncodingMethod = audioFormatBuilderClass.getMethod("setSampleRate",new Class[]{int.class});
            setEncodingMethod.invoke(audioFormatBuilder, new Object[]{Integer.valueOf(sampleRate)});
            setEncodingMethod = audioFormatBuilderClass.getMethod("setChannelMask",new Class[]{int.class});
            setEncodingMethod.invoke(audioFormatBuilder, new Object[]{Integer.valueOf(channel)});
            Object audioFormatInstance = audioFormatBuilderClass.getMethod("build", new Class[0]).invoke(audioFormatBuilder, new Object[0]);
            Class<?> audioAttributesBuilderClass = Class.forName("android.media.AudioAttributes$Builder");
            Object audioAttributesBuilder = audioAttributesBuilderClass.newInstance();
            Method setInternalCapturePresetMethod = audioAttributesBuilderClass.getMethod("setInternalCapturePreset", new Class[]{int.class});
            setInternalCapturePresetMethod.invoke(audioAttributesBuilder, new Object[]{Integer.valueOf(6)});
            Class<?> audioAttributesClass = Class.forName("android.media.AudioAttributes");
            int flag = audioAttributesClass.getField("FLAG_HW_HOTWORD").getInt(null);
            Method setFlagsMethod = audioAttributesBuilderClass.getMethod("setFlags",new Class[]{int.class});
            Log.d(TAG, "setting flag =  FLAG_HW_HOTWORD");
            setFlagsMethod.invoke(audioAttributesBuilder, flag);
            Object audioAttributesInstance = audioAttributesBuilderClass.getMethod("build", new Class[0]).invoke(audioAttributesBuilder, new Object[0]);
            Constructor<?> recorderBuilderConstructor = AudioRecord.class.getConstructor(new Class[]{audioAttributesClass, AudioFormat.class, Integer.TYPE, Integer.TYPE});
            // The buffer size is the minimum for 16000 Hz times 8, whatever sampleRate was passed;
            // for example, a minimum of 1280 bytes gives 10240.
            int minMic = AudioRecord.getMinBufferSize(16000, 16, 2);
            int bufferSize = minMic * 8;
            Log.d(TAG, "bufferSize= " + minMic);
            return (AudioRecord) recorderBuilderConstructor.newInstance(new Object[]{audioAttributesInstance, audioFormatInstance, Integer.valueOf(bufferSize), Integer.valueOf(AUDIO_SESSION_ID_GENERATE)});
        } catch (RuntimeException e) {
            Log.e(TAG, "AudioRecord init failed. " + e.toString());
            return null;
        } catch (Exception e) {
            Log.e(TAG, "AudioRecord init failed. " + e.toString());
            return null;
        }
    }
    /**
     * The same runnable object serves every start(), so fields it touches, such as retryCount and
     * isAlreadyStoped, carry over from one run to the next.
     */
    private volatile Runnable mWorkRunnable = new Runnable() {
        @Override
        public void run() {
            // Set to false on entry and back to true in finally, so
            // isVREngineRecordAlreadyStoped() reports false for the whole time the worker is
            // alive.
            VREngineRecorder.this.isAlreadyStoped = false;
            FileOutputStream fosSavePcm = null;
            try {
                // The PCM dump is enabled only when this secure setting is exactly 1. Any failure
                // while preparing the file is logged, and capture goes on without a dump.
                int savePcmFlag = Settings.Secure.getInt(VREngineRecorder.this.mContext.getContentResolver(), "levoice_log_savepcm", 0);
                boolean savePcm = false;
                if (savePcmFlag == 1) {
                    savePcm = true;
                }
                Log.d(VREngineRecorder.TAG, "save flag: " + savePcm);
                if (savePcm) {
                    long savePcmtime = Calendar.getInstance().getTimeInMillis();
                    // The name is month-day, then hour_minute_second, then "__record_data.pcm". A
                    // file left from a run in the same second is deleted before the new stream
                    // opens it.
                    String pcmFileName = new SimpleDateFormat("MMdd-HH_mm_ss__").format(Long.valueOf(savePcmtime)) + "record_data";
                    String path = StoragePathHelper.getStoragePath() + "/" + pcmFileName + ".pcm";
                    File fileSavePcm = new File(StoragePathHelper.getStoragePath());
                    if (!fileSavePcm.exists()) {
                        fileSavePcm.mkdirs();
                    }
                    File fileSavePcmFile = new File(path);
                    Log.d(VREngineRecorder.TAG, " writeVoiceDataOnSDCard Save: " + path);
                    if (fileSavePcmFile.exists()) {
                        fileSavePcmFile.delete();
                    }
                    Log.d(VREngineRecorder.TAG, "run: " + fileSavePcmFile + fileSavePcmFile.getAbsolutePath());
                    fosSavePcm = new FileOutputStream(fileSavePcmFile);
                }
            } catch (Exception e) {
                Log.w(VREngineRecorder.TAG, e.getMessage());
            }
            Log.d(VREngineRecorder.TAG, "mWorkThread Started.");
            long t = System.currentTimeMillis();
            // SCO is used only when the caller asked for it and Bluetooth reports available.
            boolean useSco = BlueUtil.isBluetoothAvaliable();
            if (!VREngineRecorder.this.mUseSco) {
                useSco = false;
            }
            AudioManager am = (AudioManager) VREngineRecorder.this.mContext.getSystemService(Context.AUDIO_SERVICE);
            if (VREngineRecorder.this.mIsTriggerSupported) {
                // Reset to 0 in the finally block, so the parameter only stays set while this
                // worker runs.
                am.setParameters("zui_mic_select=1");
            }
            // SCO is started only if it can run off-call and is not already on; the matching stop
            // and mode reset happen in finally whenever mUseSco is set.
            if (useSco && am.isBluetoothScoAvailableOffCall() && !am.isBluetoothScoOn()) {
                am.setBluetoothScoOn(true);
                am.startBluetoothSco();
                am.setMode(3);
                Log.d(VREngineRecorder.TAG, "Start Bluetooth SCO connection");
            }
            // This is the size of each read request and of the data array. The recorder's own
            // internal buffer is set separately when it is created.
            int bufferSize = AudioRecord.getMinBufferSize(VREngineRecorder.this.mSample, 16, VREngineRecorder.this.mAudioFormat);
            AudioRecord record = null;
            try {
                if (VREngineRecorder.this.mRecorderListener == null) {
                    Log.d(VREngineRecorder.TAG, "mRecorderListener is null: ");
                }
                int i = 0;
                // Each pass is one open attempt, counted by i. When SCO was requested, Bluetooth
                // availability is checked again on every pass.
                while (VREngineRecorder.this.mWorking) {
                    i++;
                    if (VREngineRecorder.this.mUseSco) {
                        useSco = BlueUtil.isBluetoothAvaliable();
                        Log.d(VREngineRecorder.TAG, "bluetooth state[" + useSco + "] by retry time[" + i + "]");
                    }
                    // Wait for the SCO link before opening the recorder, up to retryCount attempts
                    if (useSco && !am.isBluetoothScoOn() && i < VREngineRecorder.this.retryCount) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        Log.d(VREngineRecorder.TAG, "Wait for SCO connection");
                        continue;
                    }
                    // With the listener-less constructor, retryCount starts at 0, so the first run
                    // skips the SCO wait. From here on it is 10 for this and later runs.
                    VREngineRecorder.this.retryCount = 10;
                    try {
                        // Raises the worker thread's priority before the recorder is created, so
                        // capture and later reads run at audio priority.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        Thread.sleep(10);
                        // The reflection-built recorder is used only for a moto wake-up without
                        // SCO; every other case uses the public constructor.
                        if (VREngineRecorder.this.mIsMotoWakeup && !useSco) {
                            Log.i(VREngineRecorder.TAG, "create moto audio record");
                            record = VREngineRecorder.this.createMotoAudioRecord(VREngineRecorder.this.mSample, 16, 2, useSco);
                        } else {
                            Log.i(VREngineRecorder.TAG, "create common audio record " + useSco);
                            record = new AudioRecord(6, VREngineRecorder.this.mSample, 16, 2, 327680);
                            Log.i(VREngineRecorder.TAG, "audio source: " + 6 + ", sample: " + VREngineRecorder.this.mSample);
                        }
                        Log.d(VREngineRecorder.TAG, "record crate finish: ");
                        Thread.sleep(10);
                        if (record != null) {
                            Log.i(VREngineRecorder.TAG, "startRecording: ");
                            record.startRecording();
                            Log.d(VREngineRecorder.TAG, "startRecording() cost " + (System.currentTimeMillis() - t));
                            // If startRecording() left the recorder outside the recording state,
                            // it is released and nulled. The loop then sleeps 200 ms and tries
                            // again.
                            if (record.getRecordingState() != 3) {
                                Log.i(VREngineRecorder.TAG, "state not recording");
                                record.stop();
                                record.release();
                                record = null;
                            }
                        }
                        // Called on the worker thread once per successful open, before any data is
                        // delivered.
                        if (record != null && VREngineRecorder.this.mRecorderListener != null) {
                            VREngineRecorder.this.mRecorderListener.onRecordOpened();
                        }
                    } catch (IllegalStateException ise) {
                        // An IllegalStateException while opening is retried: for attempts 1 to 4
                        // the recorder is dropped and the loop goes on, and from attempt 5 it
                        // becomes an IOException that reaches onRecordError. Any other exception
                        // fails at once.
                        record.release();
                        if (i >= 5) {
                            RecordUtil.setStartRecordFlag(false);
                            Log.w(VREngineRecorder.TAG, "failed to start audio record");
                            record = null;
                            throw new IOException(ise.getMessage());
                        }
                        record = null;
                    } catch (Exception createError) {
                        RecordUtil.setStartRecordFlag(false);
                        throw new IOException(createError.getMessage());
                    }
                    // Once open, the start flag and WORKING status are set and reads go on until
                    // mWorking is cleared. A negative read count aborts through the error path.
                    // The same temp array is reused for every callback, so a listener must take
                    // what it needs before returning.
                    if (record != null) {
                        RecordUtil.setStartRecordFlag(true);
                        VREngineRecorder.this.setStatus(RecordStatus.WORKING);
                        byte[] temp = new byte[bufferSize];
                        Log.d(VREngineRecorder.TAG, "bufferSize = " + bufferSize);
                        boolean startRead = true;
                        while (VREngineRecorder.this.mWorking) {
                            int readBytes = record.read(temp, 0, bufferSize);
                            if (readBytes < 0) {
                                throw new IOException("AudioRecord read error " + readBytes);
                            }
                            if (fosSavePcm != null) {
                                fosSavePcm.write(temp, 0, readBytes);
                            }
                            if (startRead) {
                                Log.d(VREngineRecorder.TAG, "begin data " + (System.currentTimeMillis() - t));
                                startRead = false;
                            }
                            if (VREngineRecorder.this.mRecorderListener != null) {
                                VREngineRecorder.this.mRecorderListener.onReceivedData(temp, readBytes);
                            }
                        }
                        // Leaving the runnable after a normal stop still runs the finally block,
                        // which releases the recorder.
                        return;
                    }
                    try {
                        // Pauses 200 ms between failed opens; an interrupt here ends the worker
                        // through the error path.
                        Thread.sleep(200);
                    } catch (Exception ee) {
                        throw new IOException(ee.getMessage());
                    }
                }
            } catch (Exception e) {
                // The error code is 9 when RECORD_AUDIO is not granted and 3 otherwise; with no
                // listener the failure is only logged.
                Log.d(VREngineRecorder.TAG, " exception " + e);
                if (VREngineRecorder.this.mRecorderListener != null) {
                    boolean permissionGranted = true;
                    if (PermissionUtils.isPermissionNotGranted(VREngineRecorder.this.mContext, "android.permission.RECORD_AUDIO")) {
                        permissionGranted = false;
                    }
                    int errorCode = 9;
                    if (permissionGranted) {
                        errorCode = 3;
                    }
                    VREngineRecorder.this.mRecorderListener.onRecordError(errorCode);
                }
            } catch (Throwable throwable) {
                // Errors that are not Exceptions are only logged; the listener gets no callback
                // for them.
                Log.d(VREngineRecorder.TAG, " throwable " + throwable);
            } finally {
                // Status goes back to IDLE last, so start() cannot run again while the
                // remaining cleanup is still in progress.
                Log.d(VREngineRecorder.TAG, " WorkThread finished.");
                // Cleanup runs on every exit path, whether normal, error or a failed open. A
                // failing stop or release is logged so that the later steps still run.
                if (record != null) {
                    try {
                        Log.i(VREngineRecorder.TAG, "record.stop()");
                        record.stop();
                        record.release();
                    } catch (Exception e) {
                        Log.w(VREngineRecorder.TAG, "finally AudioRecord release erro :" + e.getMessage());
                    }
                }
                if (VREngineRecorder.this.mUseSco) {
                    // Released only when this run was started with SCO requested.
                    SoundManager.getInstance().release();
                }
                VREngineRecorder.this.isAlreadyStoped = true;
                if (fosSavePcm != null) {
                    try {
                        fosSavePcm.close();
                        Log.d(VREngineRecorder.TAG, " fosSavePcm closed ");
                    } catch (Exception e) {
                        Log.w(VREngineRecorder.TAG, "finally FileOutputStream close erro :" + e.getMessage());
                    }
                }
                if (VREngineRecorder.this.mIsTriggerSupported) {
                    am.setParameters("zui_mic_select=0");
                }
                if (VREngineRecorder.this.mUseSco) {
                    Log.e(VREngineRecorder.TAG, "stopBluetoothSco");
                    am.setBluetoothScoOn(false);
                    am.stopBluetoothSco();
                    am.setMode(0);
                }
                VREngineRecorder.this.setStatus(RecordStatus.IDLE);
            }
        }
    };
    /**
     * Starts as true, so an instance that was never started reports itself as stopped.
     */
    private boolean isAlreadyStoped = true;
    private RecordStatus mStatus = RecordStatus.IDLE;
    private int mSample = 8000;
    private int mAudioFormat = 0;
    private Object mStatusMutex = new Object();
    /**
     * Upper bound on SCO-wait passes. With 10, passes 1 to 9 each sleep 100 ms while SCO is still
     * off, and pass 10 goes on to open the recorder anyway.
     */
    private int retryCount;

    /**
     * Moves IDLE to STARTING in start(), STARTING to WORKING once a recorder is reading, and back
     * to IDLE at the end of the worker's finally.
     */
    public static enum RecordStatus {
        IDLE,
        STARTING,
        WORKING
    }

    /**
     * Every callback runs on the worker thread, not the thread that called start().
     */
    public static interface VRRecorderListener {
        public void onRecordOpened();

        public void onReceivedData(byte[] data, int length);

        /**
         * Receives 9 when the record permission is missing and 3 for other capture failures.
         */
        public void onRecordError(int errorCode);
    }

    public static Object getRecordMutex() {
        return mRecorderMutex;
    }

    /**
     * Reads under mStatusMutex, the same lock setStatus() uses, so the worker's updates are seen
     * by callers.
     */
    public RecordStatus getStatus() {
        RecordStatus recordStatus;
        synchronized (this.mStatusMutex) {
            recordStatus = this.mStatus;
        }
        return recordStatus;
    }

    /**
     * Returns false while mWorking is set. After stop(), it stays false until the worker's finally
     * block has run, so callers can poll it to learn when cleanup has finished.
     */
    public boolean isVREngineRecordAlreadyStoped() {
        Log.d(TAG, "isVREngineRecordAlreadyStoped: ");
        if (this.mWorking) {
            return false;
        }
        return this.isAlreadyStoped;
    }

    public void setStatus(RecordStatus status) {
        synchronized (this.mStatusMutex) {
            this.mStatus = status;
        }
    }

    /**
     * When the status is not IDLE, it clears the start flag and returns false. Otherwise the flags
     * are set before Thread.start(), which guarantees the new thread sees them.
     */
    public boolean start(boolean ismotowakeup, boolean useSco) {
        if (getStatus() != RecordStatus.IDLE) {
            Log.w(TAG, "record status not idle");
            RecordUtil.setStartRecordFlag(false);
            return false;
        }
        Log.d(TAG, "start");
        this.mWorking = true;
        setStatus(RecordStatus.STARTING);
        this.mIsMotoWakeup = ismotowakeup;
        this.mUseSco = useSco;
        new Thread(this.mWorkRunnable, "VR recorder thread").start();
        return true;
    }

    /**
     * Does nothing when already IDLE. It does not wait: a read that is already blocked finishes
     * first, and then the worker releases everything on its own thread.
     */
    public void stop() {
        if (getStatus() == RecordStatus.IDLE) {
            return;
        }
        Log.d(TAG, "stop");
        this.mWorking = false;
    }
}
