/*
 * Detects the start and end of speech in a 16 kHz audio stream through a TrackMfeJni engine, as
 * one shared instance. Callers push bytes with write into a 640000-byte ring buffer. open posts
 * MSG_OPEN to a worker HandlerThread, which starts the engine and runs a polling loop: the loop
 * takes 3200-byte chunks, feeds them to the engine, and passes raw audio, encoded output and
 * speech begin/end to the VadListener. close and release clear isRunning so the loop ends, then
 * post MSG_CLOSE to reset the ring indices and stop the engine. Errors reach the listener on the
 * main thread.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.icu.text.SimpleDateFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.LasfException;
import com.lenovo.lasf.speech.VadListener;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.libmfe.JNI;
import com.lenovo.levoice.libmfe.TrackMfeJni;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.NetworkUtils;
import unnamed.PcmDumper;
import unnamed.RecognitionView;

/**
 * 语音激活检测管理器
 */

public class VoiceActivationDetector implements VadManager, Handler.Callback {
    private static final String TAG = "VoiceActivationDetector";
    /**
     * Capacity of the ring; both indices wrap to 0 when they reach it.
     */
    private static final int MAX_BUFFER_SIZE = 640000;
    private byte[] audioBuffer = new byte[640000];
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Next slot write fills; volatile because the worker loop reads it without taking the buffer
     * lock.
     */
    private volatile int writeIndex = 0;
    private volatile int readIndex = 0;
    /**
     * Set once the engine is fully started, so stopVadJni tears it down at most once per start
     * even when both the loop exit and MSG_CLOSE call it.
     */
    private boolean jniStarted = false;
    private volatile boolean isRunning;
    /**
     * Picks the engine input format in startVadJni; a change takes effect only at the next open.
     */
    private boolean isSpeexType = true;

    private boolean isRetryVAD = false;//重新启动VAD
    private static final long GET_TOKEN_WAIT_TIME = 2000;
    private static final int MSG_OPEN = 1;
    private static final int MSG_CLOSE = 2;
    private static final int MSG_CANCEL = 3;
    private final Object mTokenLock = new Object();

    private boolean keepChecking = true;

    private TrackMfeJni jniDetector = null;
    /**
     * Bound to the main looper so processError delivers onVadError on the main thread, not on the
     * worker.
     */
    private Handler mainHandler;
    /** Where the native detector cannot be loaded (a JVM host), its stand-in MfeStandIn serves. */
    public static final boolean HAS_MFE_LIBRARY = loadMfeLibrary();

