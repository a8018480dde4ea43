/*
 * Wraps a speech synthesizer engine behind TTSInterface. Callers start speech or synthesis of
 * text, and engine callbacks update the speaking and synthesizing flags and fan out to registered
 * ITTSListener objects. Setup runs on a background thread. When the SDK config is offline, it
 * copies model and licence files from assets to external storage, and only through the public
 * initTTS does it build and configure the engine. The mLock monitor guards the engine reference
 * across setup, control calls and teardown, while the listener list is guarded by its own monitor.
 * After destory, control calls fall back to -1 again.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.tts.statistics.LogInfoT111;
import com.baidu.duersdk.tts.statistics.TtsStatisticsUtil;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds at most one engine at a time: the public initTTS replaces it and destory drops it.
 */
public class TTSImpl implements TTSInterface {
    private static final String TAG = "TTSPlayerManager";
    private static final String TAG_TIME = "TTSPlayerManager";
    /**
     * Folder name placed directly under the external storage root.
     */
    private final static String SAMPLE_DIR_NAME = "baiduDuerTTS";
    private final static String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private final static String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private final static String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private final static String LICENSE_FILE_NAME = "license-android-etts-dumisdk.dat";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    /**
     * Directory that assets are copied into and from which the engine takes its model and licence
     * paths; initialEnv sets it once and later runs keep it.
     */
    private String mSampleDirPath;
    /**
     * Engine reference, written only while mLock is held; isSpeaking and isSynthesizing read it
     * without the lock, only for a null check.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Registered callback targets, guarded by their own monitor; each dispatch iterates a copy.
     */
    private List<ITTSListener> stateListeners = new ArrayList<ITTSListener>();
    /**
     * Parameters for the next engine build; the constructor's defaults are replaced only when the
     * public initTTS passes validation.
     */
    private TTSParam ttsParam;
    private InitTTSListener initTTSListener;
    /**
     * Gate for play and synthesize: closeTTS clears it and openTTS sets it. It starts true, so a
     * freshly built engine can speak at once.
     */
    private boolean ttsIsOpen = true;
    /**
     * The setup thread holds this for the whole copy and engine build, so control calls made
     * meanwhile wait until setup is done.
     */
    public final Object mLock = new Object();
    /**
     * Set by engine callbacks: true from onSpeechStart until onSpeechFinish or onError.
     */
    private boolean isSpeaking = false;
    /**
     * True from onSynthesizeStart until onSynthesizeFinish; onError leaves it unchanged.
     */
    private boolean isSynthesizing = false;
    /**
     * Timing record for the current request: play and synthesize reset it and stamp a start time,
     * and the first data chunk stamps and uploads it.
     */
    public LogInfoT111 logInfo = new LogInfoT111();

    public TTSImpl(Context context) {
        AppLogger.w(TAG,"TTSImpl-1:" + System.currentTimeMillis());
        // The field has no initializer, so this always creates the defaults the setup thread
        // reads.
        if (null == ttsParam) {
            ttsParam = new TTSParam();
        }
        // Passing false copies the offline assets but builds no engine, so mSpeechSynthesizer
        // stays null until the public initTTS runs. Until then pause, reset, stop, resume, play
        // and synthesize return -1.
        initTTS(context, ttsParam, false);
    }

    @Override
    public void addTTSStateListener(ITTSListener listener) {
        addTTSPlayStateListener(listener);
    }

    /**
     * Null is ignored. A listener added twice is stored twice and receives each callback twice.
     */
    private void addTTSPlayStateListener(ITTSListener state) {
        synchronized (stateListeners) {
            if (null != state)
                stateListeners.add(state);
        }
    }


    @Override
    public int closeTTS() {
        AppLogger.w(TAG, "closeTTS:");
        // Returns reset's result, which is -1 when no engine exists. The engine stays built; only
        // the gate closes, so play and synthesize return -1 until openTTS.
        int result = reset();
        ttsIsOpen = false;
        return result;
    }

