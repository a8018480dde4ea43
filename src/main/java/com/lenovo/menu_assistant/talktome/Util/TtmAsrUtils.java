/*
 * Runs offline speech recognition for a fixed command list: it ties a shared recorder, a voice
 * activity detector (VAD) and an offline recognition engine together. startRecognize prepares the
 * engine, then opens the VAD and makes sure recording is running. A background "pump" thread moves
 * audio from RecordBuffer into the VAD. The VAD passes audio on to the engine and reports end of
 * speech, which stops the pump and the engine. Engine results and errors from all three parts go
 * to the LVTTMMonitorWrapper service callback. The fields are shared by the recorder thread, the
 * pump thread and callers, which is why the flags are volatile.
 */
package com.lenovo.menu_assistant.talktome.Util;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.LasfException;
import com.lenovo.lasf.speech.VadListener;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.base.lv_util.VadManager;
import com.lenovo.menu_assistant.base.lv_util.VoiceActivationDetector;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;

import unnamed.ContactUtil;
import unnamed.RomUtils;

/**
 * Process-wide singleton. The recorder, engine, buffer and VAD references it holds are replaced by
 * startRecognize and cleared by cancelRecognize, stopRecord and release.
 */
public class TtmAsrUtils {
    private static final String TAG = "TtmAsrUtils";
    private VadManager mVadManager = null;
    /**
     * Set only after initVad opens the VAD without throwing, and cleared by onEndOfSpeech and
     * cancelVad; it is the pump thread's loop condition.
     */
    private volatile boolean vadIsOpen = false;
    /**
     * True while a pump thread is inside sendRecordDataToVad. onReadyForSpeech checks it to avoid
     * starting a second pump, and cancelRecognize waits for it to drop.
     */
    private volatile boolean hasSendDataToVad = false;
    private final Object LOCK  = new Object();
    private LasfOfflineEngineWrapper mLasfOfflineEngineWrapper;
    private static volatile TtmAsrUtils mInstance = null;
    private TtmRecordUtils mRecordUtil;
    private RecordBuffer mRecordBuffer;
    /**
     * Capacity of 1,920,000 passed to each new RecordBuffer.
     */
    private static final int MAX_BUFFER_SIZE = 1000 * 1920;

    /**
     * Forwards engine events to the monitor's service callback. When no monitor instance exists,
     * errors and results are only logged and partial results are dropped.
     */
    private LasfOfflineEngineWrapper.LasfOfflineRecognitionListener mLasfOfflineRecognitionListener
            = new LasfOfflineEngineWrapper.LasfOfflineRecognitionListener() {
        @Override
        public void onError(int type, String cmd, int cmdType) {
            Log.d(TAG, "onError: " + type);
            LVTTMMonitorWrapper wrapper = LVTTMMonitorWrapper.getInstance();
            if(wrapper != null){
                wrapper.getServiceCallBack().onError(type);
            } else {
                Log.d(TAG, "ttm instance is null: ");
            }
        }

        @Override
        public void onPartialResult(String text, String cmd, int cmdType) {
            if(LVTTMMonitorWrapper.getInstance() != null) {
                LVTTMMonitorWrapper.getInstance().getServiceCallBack().onPartialResult(text);
            }
        }

        @Override
        public void onResult(String results, String cmd, int cmdType) {
            Log.d(TAG, "onResult: " + results);
            LVTTMMonitorWrapper wrapper = LVTTMMonitorWrapper.getInstance();
            if(wrapper != null){
                wrapper.getServiceCallBack().onResults(results);
            } else {
                Log.d(TAG, "ttm instance is null: ");
            }
        }
    };

    private VadListener vadListener = new VadListener() {
        @Override
        public void onAudioBufferReceived(byte[] buffer, int offset, int length) throws LasfException {
        }

        @Override
        public void onSpeexBufferReceived(byte[] buffer, int offset, int length) throws LasfException {
            try {
                // Empty chunks are skipped, and exceptions are logged here so they do not
                // propagate back into the VAD.
                if (length > 0 && mLasfOfflineEngineWrapper != null) {
                    mLasfOfflineEngineWrapper.sendData(buffer, length);
                }
            } catch (Exception e) {
                Log.e(TAG, "Speex Buffer handle error: " + e.getMessage());
            }
        }

        /**
         * 检测到语音输入开始
         */
        @Override
        public void onBeginningOfSpeech() throws LasfException {
            Log.i(TAG, "onBeginningOfSpeech: ");
        }

        /**
         * 语音输入结束，停止识别
         */
        @Override
        public void onEndOfSpeech() throws LasfException {
            Log.i(TAG, "onEndOfSpeech: ");
            // Clearing the flag makes the pump loop exit at its next check, so no audio is written
            // after end of speech.
            vadIsOpen = false;
            if(mLasfOfflineEngineWrapper != null)
            {
                mLasfOfflineEngineWrapper.stop4ASR();
            }
        }

        @Override
        public void onBeginPieceOfData() throws LasfException {
        }

        @Override
        public void onEndPieceOfData() throws LasfException {
        }

        @Override
        public void onVadError(int i) throws LasfException {
            Log.i(TAG, "onVadError: " + i);
            if(mLasfOfflineRecognitionListener != null)
            {
                // VAD errors go through the engine listener with "final" and 3, so the monitor
                // sees VAD and engine failures on one path.
                mLasfOfflineRecognitionListener.onError(i, "final", 3);
            }

        }
    };

