/*
 * Buffers incoming audio in a byte ring and runs a worker thread that feeds it to the native mfe
 * engine for voice activity detection. write() fills the ring under DATA_LOCK, while Task, started
 * by open(), drains chunks of at most 6400 bytes. Each chunk goes to the listener and to mfe, and
 * the detection result then drives start-of-speech, end-of-speech, encoded-audio and error
 * callbacks. The listener and config must be set before open(), since Task uses both without null
 * checks. close() ends a run by clearing running and waiting until the worker clears task through
 * stopVAD().
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.os.Environment;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.LasfException;
import com.lenovo.lasf.speech.VadListener;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.libmfe.TrackMfeJni;

import unnamed.RecognitionView;

/**
 * Vad manager that wraps the native mfe methods.
 *
 */
@Deprecated
public class VadManagerImpl implements VadManager{
    private static final String TAG = VadManagerImpl.class.getSimpleName();
    private VadListener listener;
    private boolean isOnLine;
    private Config config;

    /**
     * Uses the external storage directory when it is mounted, otherwise a fixed path under /data.
     */
    public  static final String BASE_WORK_PATH = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lasf/pcms" :
            "/data/.lasf/pcms";

    /**
     * Worker for one open() call. speaking is true between the begin and end of speech callbacks,
     * and running is cleared by close(). vadError records that an error path already called
     * stopVAD(), so finally does not call it again.
     */
    public class Task extends Thread {
        public boolean speaking = false;
        public boolean running = true;

        public boolean vadError=false;
        /**
         * Receives encoded output from mfe; it is sized to 100 times the current chunk, so a
         * 6400-byte chunk needs 640000 bytes.
         */
        private byte[] speexBuffer;