    /**
     * Runs once, during class initialisation; a missing native library yields false instead of an
     * error.
     */
    private static boolean loadMfeLibrary() {
        try {
            System.loadLibrary("mfe_v1");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
    private static VoiceActivationDetector instance;
    /**
     * Picks the JNI engine when the library loaded, otherwise MfeStandIn; both are used through
     * the same TrackMfeJni calls.
     */
    private VoiceActivationDetector() {
        /* 支持 jni engine */
        this.jniDetector = HAS_MFE_LIBRARY ? new JNI() : new com.lenovo.levoice.libmfe.MfeStandIn();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance lazily; the lock stops two threads that race past the first null
     * check from both constructing one.
     */
    public static VoiceActivationDetector getInstance() {
        if (instance == null) {
            synchronized (VoiceActivationDetector.class) {
                if (instance == null) {
                    instance = new VoiceActivationDetector();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isOpened() {
        return isRunning;
    }

    @Override
    public void open(boolean autoRetry, Config vadConfig) {
        Log.d(TAG, "open");
        // A second open while running is ignored, so only one detection loop exists at a time.
        if (isRunning) return;

        this.vadConfig = vadConfig;
        isRunning = true;
        cancelCallback = false;

        // The thread and handler are created on first open and reused afterwards; release nulls
        // them so the next open builds new ones.
        if (workThread == null) {
            workThread = new HandlerThread("VAD");
            workThread.start();
        }
        if (workHandler == null) {
            workHandler = new Handler(workThread.getLooper(), this);
        }

        // MSG_OPEN runs the whole detection loop and blocks the worker until the loop ends, so a
        // later MSG_CLOSE waits in the queue behind it.
        workHandler.sendMessage(Message.obtain(workHandler, MSG_OPEN));

        // A network type of 0 counts as no network, and the recognition view flag is then left as
        // it was.
        boolean hasNetwork = ( NetworkUtils.getNetworkType(AppContext.getContext()) != 0 );
        if(hasNetwork){
            RecognitionView.setIsVoiceRecognition(true);
        }
    }

    @Override
    public void close() {
        Log.d(TAG, "close");
        // Cleared first so the detection loop stops. The worker resets the indices on MSG_CLOSE,
        // after the loop, so the next open waits for fresh audio.
        isRunning = false;  // 尽快停止外部输入
        workHandler.sendMessage(Message.obtain(workHandler, MSG_CLOSE));
        RecognitionView.setIsVoiceRecognition(false);
    }

    @Override
    public void cancel() {
        cancelCallback = true;
    }

    @Override
    public void setIsSpeex(boolean isSpeex) {
        isSpeexType = isSpeex;
    }

    @Override
    public void write(byte[] src, int srcPos, int length) {
        // Locks the same object the MSG_CLOSE reset uses, so an index reset never falls in the
        // middle of a write.
        synchronized (audioBuffer) {
            for (int i = srcPos; i < srcPos + length; i++) {
                // Copies length bytes of src, from srcPos, into the ring, wrapping to index 0 at MAX_BUFFER_SIZE. The wrap
                // follows each byte, as the reader's does: a writeIndex left at MAX_BUFFER_SIZE made a
                // reader that had just wrapped see the whole ring, the last 20 s of audio, as new.
                audioBuffer[writeIndex++] = src[i];
                if (writeIndex >= MAX_BUFFER_SIZE) writeIndex = 0;
            }
        }
    }

    @Override
    public void release() {
        isRunning = false;
        if (null != workHandler) {
            workHandler.sendMessage(Message.obtain(workHandler, MSG_CLOSE));
            workHandler = null;
        }
        if (null != workThread) {
            // quitSafely still delivers messages already queued, so the MSG_CLOSE posted above
            // runs before the thread stops.
            workThread.quitSafely();
            workThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                // Both calls run on the worker thread; doDetecting returns only when the loop
                // stops.
                startVadJni();
                doDetecting();
                break;
            case MSG_CLOSE:
                synchronized (audioBuffer) {
                    writeIndex = 0;
                    readIndex = 0;
                }
                stopVadJni();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + msg.what);
        }
        // Returning false leaves no further handling to the Handler, which has none here.
        return false;
    }

    // 启动jni
    private void startVadJni() {
        Log.d(TAG, "startVadJni");
        // Order is create, set parameters, init at 16000 Hz in the chosen format, open, start;
        // stopVadJni undoes these steps in reverse.
        this.jniDetector.mfeCreateInstance();
        setVadParam();
        if (isSpeexType) {
            this.jniDetector.mfeInit(16000, TrackMfeJni.MFE_FORMAT_SPEEX_16K);
        } else {
            // 使用 pcm
            this.jniDetector.mfeInit(16000, TrackMfeJni.MFE_FORMAT_PCM_16K);
        }
        this.jniDetector.mfeOpen();
        this.jniDetector.mfeStart();
        jniStarted = true;
    }

    // 停止jni
    private void stopVadJni() {
        Log.d(TAG, "stopVadJni");
        if (!jniStarted) return;
        jniStarted = false;
        this.jniDetector.mfeStop();
        this.jniDetector.mfeClose();
        this.jniDetector.mfeExit();
        this.jniDetector.mfeDestroyInstance();
    }

    // 设置vad参数
    private void setVadParam() {
        Log.d(TAG, "setVadParam");

        // Base values first; the config branches below override some of them, so with a null
        // vadConfig only these apply.
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MAX_WAIT_DURATION, 800);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_ENERGY_THRESHOLD_SP, 60);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_ENERGY_THRESHOLD_EP, 50);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_VOICE_POINT, 50);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_L_RELAX_FRAMES, 30);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_R_RELAX_FRAMES, 30);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MIN_SP_DURATION, 10);
        this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_UNUSE_VAD, 0);

        if (this.vadConfig != null) {
            // A "pcm_path" extra in the config intent sets PARAM_UNUSE_VAD to 1.
            if (vadConfig.getConfigIntent().hasExtra("pcm_path")) {
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_UNUSE_VAD, 1);
            }
            if (this.vadConfig.basic.isContinuousRecognition) {
                // 持续识别模式
                Log.d(TAG," vad mode iat");
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SPEECH_MODE, 0);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_OFFSET, 25);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SLEEP_TIMEOUT, 60);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_DURATION, 6000);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_PAUSE, 200);
                int speechEnd = this.vadConfig.mfe.mfeParmSpeechEnd;
                // -1 in the config means use 120; any other value is passed to the engine as it
                // is.
                if (-1 == speechEnd) {
                    this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SPEECH_END, 120);
                } else {
                    this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SPEECH_END, speechEnd);
                }
            } else {
                // 非连续识别模式
                Log.i(TAG," vad mode cmd");
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SPEECH_MODE, 0);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_OFFSET, 10);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_DURATION, 1000);
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_SLEEP_TIMEOUT, 60);
                // In command mode the maximum pause depends on auto mode: 50 when auto, otherwise
                // 2000.
                this.jniDetector.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_PAUSE, AsrNluManager.INIT.isAuto() ? 50 : 2000);
            }
        }
        this.jniDetector.mfeSetLogLevel(0);
    }

    private Config vadConfig;
    private boolean cancelCallback;

    /**
     * Polls the ring until speech ends, an error is reported or isRunning is cleared. speexBegin
     * marks that the engine reported speech; isFirst holds until the first engine output longer
     * than 4 bytes.
     */
    private void doDetecting() {
        Log.d(TAG, "doDetecting: token is ready, go ahead");
        boolean speexBegin = false;
        byte[] speexData = null;
        boolean isFirst = true;
        while (isRunning) {
            if (isFirst) {
                // Both indices at 0 means nothing was written since the last reset, so the loop
                // sleeps 5 ms instead of computing a length.
                boolean isInputFinished = writeIndex == 0 && readIndex == 0;
                if (isInputFinished) {
                    // 尚无音频写入，稍等再查
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    continue;
                }
            }
            // Unread bytes, with the wrap added back: writeIndex 1000 and readIndex 639000 give
            // -638000 + 640000 = 2000, which is under 3200, so the loop sleeps 20 ms.
            int feedLength = writeIndex - readIndex;
            if (feedLength < 0) feedLength += MAX_BUFFER_SIZE;

            // 每次送入 3200 字节
            if (feedLength < 3200) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
                continue;
            }

            byte[] feedData = new byte[3200];
            for (int i = 0; i < 3200; i++) {
                feedData[i] = audioBuffer[readIndex++];
                if (readIndex == MAX_BUFFER_SIZE) {
                    Log.w(TAG, "over flow1: ");
                    readIndex = 0;
                }
            }
            // The listener receives each raw chunk before the engine does, whether or not speech
            // has begun.
            try {
                if (null != vadListener) {
                    vadListener.onAudioBufferReceived(feedData, 0, 3200);
                }
                this.jniDetector.mfeSendDataByte(feedData, 3200);
                PcmDumper.write(null, feedData, 3200);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // readIndex has already moved past the chunk, so a failed feed drops those 3200
                // bytes and skips this detect step.
                continue;
            }
            // The 320000-byte output buffer is allocated once and then zeroed before each detect.
            if (speexData == null || speexData.length < 320000) {
                speexData = new byte[320000];
            } else {
                Arrays.fill(speexData, (byte) 0);
            }
            int ret = this.jniDetector.mfeDetect();
            Log.v(TAG, "feed data size: 3200, speaking: " + speexBegin + ", mfe return: " + ret);
            // Only the first result 1 fires onBeginningOfSpeech; later 1s change nothing until
            // speexBegin is cleared.
            if (1 == ret && !speexBegin) {
                if(isRetryVAD){
                    isRetryVAD = false;
                }
                if (null != vadListener) {
                    try {
                        vadListener.onBeginningOfSpeech();
                    } catch (LasfException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                speexBegin = true;
            }
            if (speexBegin) {
                // Drains the engine's encoded output until a call returns 0 or less, handing each
                // positive chunk to onSpeexBufferReceived.
                while (true) {
                    int getSize = this.jniDetector.mfeGetCallbackData(speexData, speexData.length);
                    Log.v(TAG, "mfeGetCallbackData: " + getSize);
                    // Logs the first four output bytes once; clearing isFirst also turns off the
                    // empty-ring wait at the top of the loop.
                    if (isFirst && getSize > 4) {
                        isFirst = false;
                        Log.d(TAG, "Header: " + speexData[0] + ", " + speexData[1] + ", " + speexData[2] + ", " + speexData[3] + "; Length: " + getSize);
                    }
                    if (getSize <= 0) break;
                    try {
                        vadListener.onSpeexBufferReceived(speexData, 0, getSize);
                    } catch (LasfException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            // Speech ends on result 2, 5 or 6, or on 3 in auto mode, but only after speech began.
            // With a retry pending, speexBegin is cleared instead and the result counts as 0, so
            // the loop waits: the next result 1 fires onBeginningOfSpeech again and clears the
            // retry flag.
            if ((2 == ret
                    || 5 == ret
                    || 6 == ret
                    || AsrNluManager.INIT.isAuto()&& 3 == ret) && speexBegin) {
                Log.i(TAG," VadManagerImpl  onEndOfSpeech " +  vadListener);
                if(!isRetryVAD) {
                    try {
                        vadListener.onEndOfSpeech();
                    } catch (LasfException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
                }else{
                    speexBegin = false;
                    ret = 0;
                }
            }
            // Result 2 before any speech reports error 6, unless a retry is pending.
            if (!isRetryVAD && 2 == ret && !speexBegin) {
                processError(6);
                break;
            }
            // Any result outside 0..2 left here ends the loop with error 6; for example 5 before
            // speech began, or 3 before speech or outside auto mode.
            if (ret > 2 || ret < 0) {
                Log.w(TAG," VadManagerImpl  LasfException d " + ret + " thead " );
                processError(6);
                break;
            }
            // Catches a stop seen after a detect step, reporting error 6 if no speech began; a
            // stop seen at the loop head or during a sleep exits with no error.
            if(!isRunning){
                if(!speexBegin) {
                    processError(6);
                }
                break;
            }
        }
        // Cleared on every exit path, so isOpened turns false and a new open is accepted.
        isRunning = false;
        PcmDumper.close(null);
        stopVadJni();
    }

    private void processError(final int err) {
        // Suppressed after cancel() until the next open resets cancelCallback, or when no listener
        // is set.
        if (cancelCallback || null == vadListener) {
            Log.d(TAG, "no callback for error %s", err);
            return;
        }
        mainHandler.post(() -> {
            try {
                vadListener.onVadError(err);
            } catch (LasfException e) {
                Log.e(TAG, e.getMessage());
            }
        });
        Log.d(TAG, "vad error: " + err);

    }

    /**
     * Builds a name of the form vad-<yyyyMMdd_HHmmss_SSS>.pcm from the current time in the default
     * locale.
     */
    private String getAudioFileName() {
        return "vad-" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".pcm";
    }

    @Override
    public void retryVAD() {
        // Read by the detection loop: while set, an end-of-speech result resets speexBegin instead
        // of ending the loop, and result 2 before speech is not treated as an error.
        isRetryVAD = true;
    }

    private VadListener vadListener;

    @Override
    public void setVadListener(VadListener listener) {
        // The listener is read on the worker thread by the loop and on the main thread by
        // processError.
        this.vadListener = listener;
    }
}