    /**
     * Does nothing without a manager. Nulling the reference makes a pump still running log instead
     * of writing, and clearing vadIsOpen ends its loop.
     */
    private void cancelVad(){
        if(mVadManager != null) {
            Log.i(TAG, "cancelVad: ");
            mVadManager.cancel();
            mVadManager.close();
            mVadManager = null;
            vadIsOpen = false;
        }
    }


    private RecordUtil.OnRecordReceivedListener mOnRecordReceivedListener = new RecordUtil.OnRecordReceivedListener() {
        @Override
        public void onReadyForSpeech() {
            Log.d(TAG, "onReadyForSpeech: ");
            // A pump started directly by startRecognize may already be running, so a second one is
            // not started.
            if (!hasSendDataToVad) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            sendRecordDataToVad();
                    }
                }, "record data to vad thread").start();
            }
        }

        @Override
        public void sendVoiceData(byte[] data, int offset, int length) {
            if (length > 0) {
                try {
                    // Audio is buffered on the recorder thread and drained separately by the pump.
                    // A chunk arriving while no buffer exists is dropped.
                    if(mRecordBuffer != null) {
                        mRecordBuffer.saveData(data);
                    } else {
                        Log.d(TAG, "record buffer is null ");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendVoiceData error: " + e.getMessage());
                }
            }
        }

        @Override
        public void checkRmsChanged(float volumeRmsDB) {
        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "record onError: " +  errorCode);
            if(mLasfOfflineRecognitionListener != null) {
                // Recorder failures (the record thread reports code 3) are routed the same way as
                // VAD errors.
                mLasfOfflineRecognitionListener.onError(errorCode, "final", 3);
            }
        }
    };

    public enum RecogState{
        STATE_IDLE,
        STATE_RECOGNIZING,
    }
    /**
     * Set to recognizing by startRecognize, and back to idle by cancelRecognize or by the pump
     * when recording ends with nothing left to read.
     */
    private volatile RecogState mRecogState = RecogState.STATE_IDLE;

    private TtmAsrUtils() { }

    /**
     * Takes the shared detector, attaches the listener, selects non-Speex input and opens it with
     * a Config built from the scene intent. On failure vadIsOpen stays false, so a pump exits at
     * once.
     */
    private void initVad(VadListener vadListener, Intent sceneIntent) {
        try {
            Log.i(TAG, "initVad: ");
            mVadManager = VoiceActivationDetector.getInstance();
            mVadManager.setVadListener(vadListener);
            mVadManager.setIsSpeex(false);
            Config config = new Config(sceneIntent);
            mVadManager.open(false, config);
            vadIsOpen = true;
        } catch (Exception e) {
            Log.e(TAG, "initVad error: " + e.getMessage());
        }
    }

    public static TtmAsrUtils getInstance() {
        if (mInstance == null) {
            synchronized (TtmAsrUtils.class) {
                if (mInstance == null) {
                    Log.i(TAG, "create instance: ");
                    mInstance = new TtmAsrUtils();
                }
            }
        }
        return mInstance;
    }

    private boolean isRecognize(){
        return mRecogState == RecogState.STATE_RECOGNIZING;
    }

    /**
     * Holds both this object's monitor and LOCK, so only one pump body runs at a time. It stops
     * when vadIsOpen goes false or when the buffer is empty after recording has stopped.
     */
    private synchronized void sendRecordDataToVad() {
        try {
            synchronized (LOCK) {
                Log.i(TAG, "sendRecordDataToVad: " + vadIsOpen);
                hasSendDataToVad = true;
                byte[] vadBuffer;
                while (vadIsOpen) {
                    vadBuffer = mRecordBuffer.pullData();
                    if (vadBuffer != null) {
                        if (mVadManager != null) {
                            mVadManager.write(vadBuffer, 0, vadBuffer.length);
                        } else {
                            Log.d(TAG, "vad Manager is null: ");
                        }
                    } else {
                        // For example, an empty pull while still recording waits 100 ms and
                        // retries. An empty pull after isRecording turns false sets the state to
                        // idle and leaves the loop.
                        Thread.sleep(100);
                        // 如果录音已经停止，则语音没有跑完，结束识别
                        if (mRecordUtil != null && !mRecordUtil.isRecording()) {
                            mRecogState = RecogState.STATE_IDLE;
                            break;
                        }
                    }
                }
                hasSendDataToVad = false;
                Log.i(TAG, "sendRecordDataToVad finish: ");
            }
        } catch (Exception e) {
            // The flag is also reset on failure; otherwise cancelRecognize's wait loop would never
            // end.
            hasSendDataToVad = false;
            Log.e(TAG, "sendRecordDataToVad error " + e.getMessage());
        }
    }

    /**
     * Has no effect with a null context. Any exception, including a failed package lookup, is
     * logged and ends the start partway through.
     */
    public void startRecognize(Context mContext, boolean audioTroubleshooting){
        try {
            if(mContext != null) {
                Log.i(TAG, "startRecognize: ");
                mRecogState = RecogState.STATE_RECOGNIZING;
                if (mLasfOfflineEngineWrapper == null) {
                    mLasfOfflineEngineWrapper = LasfOfflineEngineWrapper.getInstance();
                }
                Log.d(TAG, "created ttm asr object");
                if (mRecordUtil == null) {
                    mRecordUtil = TtmRecordUtils.getInstance(mContext);
                }
                // Scene parameters that initVad turns into the VAD Config.
                Intent idxIntent = new Intent();
                idxIntent.putExtra("speech_vdm", "all");
                idxIntent.putExtra("speech_sce", "cmd");
                String packageName = mContext.getPackageName();
                idxIntent.putExtra("speech_pkg", packageName);
                idxIntent.putExtra("speech_pkgv", mContext.getPackageManager().getPackageInfo(packageName, 0).versionName);
                idxIntent.putExtra("is_moto_voice",RomUtils.hasHotwordDisabled());
                idxIntent.putExtra("audio_troubleshooting",audioTroubleshooting);
                idxIntent.putExtra("commandID",2);
                // An engine still working from an earlier session is released before it is
                // initialised again.
                if (mLasfOfflineEngineWrapper.isWorking()) {
                    mLasfOfflineEngineWrapper.release();
                }
                // The engine is initialised, given the command vocabulary and started before any
                // audio can reach it through the VAD.
                mLasfOfflineEngineWrapper.init(mContext, mLasfOfflineRecognitionListener, 0);
                mRecordUtil.setOnRecordReceivedListener(mOnRecordReceivedListener);
                mLasfOfflineEngineWrapper.setContactsAndApps(ContactUtil.spaceOutStrings(LVTTMConstant.TTM_COMMAND), null, null, null, null);
                mLasfOfflineEngineWrapper.start();
                if (!mRecordUtil.isRecording()) {
                    // A fresh buffer is made only when a new recording starts; its
                    // onReadyForSpeech then launches the pump.
                    mRecordBuffer = new RecordBuffer(MAX_BUFFER_SIZE);
                    initVad(vadListener, idxIntent);
                    mRecordUtil.startRecord(audioTroubleshooting);
                } else {
                    // Recording is already running, so onReadyForSpeech will not fire again; the
                    // pump is started here and the existing buffer is kept.
                    initVad(vadListener, idxIntent);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendRecordDataToVad();
                        }
                    }, "record data to vad thread").start();
                }
            } else {
                Log.w(TAG, "context is null, can't start " );
            }
        } catch (Exception e) {
            Log.e(TAG, "startRecognize: " + e.getMessage());
        }
    }

    /**
     * Ignored when idle. The VAD is closed first so the pump stops. The engine's listener is then
     * detached so late results are not delivered. The caller blocks until the pump has exited.
     */
    public void cancelRecognize() {
        if (mRecogState != RecogState.STATE_IDLE) {

            Log.i(TAG, "cancelRecognize: ");
            cancelVad();
            mRecogState = RecogState.STATE_IDLE;
            if (mLasfOfflineEngineWrapper != null && mLasfOfflineEngineWrapper.isWorking()) {
                mLasfOfflineEngineWrapper.cancel();
                mLasfOfflineEngineWrapper.setLasfOfflineRecognitionListener(null);
            }
            // Polls every 10 ms; interrupts are swallowed and the wait goes on.
            while (hasSendDataToVad) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                    // 语音识别取消后，等待现有的语音识别数据发完
                }
            }
            Log.i(TAG, "cancelRecognize finish: ");
        } else {
            Log.w(TAG, "RecogState not in right status: ");
        }
    }

    /**
     * Asks the recorder to stop, which only signals its thread. Detaching the listener stops
     * further chunks from being buffered before the buffer is cleared. The engine is released and
     * its reference dropped, so the next startRecognize fetches it again.
     */
    public void stopRecord(){
        try {
            if (mRecordUtil != null) {
                Log.i(TAG, "stopRecord: ");
                mRecordUtil.stopRecord();
                mRecordUtil.setOnRecordReceivedListener(null);
                mRecordBuffer.reset();
                if (mLasfOfflineEngineWrapper != null) {
                    mLasfOfflineEngineWrapper.release();
                    mLasfOfflineEngineWrapper = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "stopRecord error: " + e.getMessage());
        }
    }

    /**
     * Drops the recorder reference without stopping it, releases the engine, empties the buffer
     * and clears the pump flag.
     */
    public void release() {
        try {
            Log.i(TAG, "release: ");
            if (mRecordUtil != null) {
                mRecordUtil = null;
            }
            if (mLasfOfflineEngineWrapper != null) {
                mLasfOfflineEngineWrapper.release();
                mLasfOfflineEngineWrapper = null;
            }
            if(mRecordBuffer != null) {
                mRecordBuffer.reset();
            }
            hasSendDataToVad = false;
        } catch (Exception e) {
            Log.e(TAG, "release error: " + e.getMessage());
        }
    }
}