        @Override
        public void run() {
            try {
                Log.d(TAG, "save flag: " + false);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
            Log.d(TAG, "VadManagerImpl task run" + Thread.currentThread().getName());
            byte[] temp = new byte[2 * 320];
            boolean isOffline = !isOnLine;

            try {
                // If reading the intent throws, for example with no intent, the warning is logged
                // and the value based on isOnLine is kept.
                isOffline = (config.getConfigIntent().hasExtra("pcm_path")) || isOffline;
                Log.d(TAG, "task isOffline: " + isOffline);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }

            for (int i = 0; i < temp.length; i++) {
                    temp[i] = 0;
            }
            // Parameters are pushed before init, open and start, and resetMfe reads config, so
            // open() must have stored it first.
            resetMfe();
            Log.d(TAG, "run: isSpeexType : "+ isSpeexType);
            if (isSpeexType){
                // The rate is 16000 in both cases; the format is Speex unless the three-argument
                // constructor passed false.
                mfe.mfeInit(16000, TrackMfeJni.MFE_FORMAT_SPEEX_16K);
            }else {
                mfe.mfeInit(16000, TrackMfeJni.MFE_FORMAT_PCM_16K);
            }
            mfe.mfeOpen();

            mfe.mfeStart();
            // This flag is set for the whole run and is cleared again in finally.
            RecognitionView.setIsVoiceRecognition(true);
            // the speex header is logged only once per run
            boolean isFirstSendDataByte = true;


            try {
                // mCancelled is set by cancel(), which stopVAD() also calls, so every stop path
                // ends this loop at its next check.
                while (!mCancelled) {
                    byte[] dataBuffer;
                    boolean noData;

                        synchronized (DATA_LOCK) {
                            // After the first written byte wirteIndex is never 0 again, because
                            // write() wraps it only just before storing a byte. This check
                            // therefore only waits for the first write, and it stops waiting once
                            // close() clears running.
                            noData = wirteIndex == 0;
                        }
                        if (running && noData) {
                            Thread.sleep(1);
                            continue;
                        }

                        // copy the pending bytes out of the ring buffer
                        synchronized (DATA_LOCK) {
                            // Example: with wirteIndex 10000 and readIndex 0, len is 10000, so
                            // 6400 bytes are copied; the next pass finds len 3600 and copies the
                            // rest.
                            int len = wirteIndex - readIndex ;

                            if (len > 0) {
                                if (len > 6400) {
                                    dataBuffer = new byte[6400];
                                } else {
                                    if (readIndex == 0) {
                                        dataBuffer = new byte[wirteIndex];
                                    } else {
                                        dataBuffer = new byte[len];
                                    }
                                }
                                for (int i = 0; i < dataBuffer.length; i++) {
                                    dataBuffer[i] = data[readIndex];
                                    ++readIndex;

                                    // In this branch readIndex reaches LEN only when the writer
                                    // stopped exactly at the end of the ring.
                                    if (readIndex == LEN) {
                                        Log.d(TAG, "over flow1: ");
                                        readIndex = 0;
                                    }
                                }
                            } else if(len == 0){
                                // Once close() has cleared running with no speech, nothing is
                                // left to read and the run ends with error 6.
                                if (!running && !speaking) {
                                    Log.d(TAG, "task end and no voice, buffer drained");
                                    throw new LasfException("", 6);
                                }
                                Thread.sleep(200);
                                continue;
                            }
                            else {
                                // the write index has wrapped around
                                int count = LEN - 1 - readIndex + wirteIndex;
                                    dataBuffer = new byte[Math.min(count, 6400)];
                                    for (int i = 0; i < dataBuffer.length; i++) {
                                        dataBuffer[i] = data[readIndex];
                                        ++readIndex;

                                        if (readIndex == LEN) {
                                            Log.d(TAG, "over flow2: ");
                                            readIndex = 0;
                                        }
                                    }
                            }
                        }
                    try {
                        Log.d(TAG, "feed : " + dataBuffer.length + ", " + speaking);
                        // The raw chunk is reported before mfe sees it. If either call throws,
                        // readIndex has already advanced, so the chunk is dropped and detection is
                        // skipped for this pass.
                        listener.onAudioBufferReceived(dataBuffer,0,dataBuffer.length);
                        mfe.mfeSendDataByte(dataBuffer, dataBuffer.length);
                    } catch (Exception e) {
                        Log.d(TAG, "run: mfeSendDataByte Exception e : " + e);
                        continue;
                    }

                    // The buffer is reallocated only when it must grow and is otherwise zeroed, so
                    // it keeps its largest size for the rest of the run.
                    if (this.speexBuffer == null || this.speexBuffer.length < dataBuffer.length*100){
                        this.speexBuffer = null;
                        System.gc();
                        this.speexBuffer = new byte[dataBuffer.length*100];
                    }else {
                        for (int i = 0; i <speexBuffer.length; i++) {
                            speexBuffer[i] = 0;
                        }
                    }

                    int d = mfe.mfeDetect();
                    Log.d(TAG, "d : " + d);
                    // Speech start resets isRetryVAD, so retryVAD() affects only the end of the
                    // speech segment that follows it.
                    if (1 == d && !speaking) {
                        isRetryVAD = false;

                        Log.d(TAG, " listener.onBeginningOfSpeech listener : " + listener+ " is4VadCheck: "+ is4VadCheck);
                        listener.onBeginningOfSpeech();
                        speaking = true;
                        // In check-only mode the run stops at the first detected speech; finally
                        // then calls stopVAD().
                        if (is4VadCheck) {
                            break;
                        }
                    }

                    if (speaking) {
                        int readCount = 0;
                        // Encoded data is drained until mfe returns 0, so several callbacks may
                        // follow one chunk.
                        do {
                            readCount = mfe.mfeGetCallbackData(this.speexBuffer, this.speexBuffer.length);
                            Log.d(TAG, "mfeGetCallbackData: " + readCount);

                            if (isFirstSendDataByte && readCount > 4) {
                                Log.d(TAG, "Header: " +
                                        this.speexBuffer[0] + ", " +
                                        this.speexBuffer[1] + ", " +
                                        this.speexBuffer[2] + ", " +
                                        this.speexBuffer[3] + "; " +
                                        "Length: " + readCount);
                                isFirstSendDataByte = false;
                            }
                            if (readCount > 0)
                                listener.onSpeexBufferReceived(speexBuffer, 0, readCount);
                        } while (readCount != 0);
                        Log.d(TAG, "break.....");
                    }

                    if ( (2 == d || 5 == d || 6 == d || 3 == d) && speaking) {
                        Log.d(TAG, " VadManagerImpl  onEndOfSpeech " + listener);
                        // In retry mode the end is not reported and the loop keeps listening: the
                        // result then counts as 0, so the range check below lets it go on.
                        if (!isRetryVAD) {
                            listener.onEndOfSpeech();
                        }
                        System.gc();
                        speaking = false;
                        if (!isRetryVAD) {
                            break;
                        }
                        d = 0;
                    }

                    if ((!isRetryVAD && 2 == d ) && !speaking) {
                            // mCancelled is read before stopVAD(), because stopVAD() calls
                            // cancel() and would otherwise always suppress the callback.
                            boolean hasCancel = mCancelled;

                        stopVAD();
                        vadError=true;
                        if(!hasCancel) {
                            Log.d(TAG, " VadManagerImpl  onVadError ");
                            listener.onVadError(6);
                        }else{
                            Log.d(TAG,"has cancel,not post vad error call back: ");
                        }
                        System.gc();

                        break;
                    }

                    // Results 3, 5 and 6 arriving without speech, and any negative result, end the
                    // run with error 6.
                    if (d > 2 || d < 0) {
                        Log.d(TAG, " VadManagerImpl  LasfException d " + d + " thead ");
                        System.gc();
                        throw new LasfException("", 6);
                    }

                    // After close() this throws once the current speech has ended, which turns a
                    // silent close into error 6.
                    if (!running && !speaking) {
                        Log.d(TAG, "task end and no voice d : " + d);
                        System.gc();
                        throw new LasfException("", 6);
                    }

                }

                // Reached by a break (speech found in check-only mode, end of speech, or the error
                // at result 2) or by cancellation.
                Log.d(TAG, " break end of while ");
                System.gc();
            } catch (LasfException e) {
                boolean hasCancel = mCancelled;
                stopVAD();
                vadError=true;
                if(!hasCancel) {
                    Log.e(TAG, " LasfException  onVadError " + e.getMessage());
                    try {
                        listener.onVadError(e.getErrorCode());
                    } catch (LasfException error) {
                        Log.w(TAG, "onVadError: " + error.getMessage());
                    }
                }else{
                    Log.d(TAG,"has cancel,not post vad error call back: ");
                }

            } catch (Exception e) {
                boolean hasCancel = mCancelled;
                stopVAD();
                vadError=true;
                if(!hasCancel) {
                    Log.e(TAG, " Exception  onVadError " + e.getMessage());
                    try {
                        // Any other failure is reported with code 7.
                        listener.onVadError(7);
                    } catch (LasfException error) {
                        Log.w(TAG, "onVadError: " + error.getMessage());
                    }
                }else{
                    Log.d(TAG,"has cancel,not post vad error call back: ");
                }

            } finally {
                Log.d(TAG, "task finally ");
                RecognitionView.setIsVoiceRecognition(false);

                // On normal exits the native engine is stopped here, which also clears task and
                // lets close() return.
                if (!vadError) {
                    stopVAD();
                }

                this.speexBuffer = null;
            }
        }
    }

