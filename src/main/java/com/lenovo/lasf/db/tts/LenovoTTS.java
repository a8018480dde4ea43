/*
 * Android text-to-speech engine service. onSynthesizeText runs on the framework's synthesis
 * thread. It stores the callback, percent-escapes the text, maps rate and pitch to engine levels
 * 1–9 and picks a stream and volume. It then posts speakRunnable to its own "tts-thread" handler
 * and polls mTts.isPlaying every 10 ms until speech ends. Only a two-byte silent buffer goes
 * through the callback, while mTts.speak receives the stream and volume itself. requestText,
 * streamType, volume and ttsCallBack carry each request from the synthesis thread to
 * speakRunnable; onStop and the audio focus listener stop the engine from outside.
 */
package com.lenovo.lasf.db.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeechService;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import java.net.SocketTimeoutException;

import unnamed.MainControl;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;

public class LenovoTTS extends TextToSpeechService {
    private static final String TAG = "LenovoTTS";
    /**
     * ISO 3 language, country and variant returned by onGetLanguage; requests are never compared
     * against it.
     */
    private volatile String[] mCurrentLanguage = { "zho-CHN", "CHN", "" };
    /**
     * Cached answer of onIsLanguageAvailable: 0 is TextToSpeech.LANG_AVAILABLE and -2 is
     * LANG_NOT_SUPPORTED.
     */
    private int languageAvailable = 0;
    private String requestText;
    private int streamType;
    private int volume;
    /**
     * TTS调用接口
     */
    private TextToSpeech mTts;
    private SynthesisCallback ttsCallBack;
    private HandlerThread ttsThread;
    private Handler ttsHandler;
    /**
     * Static, so every instance of the service in the process shares it; it is cleared only when
     * abandoning focus is granted.
     */
    private static boolean mIsHaveAudioFocus = false;
    private AudioManager audioManager;
    /**
     * Time in ms of the last network check in onIsLanguageAvailable.
     */
    private long lastTime=0L;
    public AudioManager.OnAudioFocusChangeListener audioListener= new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                Log.i(TAG, "focusChange:" + focusChange);
                // Only a permanent focus loss stops speech; transient losses are just logged.
                if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                    mTts.stop();
                    AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (mIsHaveAudioFocus) {
                        int ret = aManager != null ? aManager.abandonAudioFocus(audioListener) : 0;
                        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            mIsHaveAudioFocus = false;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onAudioFocusChange error: ", e);
            }
        }
    };

    /**
     * Runs on tts-thread and reads the request fields that onSynthesizeText writes just before
     * posting it.
     */
    private Runnable speakRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (!StringUtil.isEmpty(requestText)) {
                    mTts.speak(requestText, streamType, volume);
                } else {
                    Log.d(TAG, "speak content is empty: ");
                    mTts.stop();
                    ttsCallBack.done();
                }
            } catch (Exception e) {
                Log.e(TAG, "speak runnable error: " + e.getMessage());
                // Ends onSynthesizeText's wait, which polls isPlaying.
                mTts.setPlaying(false);
                if (e instanceof SocketTimeoutException) {
                    // -7 is TextToSpeech.ERROR_NETWORK_TIMEOUT; every other failure reports the
                    // generic error.
                    ttsCallBack.error(-7);
                } else {
                    ttsCallBack.error();
                }
            }

        }
    };

    /**
     * Maps the framework speech rate, where 100 is normal, to engine levels 1–9 with wider bands
     * at the top: 100 gives 5, 300 gives 7, above 500 gives 9, and zero or negative gives 1.
     */
    private int transLocalMax600(int param) {
        if (param <= 25)
            return 1;
        else if (param <= 40)
            return 2;
        else if (param <= 60)
            return 3;
        else if (param <= 90)
            return 4;
        else if (param <= 110)
            return 5;
        else if (param <= 200)
            return 6;
        else if (param <= 350)
            return 7;
        else if (param <= 500)
            return 8;
        else
            return 9;
    }


    /**
     * Same banding for pitch but with a lower top range: 100 gives 5, 200 gives 7, and above 350
     * gives 9.
     */
    private int transLocal(int param) {
        if (param <= 25)
            return 1;
        else if (param <= 40)
            return 2;
        else if (param <= 60)
            return 3;
        else if (param <= 90)
            return 4;
        else if (param <= 110)
            return 5;
        else if (param <= 150)
            return 6;
        else if (param <= 250)
            return 7;
        else if (param <= 350)
            return 8;
        else
            return 9;
    }

    /**
     * 改变合成的语音，
     *
     */
    private void changeTtsSpeakParams(int speechRate, int pitch) {
        // Failures here are only logged, so a rejected setting does not abort the request.
        try {
            int voiceRate = transLocalMax600(speechRate);
            int voiceStyle = transLocal(pitch);
            mTts.setTtsParameter(voiceRate, voiceStyle);
        } catch (Exception e) {
            Log.e(TAG, "changeTtsSpeakParams error: " + e);
        }
    }

    /**
     * Percent-encodes characters that are special in URLs and drops newlines, so "a b/c?" becomes
     * "a%20b%2Fc%3F". "%" must be replaced first: done after the others, it would turn each "%20"
     * into "%2520". Null or empty text is returned as is, and text made only of newlines becomes
     * empty.
     */
    private String handlingEscapeCharacters(String strTextTmp) {

        if (!StringUtil.isEmpty(strTextTmp)) {
            if (strTextTmp.contains("%")) {
                strTextTmp = strTextTmp.replace("%", "%25");
            }
            if (strTextTmp.contains("+")) {
                strTextTmp = strTextTmp.replace("+", "%2B");
            }
            if (strTextTmp.contains("/")) {
                strTextTmp = strTextTmp.replace("/", "%2F");
            }
            if (strTextTmp.contains("?")) {
                strTextTmp = strTextTmp.replace("?", "%3F");
            }
            if (strTextTmp.contains("#")) {
                strTextTmp = strTextTmp.replace("#", "%23");
            }
            if (strTextTmp.contains("=")) {
                strTextTmp = strTextTmp.replace("=", "%3D");
            }
            if (strTextTmp.contains(" ")) {
                strTextTmp = strTextTmp.replace(" ", "%20");
            }
            if (strTextTmp.contains("\n")) {
                strTextTmp = strTextTmp.replace("\n", "");
            }
        }
        return strTextTmp;
    }

    private void printRequestLog(int speechRate, int pitch, String text, int streamType, float volume) {
        Log.d(TAG, "request.getSpeechRate = " + speechRate);
        Log.d(TAG, "request.getPitch = " + pitch);
        Log.d(TAG, "request.getText = " + text);
        Log.d(TAG, "request Engine.KEY_PARAM_STREAM = " + streamType);
        Log.d(TAG, "request Engine.KEY_PARAM_VOLUME = " + volume);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try{

            Log.d(TAG, "onCreate: ");
            MainControl.getInstance().init(getApplication());
            Log.i(TAG, "onCreate: ");
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mTts = new TextToSpeechImpl();
            mTts.init(this);
            // speakRunnable runs on this looper, away from the synthesis thread, so
            // onSynthesizeText can block while it waits. If an earlier step throws, ttsHandler
            // stays null and later requests end in callback.error.
            if (ttsThread == null) {
                ttsThread = new HandlerThread("tts-thread");
                ttsThread.start();
            }
            if (ttsHandler == null) {
                ttsHandler = new Handler(ttsThread.getLooper());
            }
        }catch(Exception e){
            Log.e(TAG, "onCreate error: "+e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            Log.i(TAG, "onDestroy: ");
            TTSBluetoothConnectUtils.getInstance().release();
            // Quitting the looper drops any speakRunnable still queued.
            if (ttsThread != null) {
                ttsThread.quit();
                ttsThread = null;
            }
            ttsHandler = null;
        }catch(Exception e){
            Log.e(TAG, "onDestroy error: "+e);
        }

    }

    @Override
    public String[] onGetLanguage() {
        return mCurrentLanguage;
    }

    @Override
    public int onIsLanguageAvailable(String lang, String country, String variant) {
        try{
            Log.d(TAG, "onIsLanguageAvailable begin: ");
            // The network is checked at most once every 3000 ms, and calls in between return the
            // cached value. A networkType of 0 also makes isWifi false, so the result is -2
            // exactly when getNetworkType returns 0 and 0 otherwise. The language arguments are
            // not read.
            if(System.currentTimeMillis()-lastTime>3000){
                lastTime = System.currentTimeMillis();
                int networkType = NetworkUtils.getNetworkType(this);
                boolean isWifi = networkType != 0;
                languageAvailable =
                        networkType==0&&!isWifi ? -2
                                : 0;
                if(!PrefsUtil.getBoolean(this, "isMainEntryOnTop", false)){
                    NetworkUtils.isNetworkConnected(this);
                }
                Log.d(TAG, "onIsLanguageAvailable end: ");
            }
        }catch(Exception e){
            Log.e(TAG, "onIsLanguageAvailable error: "+e);
        }
        return languageAvailable;
    }

    @Override
    public int onLoadLanguage(String lang, String country, String variant) {
        // Reports LANG_AVAILABLE for any language without loading anything.
        return 0;
    }

    @Override
    public void onSynthesizeText(SynthesisRequest request, final SynthesisCallback callback) {
        Log.i(TAG, "onSynthesizeText " + Thread.currentThread());
        try {
            // Kept in a field so speakRunnable can report done or error on this same request.
            ttsCallBack = callback;
            // Offline requests end with done and no audio, not with an error.
            if (!NetworkUtils.isNetworkConnected(this)) {
                Log.i(TAG, "network is not available");
                callback.done();
                return;
            }
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            int speechRate = request.getSpeechRate();
            int pitch = request.getPitch();
            requestText = handlingEscapeCharacters(request.getCharSequenceText().toString());
            // Empty here only if the original text was empty or held only newlines.
            if (StringUtil.isEmpty(requestText)) {
                Log.d(TAG, "tts content is empty: ");
                callback.done();
                return;
            }
            // -1 marks a parameter the caller did not supply.
            int streamTypeTmp = request.getParams().getInt("streamType", -1);
            float volumeTmp = request.getParams().getFloat("volume", -1.0f);
            printRequestLog(speechRate, pitch, requestText, streamTypeTmp, volumeTmp);
            changeTtsSpeakParams(speechRate, pitch);
            // Declares 16 kHz, 16-bit PCM mono before any audio is sent.
            callback.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);
            Log.d(TAG, "call callback.start(16000,AudioFormat.ENCODING_PCM_16BIT,1)");
            // A supplied volume in 0–1 is scaled to the stream's maximum index, so 0.5 with a
            // maximum of 15 rounds 7.5 to 8. An absent or out-of-range volume uses 6, and without
            // an AudioManager the volume stays 0.
            streamType = streamTypeTmp >= 0 ? streamTypeTmp : AudioManager.STREAM_MUSIC;
            volume = 0;
            if (audioManager!=null) {
                if (volumeTmp >= 0f && volumeTmp <= 1f) {
                    volume = Math.round(volumeTmp * audioManager.getStreamMaxVolume(streamType));
                } else {
                    volume = 6;
                }
            }
            Log.i(TAG, "final streamType=" + streamType + " volume=" + volume);
            // Stream 10 is AudioManager.STREAM_ACCESSIBILITY. It is logged as 10 but handed to the
            // engine as -1.
            if (streamType == 10) {
                streamType = -1;
            }
            // Drops a runnable still pending from an earlier request and halts any speech in
            // progress before this one starts.
            ttsHandler.removeCallbacks(speakRunnable);
            mTts.stop();
            // Marked as playing before the post, so the loop cannot exit before speakRunnable has
            // run, and a failure that clears the flag is not overwritten. It polls every 10 ms on
            // the synthesis thread with no timeout.
            mTts.setPlaying(true);
            ttsHandler.post(speakRunnable);
            while (mTts.isPlaying()) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
            // Hands over two zero bytes, one silent sample, from the 10-byte buffer; this is the
            // only audio passed to the callback.
            callback.audioAvailable(new byte[10], 0, 2);
            mTts.stop();
            Log.i(TAG, "call callback.done()");
            callback.done();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            callback.error();
            return;
        } finally {
            // Runs on every exit path, including the early done returns.
            if (mIsHaveAudioFocus) {
                int ret = audioManager != null ? audioManager.abandonAudioFocus(audioListener) : 0;
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mIsHaveAudioFocus = false;
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        // START_STICKY asks the system to recreate the service after its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onStop() {
        try{
            // Removing the pending runnable keeps a queued request from starting after the stop.
            ttsHandler.removeCallbacks(speakRunnable);
            mTts.stop();
            boolean isSuccess = TTSBluetoothConnectUtils.getInstance().stopBluetooth();
            Log.d(TAG, "stopBluetooth success: "+isSuccess);
        }catch(Exception e){
            Log.e(TAG, "onStop: ", e);
            // Clearing the flag directly ends onSynthesizeText's wait loop even when stopping the
            // engine failed.
            if(mTts != null){
                mTts.setPlaying(false);
            }
        }
    }
}
