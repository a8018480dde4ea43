/*
 * Records 16 kHz mono 16-bit PCM on a background thread and pushes each chunk to one registered
 * listener. startRecord moves the status from IDLE to STARTING and starts the thread. The thread
 * sets WORKING once capture has begun, and sets IDLE again when it ends. stopRecord only clears
 * the loop flag that the thread checks between reads. If a secure setting is enabled, the same
 * audio is also written to a .pcm file.
 */
package com.lenovo.menu_assistant.talktome.Util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.StoragePathHelper;

public class TtmRecordUtils {
    private static final String TAG = "TtmRecordUtils";

    /**
     * Not volatile. Only the context from the first getInstance call is ever stored.
     */
    private static TtmRecordUtils instance = null;

    private Context mContext;

    private RecordUtil.OnRecordReceivedListener mOnRecordReceivedListener;

    /**
     * Written by startRecord and read once by the record thread when it picks the audio source.
     */
    private boolean mUseSco;

    public enum RecordStatus {
        IDLE, STARTING, WORKING
    }

    /**
     * isRecording reports true only in WORKING, so it is false during STARTING.
     */
    private volatile RecordStatus mStatus = RecordStatus.IDLE;
    /**
     * Loop condition for the read loop. startRecord sets it before the thread starts, and
     * stopRecord clears it.
     */
    private volatile boolean mWorking = false;
    private final Object LOCK_FOR_RECORD = new Object();