    private TrackMfeJni mfe ;
    /**
     * volatile so that close(), polling on another thread, sees the worker clear it.
     */
    private volatile Task task;

    /**
     * Set by retryVAD(); while set, the end of speech is not reported and the loop keeps reading.
     */
    private boolean isRetryVAD =false;
    /**
     * When true, the worker stops at the first start of speech.
     */
    private boolean is4VadCheck = false;
    private boolean  isSpeexType= true;


    /**
     * The ring holds LEN bytes; both indexes are read and changed only under DATA_LOCK.
     */
    private byte[] data = new byte[2 * 320 * 1000];
    private final static int LEN = 2* 320 * 1000;
    /**
     * Index of the next byte to write; after the first write it lies between 1 and LEN.
     */
    private int wirteIndex = 0;
    private int readIndex = 0;

    private final Object DATA_LOCK = new Object();

    /**
     * Cleared by open(), set by cancel(); it ends the worker loop and suppresses error callbacks.
     */
    public boolean mCancelled = false;
    private final Object LOCK_FOR_CLOSE = new Object();


    /**
     * Resets the retry flag and both indexes and allocates a fresh ring, then stores the engine,
     * the check-only flag and the format choice.
     */
    public VadManagerImpl(TrackMfeJni mfe, boolean is4VadCheck, boolean isSpeexType) {
        if (this.mfe != null){
            try {
                this.mfe.mfeStop();
                this.mfe.mfeClose();
                this.mfe.mfeExit();
            } catch (Exception e) {
                Log.d(TAG, "VadManagerImpl: e "+ e);
            } catch (Throwable throwable) {
                Log.e(TAG, "VadManagerImpl: e "+ throwable );
            }

        }

        this.isRetryVAD = false;
        this.readIndex = 0;
        this.wirteIndex = 0;
        if (this.data != null){
            this.data = null;
            System.gc();
        }
        this.data = new byte[LEN ];
        this.isSpeexType = isSpeexType;
        this.mfe = mfe;
        this.is4VadCheck = is4VadCheck;
    }

    /**
     * Keeps the field defaults, so the format stays Speex and the ring is the one allocated at
     * construction.
     */
    public VadManagerImpl(TrackMfeJni mfe, boolean is4VadCheck) {
        if (this.mfe != null){
            try {
                this.mfe.mfeStop();
                this.mfe.mfeClose();
                this.mfe.mfeExit();
            } catch (Exception e) {
                Log.d(TAG, "VadManagerImpl: e "+ e);
            } catch (Throwable throwable) {
                Log.e(TAG, "VadManagerImpl: e "+ throwable );
            }
        }
        this.mfe = mfe;
        this.is4VadCheck = is4VadCheck;
    }