    @Override
    public void destory() {
        // Listeners are cleared first, so any dispatch snapshot taken after this point is empty.
        synchronized (stateListeners) {
            stateListeners.clear();
        }
        // Released under mLock so it cannot overlap setup or a control call; afterwards control
        // calls return -1 until the public initTTS builds a new engine.
        synchronized (mLock) {
            if (null != mSpeechSynthesizer) {
                mSpeechSynthesizer.release();
            }
            mSpeechSynthesizer = null;
        }
    }

    /**
     * 初始化TTS
     */
    private void initTTS(Context context, TTSParam ttsParam, boolean isInitEngine) {
        // The latch lets the caller return as soon as the worker owns mLock, not when setup ends,
        // because countDown runs first inside the synchronized block. Any later call that takes
        // mLock, such as play, then waits for asset copying and the engine build to finish.
        CountDownLatch countDownLock = new CountDownLatch(1);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    AppLogger.w(TAG, "TTSImpl-2-0-initTTS:" + System.currentTimeMillis());
                    countDownLock.countDown();
                    // Assets are copied only when the SDK config says offline; otherwise this path
                    // leaves mSampleDirPath unset.
                    if (DuerSDKImpl.getSdkConfig().getIsTTSOffline()) {
                        initialEnv(context);
                    }
                    AppLogger.w(TAG, "TTSImpl-2-1-initTTS:" + System.currentTimeMillis());
                    // The constructor passes false, so only the copy runs; the public initTTS
                    // passes true.
                    if (isInitEngine) {
                        initTTSEngine(context, ttsParam);
                    }
                    AppLogger.w(TAG, "TTSImpl-3:" + System.currentTimeMillis());
                }
            }
        };
        new Thread(runnable).start();
        try {
            // On interrupt the stack trace is printed and the method returns anyway, while the
            // worker thread keeps running.
            countDownLock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initialEnv(Context context) {
        // The path is computed once. Later runs reuse it, re-create the directory if needed and
        // copy only files that are still missing, since every copy here passes false for isCover.
        if (mSampleDirPath == null) {
            final String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + File.separator + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME,  mSampleDirPath + File.separator + SPEECH_FEMALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME,  mSampleDirPath + File.separator + SPEECH_MALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME,  mSampleDirPath + File.separator + TEXT_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + File.separator + LICENSE_FILE_NAME, context);
        // English assets come from an asset subfolder but land flat in the same directory as the
        // other files.
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + File.separator + ENGLISH_SPEECH_FEMALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath + File.separator + ENGLISH_SPEECH_MALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + File.separator + ENGLISH_TEXT_MODEL_NAME, context);
    }

    private void makeDir(String path) {
        File file = new File(path);
        // mkdirs also creates missing parents; its boolean result is ignored.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void initTTSEngine(Context context,TTSParam ttsParam) {
        AppLogger.w(TAG,"initTTSEngine-1:" + System.currentTimeMillis());
        // An existing engine is paused, stopped and released before a new one is obtained, so a
        // second public initTTS rebuilds with the new parameters.
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.pause();
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer=null;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);

        /* 设置listener */
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onError(String utteranceId, SpeechError error) {
                // Clears only the speaking flag; isSynthesizing keeps its value.
                isSpeaking = false;
                error(utteranceId, error);
                AppLogger.w(TAG, "onError:"+utteranceId+" "+error);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                AppLogger.w(TAG, "onSpeechFinish:" + utteranceId);
                // The flag clears before listeners run, so inside onSpeechFinish isSpeaking reads
                // false.
                isSpeaking = false;
                speechFinish(utteranceId);
                AppLogger.w(TAG,"tts finish speech"+System.currentTimeMillis());
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                AppLogger.w(TAG,"onSpeechProgressChanged: " +
                        "utteranceId=" + utteranceId + " progress=" + progress);
                speechProgressChanged(utteranceId, progress);
            }

            @Override
            public void onSpeechStart(String utteranceId) {
                AppLogger.w(TAG, "onSpeechStart:" + utteranceId);
                // Listeners run before the flag is set, so inside onSpeechStart isSpeaking still
                // shows the previous value.
                speechStart(utteranceId);
                isSpeaking = true;
                AppLogger.w(TAG,"tts start speech"+System.currentTimeMillis());
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
                AppLogger.w(TAG,
                        "onSynthesizeDataArrived:" + utteranceId + " " + data.length + " " + progress + " " + System.currentTimeMillis());
                // The time is stamped and uploaded only while the stored value is 0; later chunks
                // skip this until it reads 0 again.
                if (0 == logInfo.getTtsFirstDataTime()) {
                    logInfo.setTtsFirstDataTime(System.currentTimeMillis());
                    TtsStatisticsUtil.uploadLog111(context, logInfo);
                }
                synthesizeDataArrived(utteranceId, data, progress);
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                AppLogger.w(TAG, "onSynthesizeFinish:");
                // Listeners are told before the flag clears, so isSynthesizing still reads true
                // inside onSynthesizeFinish.
                synthesizeFinish(utteranceId);
                isSynthesizing = false;
                AppLogger.w(TAG,"tts finish syc"+System.currentTimeMillis());
            }

            @Override
            public void onSynthesizeStart(String utteranceId) {
                AppLogger.w(TAG, "onSynthesizeStart: "+System.currentTimeMillis());
                // As with speech start, listeners run before isSynthesizing becomes true.
                synthesizeStart(utteranceId);
                AppLogger.w(TAG,"tts start syc"+System.currentTimeMillis());
                isSynthesizing = true;
            }
        });

        // Both paths point at files that initialEnv copied into mSampleDirPath.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + File.separator + TEXT_MODEL_NAME);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + File.separator + SPEECH_FEMALE_MODEL_NAME);

        // Credentials are set only in offline config. ttsParam's values are used only if the app
        // id, api key and secret key are all non-empty; otherwise the literal strings below are
        // passed.
        if(DuerSDKImpl.getSdkConfig().getIsTTSOffline()) {
            if(!TextUtils.isEmpty(ttsParam.getAppId()) && !TextUtils.isEmpty(ttsParam.getApikey()) && !TextUtils.isEmpty(ttsParam.getSecretkey())){
                mSpeechSynthesizer.setAppId(ttsParam.getAppId());
                mSpeechSynthesizer.setApiKey(ttsParam.getApikey(), ttsParam.getSecretkey());
            }else{
                mSpeechSynthesizer.setAppId("YOUR_APP_ID");
                mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
            }
        }

        // The licence file path is set only in pure offline mode.
        if(ttsParam.isPureOffline()) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, mSampleDirPath + File.separator + LICENSE_FILE_NAME);
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID, "132");

        // Numeric settings go in as strings after the public initTTS range checks; for example,
        // speed 5 becomes "5".
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "" + ttsParam.speeaker);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "" + ttsParam.pitch);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "" + ttsParam.speed);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "" + ttsParam.volume);

        // setTTSEngineAudioRate overwrites this bit rate for every audioRate except 10, which
        // matches no case there and so keeps this value.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_OPEN_XML, "1");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_CUSTOM_SYNTH, "1");
        mSpeechSynthesizer.setAudioStreamType(ttsParam.getAudioStreamType());

        // Both helpers read ttsParam and call setParam before initTts, like the settings above.
        setTTSEngineMixMode();
        setTTSEngineAudioRate();

        // The English model is loaded only after initTts, and its result code is only logged, not
        // returned.
        mSpeechSynthesizer.initTts(TtsMode.MIX);
        AppLogger.w(TAG,"path:"+ mSampleDirPath + File.separator + ENGLISH_TEXT_MODEL_NAME+" AUDIO_BITRATE_AMR_6K6:"+SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6);
        int result = mSpeechSynthesizer.loadEnglishModel(mSampleDirPath + File.separator + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + File.separator + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        AppLogger.w(TAG,"initTTSEngine-2:"+System.currentTimeMillis());
        AppLogger.w(TAG, "loadEnglishModel：" + result);
    }

    /*
     * copy model to sdcard
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest, Context context) {
        File file = new File(dest);
        // Copies when isCover is true or dest is missing; every caller passes false, so an
        // existing file is never overwritten.
        if (isCover || (!isCover && !file.exists())) {
            FileOutputStream os = null;
            InputStream is = null;
            // Data goes to dest plus ".temp" and is renamed to dest in the finally block, after
            // close, whenever the output stream was opened and the copy did not fail with an I/O
            // error, which deletes the temp file instead. A missing asset throws before that, so
            // nothing is created and the next init tries again.
            String tmpFile = dest + ".temp";
            try {
                is = DuerSDKImpl.getRes().getAssets(context).open(source);
                os = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                // read returns -1 at end of stream; a zero-length read writes nothing and the loop
                // continues.
                while ((length = is.read(buffer, 0, buffer.length)) >= 0) {
                    os.write(buffer, 0, length);
                }
            } catch (FileNotFoundException e) {
                // missing asset or unwritable target is skipped silently
            } catch (IOException e) {
                e.printStackTrace();
                new File(tmpFile).delete();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                        File tmpF = new File(tmpFile);
                        // The rename result is ignored; if the rename fails, dest is still
                        // missing, so the next run copies again and overwrites the temp file.
                        if (tmpF.isFile() && tmpF.exists()) {
                            tmpF.renameTo(file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The input stream is closed even when the output stream never opened.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean isSpeaking() {
        boolean result = false;
        // Requires an engine too, so after destory this reads false even if the flag was left
        // true.
        if (null != mSpeechSynthesizer && isSpeaking) {
            result = true;
        }
        AppLogger.w(TAG, "isSpeaking=" + result);
        return result;
    }

    @Override
    public boolean isSynthesizing() {
        boolean result = false;
        // Same rule as isSpeaking: no engine means false.
        if (null != mSpeechSynthesizer && isSynthesizing) {
            result = true;
        }
        AppLogger.w(TAG, "isSynthesizing=" + result);
        return result;
    }

    @Override
    public int openTTS() {
        // Only reopens the gate; it builds no engine and always returns 0.
        AppLogger.w(TAG, "openTTS:");
        ttsIsOpen = true;
        return 0;
    }

    @Override
    public int pause() {
        AppLogger.w(TAG, "pause:");
        synchronized (mLock) {
            // -1 without an engine; otherwise the engine's own result code is passed back.
            int result = null != mSpeechSynthesizer ? mSpeechSynthesizer.pause() : -1;
            AppLogger.w(TAG, "pause:result=" + result);
            return result;
        }
    }

    @Override
    public int play(String text) {
        // A null utteranceId is passed on to the two-argument play.
        return play(text, null);
    }

    @Override
    public int play(String text, String utteranceId) {
        AppLogger.w(TAG, "play:"+text+" ttsIsOpen:"+ttsIsOpen);
        // While closed or without an engine, play returns -1 without touching the engine or the
        // log info.
        if (ttsIsOpen) {
            int result = -1;
            synchronized (mLock) {
                AppLogger.w(TAG, "play mLock play");
                // Checked under mLock, so a call made while setup is running waits and then sees
                // the engine that setup built.
                if (null == mSpeechSynthesizer) {
                    return -1;
                }
                // The timing record is reset only for requests that reach the engine.
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // The branch tests text, not utteranceId: non-empty text goes with the id even
                // when the id is null, while empty or null text goes to the one-argument speak.
                if (!TextUtils.isEmpty(text)) {
                    result = mSpeechSynthesizer.speak(text, utteranceId);
                } else {
                    result = mSpeechSynthesizer.speak(text);
                }
            }
            return result;
        }
        return -1;

    }

    @Override
    public void removeTTSStateListener(ITTSListener listener) {
        removeTTSPlayStateListener(listener);
    }

    private void removeTTSPlayStateListener(ITTSListener state) {
        synchronized (stateListeners) {
            // Removes one occurrence. A listener added twice needs two removals, and an unknown or
            // null listener changes nothing.
            stateListeners.remove(state);
        }
    }

    @Override
    public int reset() {
        AppLogger.w(TAG, "reset:");
        synchronized (mLock) {
            // Makes the same engine call as stop; closeTTS goes through this method.
            int result = null != mSpeechSynthesizer ? mSpeechSynthesizer.stop() : -1;
            AppLogger.w(TAG, "reset:result=" + result);
            return result;
        }
    }

    @Override
    public int stop() {
        AppLogger.w(TAG, "stop:");
        synchronized (mLock) {
            int result = null != mSpeechSynthesizer ? mSpeechSynthesizer.stop() : -1;
            AppLogger.w(TAG, "stop:result=" + result);
            return result;
        }
    }

    @Override
    public int resume() {
        synchronized (mLock) {
            int result = null != mSpeechSynthesizer ? mSpeechSynthesizer.resume() : -1;
            AppLogger.w(TAG, "resume:result=" + result);
            return result;
        }
    }

    @Override
    public int synthesize(String text) {
        // Passes a null id, which the two-argument form routes to the engine call without an id.
        return synthesize(text, null);
    }

    @Override
    public int synthesize(String text, String utteranceId) {
        AppLogger.w(TAG, "play:"+text+" ttsIsOpen:"+ttsIsOpen);
        if (ttsIsOpen) {
            int result = -1;
            synchronized (mLock) {
                AppLogger.w(TAG, "play mLock synthesize");
                if (null == mSpeechSynthesizer) {
                    return -1;
                }
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // Unlike play, this branch tests utteranceId: a non-empty id is passed on,
                // otherwise the engine call without an id is used.
                if (!TextUtils.isEmpty(utteranceId)) {
                    result = mSpeechSynthesizer.synthesize(text, utteranceId);
                } else {
                    result = mSpeechSynthesizer.synthesize(text);
                }
            }
            return result;
        }
        return -1;
    }

    @Override
    public boolean isAvailable() {
        // Reports true whether or not an engine exists; only the return codes of play and
        // synthesize reveal a missing engine.
        return true;
    }

    // ////////////////////// voice listener
    // ////////////////////////////////
    private List<ITTSListener> listenersSnapshot() {
        synchronized (stateListeners) {
            // Copying under the lock lets listeners add or remove themselves during a callback
            // without disturbing the loop, and callbacks then run without the lock held.
            return new ArrayList<ITTSListener>(stateListeners);
        }
    }

    private void synthesizeStart(String utteranceId) {
        AppLogger.w(TAG, "synthesizeStart: utteranceId=" + utteranceId);
        // Dispatch iterates a copy taken under the stateListeners lock that add and remove hold.
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSynthesizeStart(utteranceId);
        }
    }

    private void synthesizeDataArrived(String utteranceId, byte[] wavWave, int mOpusSize) {
        AppLogger.w(TAG, "synthesizeDataArrived: utteranceId=" + utteranceId
                + " progress=" + mOpusSize);
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            // Every listener receives the same byte array instance.
            listeners.get(i).onSynthesizeDataArrived(utteranceId, wavWave, mOpusSize);
        }
    }

    private void synthesizeFinish(String utteranceId) {
        AppLogger.w(TAG, "synthesizeFinish: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSynthesizeFinish(utteranceId);
        }
    }

    private void speechStart(String utteranceId) {
        AppLogger.w(TAG, "speechStart: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechStart(utteranceId);
        }
    }

    private void speechProgressChanged(String utteranceId, int progress) {
        AppLogger.w(TAG, "onSpeechProgressChanged: utteranceId=" + utteranceId
                + " progress=" + progress);
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechProgressChanged(utteranceId, progress);
        }
    }

    private void speechFinish(String utteranceId) {
        AppLogger.w(TAG, "speechFinish: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechFinish(utteranceId);
        }
    }

    private void error(String utteranceId, SpeechError error) {
        AppLogger.w(TAG, "error: utteranceId=" + utteranceId + " error=" + (error != null ? error.toString() : "null"));
        List<ITTSListener> listeners = listenersSnapshot();
        for (int i = 0; i < listeners.size(); i++) {
            // A fresh TtsError is built for each listener, so a change one listener makes does not
            // reach the next; a null engine error leaves code and description at their defaults.
            TtsError e = new TtsError();
            if(error != null){
                e.code = error.code;
                e.description = error.description;
            }
            listeners.get(i).onError(utteranceId, e);
        }
    }

    @Override
    public boolean initTTS(Context context, TTSParam ttsParam, InitTTSListener listener) {
        // Null parameters or a null listener return false without calling the listener.
        if (null == ttsParam || null == listener) {
            return false;
        }
        // Checks run in order and stop at the first failure, reporting codes 1 to 6 through the
        // listener. For example, volume 10 gives code 1 even if speed is also out of range, and
        // nothing is stored.
        if (ttsParam.volume < 0 || ttsParam.volume > 9) {
            listener.onInitResult(1, "volume 取值范围 (volume>=0 && volume<=9)");
            return false;
        }
        if (ttsParam.speed < 0 || ttsParam.speed > 9) {
            listener.onInitResult(2, "speed 取值范围 (speed>=0 && speed<=9)");
            return false;
        }
        if (ttsParam.pitch < 0 || ttsParam.pitch > 9) {
            listener.onInitResult(3, "pitch 取值范围 (pitch>=0 && pitch<=9)");
            return false;
        }
        // The speeaker range is 0 to 4, narrower than the 0 to 9 of the three checks before it.
        if (ttsParam.speeaker < 0 || ttsParam.speeaker > 4) {
            listener.onInitResult(4, "speeaker 取值范围 (speeaker>=0 && speeaker<=4)");
            return false;
        }
        if (ttsParam.mixmode < 0 || ttsParam.mixmode > 3) {
            listener.onInitResult(5, "mixmode 取值范围 "
                    + "(MIX_MODE_DEFAULT,MIX_MODE_HIGH_SPEED_NETWORK,MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI,MIX_MODE_HIGH_SPEED_SYNTHESIZE)");
            return false;
        }
        if (ttsParam.audioRate < 0 || ttsParam.audioRate > 16) {
            listener.onInitResult(6, "audioRate 取值范围 (audioRate>=0 && audioRate<= 16)");
            return false;
        }
        // Parameters and listener are stored, and setup started, only after every check passes.
        // The method returns true once the worker holds mLock, before the engine is built.
        this.ttsParam = ttsParam;
        initTTSListener = listener;
        initTTS(context, ttsParam, true);
        return true;
    }

    private void setTTSEngineMixMode() {
        int mixmode = ttsParam.mixmode;
        // Maps 0 to 3 onto engine mix modes: 2 selects the high-speed-synthesize mode and 3 its
        // wifi variant. Any other value, which the public initTTS already rejects, also gets the
        // wifi variant.
        if (0 == mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        } else if (1 == mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        } else if (2 == mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        } else if (3 == mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        } else {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        }
    }

    private void setTTSEngineAudioRate() {
        // Codes 1 to 9 select AMR bit rates, 0 the BV 16k rate and 11 to 16 the Opus rates; for
        // example, 12 selects Opus 16k. Code 10 hits default and keeps the rate set earlier in
        // initTTSEngine.
        switch (ttsParam.getAudioRate()) {
            case 1:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6);
                break;
            case 2:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_8K85);
                break;
            case 3:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_12K65);
                break;
            case 4:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_14K25);
                break;
            case 5:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
                break;
            case 6:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
                break;
            case 7:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_19K85);
                break;
            case 8:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_23K05);
                break;
            case 9:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_23K85);
                break;
            case 0:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_BV_16K);
                break;
            case 11:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_8K);
                break;
            case 12:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_16K);
                break;
            case 13:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_18K);
                break;
            case 14:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_20K);
                break;
            case 15:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_24K);
                break;
            case 16:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_32K);
                break;
            default:
                break;
        }
    }
}