    private TtmRecordUtils(Context context) {
        mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static TtmRecordUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordUtil.class) {
                if (instance == null) {
                    Log.i(TAG, "create ttm recordUtil instance: ");
                    instance = new TtmRecordUtils(context);
                }
            }
        }
        return instance;
    }

    public boolean isRecording() {
        // 判断麦克风是否已经被占用
        return mStatus == RecordStatus.WORKING;
    }

    public void setOnRecordReceivedListener(RecordUtil.OnRecordReceivedListener onRecordReceivedListener) {
        Log.d(TAG, "setOnRecordReceivedListener: " + onRecordReceivedListener);
        mOnRecordReceivedListener = onRecordReceivedListener;
    }

    /**
     * 录音启动线程运行录音
     */
    private volatile Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Serialises runs of the record body. mStatus is set back to IDLE only after this
            // block is left, so startRecord cannot begin an overlapping run.
            synchronized (LOCK_FOR_RECORD) {
                Log.i(TAG, "record thread run: ");
                AudioRecord record = null;
                int bufferSize = 0;
                FileOutputStream fosSavePcm = null;
                long beginTime = System.currentTimeMillis();
                try {
                    // The dump file is opened only when the secure setting "levoice_log_savepcm"
                    // is 1. Failures here are only logged, and recording goes on without a dump.
                    boolean saveFlag = Settings.Secure.getInt(mContext.getContentResolver(),
                            "levoice_log_savepcm", 0) == 1;
                    Log.d(TAG, "save flag: " + saveFlag);
                    if (saveFlag) {
                        long time = Calendar.getInstance().getTimeInMillis();
                        SimpleDateFormat format = new SimpleDateFormat("MMdd-HH_mm_ss__");
                        String filename = format.format(time) + "record_ttm";
                        String szpcmSavePath = StoragePathHelper.getStoragePath() + "/" + filename + ".pcm";
                        File dir = new File(StoragePathHelper.getStoragePath());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File fPcmSave = new File(szpcmSavePath);
                        Log.d(TAG, " writeVoiceDataOnSDCard Save: " + szpcmSavePath);
                        if (fPcmSave.exists()) {
                            fPcmSave.delete();
                        }
                        Log.d(TAG, "run: " + fPcmSave + fPcmSave.getAbsolutePath());
                        fosSavePcm = new FileOutputStream(fPcmSave);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                try {
                    // The SCO wait and the VOICE_RECOGNITION source are used only when Bluetooth
                    // is available and the caller asked for it; otherwise the plain MIC source is
                    // used.
                    boolean audioTroubleshooting = BlueUtil.isBluetoothAvaliable() && mUseSco;
                    AudioManager aMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    if (aMgr != null) {
                        // 等待50ms*20次，确认蓝牙打开了
                        if (audioTroubleshooting) {
                            // Polls at most 20 times at 50 ms, about 1 second, and then records
                            // whether SCO came on or not.
                            int i = 0;
                            while (!aMgr.isBluetoothScoOn()) {
                                Thread.sleep(50);
                                i++;
                                if (i >= 20) {
                                    break;
                                }
                            }
                        }
                        int frequency = 16000;
                        int channels = AudioFormat.CHANNEL_IN_MONO;
                        int format = AudioFormat.ENCODING_PCM_16BIT;
                        // Each read uses the platform minimum buffer size, while the AudioRecord
                        // itself is created with a 327680-byte buffer.
                        bufferSize = AudioRecord.getMinBufferSize(frequency, channels, format);

                        Log.d(TAG, "create audio record: ");
                        int source = audioTroubleshooting ?
                                MediaRecorder.AudioSource.VOICE_RECOGNITION : MediaRecorder.AudioSource.MIC;
                        record = new AudioRecord(source, frequency, channels, format, 327680);

                        Log.i(TAG, "record crate finish, source :" + source);
                        Thread.sleep(10);
                        Log.d(TAG, "startRecording: ");
                        record.startRecording();
                        Log.d(TAG, "startRecording() cost " + (System.currentTimeMillis() - beginTime));
                        if (mOnRecordReceivedListener != null) {
                            // The listener is called before the status becomes WORKING, so
                            // isRecording still returns false during this callback.
                            mOnRecordReceivedListener.onReadyForSpeech();
                        } else {
                            Log.d(TAG, "record listener is null: ");
                        }
                        mStatus = RecordStatus.WORKING;
                        byte[] modelBuffer = new byte[bufferSize];
                        Log.d(TAG, "bufferSize = " + bufferSize);

                        int readLen;
                        // mWorking is checked only between reads, so a stop takes effect after the
                        // current blocking read returns.
                        while (mWorking) {
                            readLen = record.read(modelBuffer, 0, bufferSize);
                            if (readLen < 0) {
                                // A negative read code is turned into an exception, which the
                                // catch below reports as error 3.
                                throw new IllegalStateException("record read error: " + readLen);
                            }

                            // Reading the field once means that a listener set to null between the
                            // check and the call cannot cause a failure.
                            RecordUtil.OnRecordReceivedListener listener = mOnRecordReceivedListener;
                            if (listener != null) {
                                listener.sendVoiceData(modelBuffer, 0, readLen);
                            }
                            if (fosSavePcm != null) {
                                fosSavePcm.write(modelBuffer, 0, readLen);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "record thread have a error: " + e.getMessage());
                    // Any failure while setting up or reading is reported to the listener as code
                    // 3.
                    if (mOnRecordReceivedListener != null) {
                        mOnRecordReceivedListener.onError(3);
                    }
                } finally {
                    Log.i(TAG, "WorkThread finished.");
                    // The recorder is stopped and released, and the dump file closed, on every
                    // exit; errors while doing so are only logged.
                    if (record != null) {
                        try {
                            Log.d(TAG, "record stop");
                            record.stop();
                            record.release();
                        } catch (Exception e) {
                            Log.d(TAG, "stop record fail: " + e.getMessage());
                        }
                    }
                    try {
                        if (null != fosSavePcm) {
                            fosSavePcm.close();
                            Log.d(TAG, " fosSavePcm closed ");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "finally FileOutputStream close erro :" + e.getMessage());
                    }
                }
            }
            // Reached after normal and failed runs alike, and it is what allows the next
            // startRecord.
            mStatus = RecordStatus.IDLE;
        }
    };

    /**
     * Rejects the call unless the recorder is idle. The flags are set before the thread starts so
     * that its loop sees mWorking as true.
     */
    public void startRecord(boolean useSco) {
        if (mStatus != RecordStatus.IDLE) {
            Log.w(TAG, "already start: ");
            return;
        }
        mStatus = RecordStatus.STARTING;
        mWorking = true;
        mUseSco = useSco;
        new Thread(mRecordRunnable, "ttm recorder thread").start();
    }

    /**
     * Does not block or change the status; the status stays as it is until the thread finishes.
     */
    public void stopRecord() {
        if (mStatus == RecordStatus.IDLE) {
            Log.w(TAG, "already stop: ");
            return;
        }
        Log.i(TAG, "stop");
        mWorking = false;
    }
}