    @Override
    public void setIsSpeex(boolean isSpeex) {

    }

    //reset mfe
    private void resetMfe(){
        Log.d(TAG, " resetMfe ");
        mfe.mfeSetParam(TrackMfeJni.PARAM_MAX_WAIT_DURATION, 300);
        mfe.mfeSetParam(TrackMfeJni.PARAM_ENERGY_THRESHOLD_SP, 60);
        mfe.mfeSetParam(TrackMfeJni.PARAM_ENERGY_THRESHOLD_EP, 30);
        mfe.mfeSetParam(TrackMfeJni.PARAM_VOICE_POINT,200);
        mfe.mfeSetParam(TrackMfeJni.PARAM_L_RELAX_FRAMES, 25);
        mfe.mfeSetParam(TrackMfeJni.PARAM_R_RELAX_FRAMES, 30);
        mfe.mfeSetParam(TrackMfeJni.PARAM_MIN_SP_DURATION, 25);
        mfe.mfeSetParam(TrackMfeJni.PARAM_UNUSE_VAD, 0);
        try {
            if (config.getConfigIntent()
                    .hasExtra("pcm_path")) {
                mfe.mfeSetParam(TrackMfeJni.PARAM_UNUSE_VAD, 1);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        if (config.basic.isContinuousRecognition) {
            Log.d(TAG, " vad mode iat");
            mfe.mfeSetParam(TrackMfeJni.PARAM_SPEECH_MODE, 0);
            mfe.mfeSetParam(TrackMfeJni.PARAM_OFFSET, 0);
            mfe.mfeSetParam(TrackMfeJni.PARAM_SLEEP_TIMEOUT, 60);
            mfe.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_DURATION, 6000);
            mfe.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_PAUSE, 200);
            int tailPoint = config.mfe.mfeParmSpeechEnd;
            mfe.mfeSetParam(TrackMfeJni.PARAM_SPEECH_END, -1 == tailPoint ? 120 : tailPoint);
        } else {
            Log.d(TAG, " vad mode cmd");
            mfe.mfeSetParam(TrackMfeJni.PARAM_SPEECH_MODE, 0);
            mfe.mfeSetParam(TrackMfeJni.PARAM_OFFSET, 0);
            mfe.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_DURATION, 1000);
            mfe.mfeSetParam(TrackMfeJni.PARAM_SLEEP_TIMEOUT, 16);
            mfe.mfeSetParam(TrackMfeJni.PARAM_MAX_SP_PAUSE, 60);
        }
        mfe.mfeSetLogLevel(0);
    }

    private void stopVAD(){
        Log.d(TAG, "stopVAD");
        // task is cleared before close(), called next from the task thread, so that it sees the
        // manager as closed and returns instead of waiting on itself.
        mfe.mfeStop();
        mfe.mfeClose();
        mfe.mfeExit();
        cancel();
        // Clearing task also releases any other thread polling in close(), which holds the
        // monitor; only then can this thread enter close().
        task=null;
        close();

    }

    @Override
    public void release() {

    }

    @Override
    public void cancel() {
        Log.d(TAG, " cancel ");
        mCancelled = true;
    }

    @Override
    public synchronized void close() {
        Log.d(TAG, " close ");
        try {
            if (isOpened()) {
                task.running = false;
                while (isOpened()) {
                    Thread.sleep(1);
                }
            }
        } catch (Exception e) {
            if (isOpened()) {
                throw new RuntimeException("vad manager close fail.", e);
            }
        }
        Log.d(TAG, " end of close ");
    }

    @Override
    public boolean isOpened() {
        return task != null;
    }

    @Override
    public synchronized void open(boolean isOnLine, Config config) {
        Log.d(TAG, " open ");
        this.isOnLine= isOnLine;
        this.config = config;
        if (isOpened()) {
            throw new RuntimeException("vad busy");
        }

        mCancelled = false;

        task = new Task();
        task.start();
    }

    @Override
    public void retryVAD() {
        Log.d(TAG, "retryVAD: ");
        isRetryVAD = true;

    }

    @Override
    public void setVadListener(VadListener listener) {
        this.listener = listener;
        Log.d(TAG, "setVadListener: listener : " + listener);
    }

    @Override
    public void write(byte[] buffer, int offset, int size) {
        try {
            synchronized (DATA_LOCK) {
                for (int i = offset; i < offset + size; i++) {
                    if (wirteIndex >= LEN) {
                        wirteIndex = 0;
                    }
                    data[wirteIndex] = buffer[i];
                    ++wirteIndex;
                }
            }
        }catch (Exception e){
            Log.w(TAG, e.getMessage());
        }

    }
}
