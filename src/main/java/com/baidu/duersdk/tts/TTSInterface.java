/*
 * Contract for a text-to-speech engine. Callers initialize it with a TTSParam and an
 * InitTTSListener, add ITTSListener observers, then play or synthesize text. Text can be tagged
 * with an utteranceId, and the state callbacks receive that id. pause, resume, stop, reset,
 * openTTS and closeTTS return int results, and isSpeaking and isSynthesizing report current
 * activity. TtsError carries a code and description into onError. CLASSDEFAULTNAME holds the
 * NullTTSImpl class name, whose methods fail throughout.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.duersdk.CommonInterface;

public interface TTSInterface extends CommonInterface {

    /**
     * Fully qualified class names kept as plain strings. Renaming or moving either class breaks
     * any lookup done with these strings without any compile error.
     */
    String CLASSDEFAULTNAME = "com.baidu.duersdk.tts.NullTTSImpl";
    String CLASSIMPLNAME = "com.baidu.duersdk.tts.TTSImpl";

    static class TtsError {
        public int code;
        public String description;

        @Override
        public String toString() {
            // Formats as "(code)description". For example, code 3 with description "timeout" gives
            // "(3)timeout", and a null description gives "(3)null".
            return "" + "(" + code + ")" + description;
        }
    }

    /**
     * Mutable settings passed to initTTS. Every field is public and also has a getter and setter.
     * Defaults are volume 0, speed 5, pitch 5, speeaker 0, audioRate 5, mixmode MIX_MODE_DEFAULT,
     * empty credentials, pureOffline false and the music stream.
     */
    static class TTSParam {

        /**
         * Values for audioRate. 0 to 9 cover the BV and AMR rates, 11 to 16 the Opus rates, and no
         * constant uses 10.
         */
        public static final int AUDIO_BITRATE_BV_16K = 0;
        public static final int AUDIO_BITRATE_AMR_6K6 = 1;
        public static final int AUDIO_BITRATE_AMR_8K85 = 2;
        public static final int AUDIO_BITRATE_AMR_12K65 = 3;
        public static final int AUDIO_BITRATE_AMR_14K25 = 4;
        public static final int AUDIO_BITRATE_AMR_15K85 = 5;
        public static final int AUDIO_BITRATE_AMR_18K25 = 6;
        public static final int AUDIO_BITRATE_AMR_19K85 = 7;
        public static final int AUDIO_BITRATE_AMR_23K05 = 8;
        public static final int AUDIO_BITRATE_AMR_23K85 = 9;

        //opus编码
        public static final int AUDIO_BITRATE_OPUS_8K = 11;
        public static final int AUDIO_BITRATE_OPUS_16K = 12;
        public static final int AUDIO_BITRATE_OPUS_18K = 13;
        public static final int AUDIO_BITRATE_OPUS_20K = 14;
        public static final int AUDIO_BITRATE_OPUS_24K = 15;
        public static final int AUDIO_BITRATE_OPUS_32K = 16;

        /**
         * Values for mixmode, numbered 0 to 3.
         */
        public static final int MIX_MODE_DEFAULT = 0;
        public static final int MIX_MODE_HIGH_SPEED_NETWORK = 1;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE = 2;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = 3;

        public int volume = 0;
        public int speed = 5;
        public int pitch = 5;
        public int speeaker = 0;

        /**
         * The default of 5 is the same value as AUDIO_BITRATE_AMR_15K85.
         */
        public int audioRate = 5;
        /**
         * MIX_MODE_* 之一
         */
        public int mixmode = 0;

        public String appId = "";
        public String apikey = "";
        public String secretkey = "";

        public boolean pureOffline = false;

        /**
         * Android stream type used for playback, AudioManager.STREAM_MUSIC unless changed.
         */
        public int audioStreamType = AudioManager.STREAM_MUSIC;

        /**
         * Sets every field back to the same values its field initializer gives.
         */
        public void TTSParam() {
            volume = 0;
            speed = 5;
            pitch = 5;
            speeaker = 0;
            audioRate = 5;
            mixmode = MIX_MODE_DEFAULT;
            appId = "";
            apikey = "";
            secretkey = "";
            pureOffline = false;
            audioStreamType = AudioManager.STREAM_MUSIC;
        }

        public String getApikey() {
            return apikey;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public boolean isPureOffline() {
            return pureOffline;
        }

        public void setPureOffline(boolean pureOffline) {
            this.pureOffline = pureOffline;
        }

        public int getAudioRate() {
            return audioRate;
        }

        public void setAudioRate(int audioRate) {
            this.audioRate = audioRate;
        }


        public int getMixmode() {
            return mixmode;
        }

        public void setMixmode(int mixmode) {
            this.mixmode = mixmode;
        }

        public int getPitch() {
            return pitch;
        }

        public void setPitch(int pitch) {
            this.pitch = pitch;
        }


        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getSpeeaker() {
            return speeaker;
        }

        public void setSpeeaker(int speeaker) {
            this.speeaker = speeaker;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getAudioStreamType() {
            return audioStreamType;
        }

        public void setAudioStreamType(int audioStreamType) {
            this.audioStreamType = audioStreamType;
        }

    }

    /**
     * Receives a code and description for the result of initTTS from implementations that report
     * one.
     */
    public interface InitTTSListener {
        void onInitResult(int code, String description);
    }

    /**
     * Each callback receives the utteranceId of the text it concerns. onSynthesizeDataArrived also
     * carries a chunk of audio bytes with its format code, and onSpeechProgressChanged carries an
     * int progress value.
     */
    public interface ITTSListener {

        void onSynthesizeStart(String utteranceId);

        void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int audioFormat);

        void onSynthesizeFinish(String utteranceId);

        void onSpeechStart(String utteranceId);

        void onSpeechProgressChanged(String utteranceId, int progress);

        void onSpeechFinish(String utteranceId);

        void onError(String utteranceId, TtsError error);

    }

    /**
     * 初始化合成引擎
     */
    boolean initTTS(Context context, TTSParam param, InitTTSListener initTTSListener);

    /**
     * 添加播报状态监听器
     */
    void addTTSStateListener(ITTSListener ttsListener);

    /**
     * 删除播报状态监听器
     */
    void removeTTSStateListener(ITTSListener ttsListener);

    /**
     * 合成后播放文字
     *
     * @param text 需要合成并播放的文字
     */
    int play(String text);

    /**
     * 合成后播放文字,指定utteranceId
     *
     * @param text 需要合成并播放的文字
     */
    int play(String text, String utteranceId);

    /**
     * 将文字进行合成（不播放），可用于获取合成音频数据的回调
     *
     * @param text 需要合成的
     */
    int synthesize(String text);

    /**
     * 将文字进行合成（不播放），可用于获取合成音频数据的回调,并指定utteranceId
     *
     * @param text 需要合成的
     */
    int synthesize(String text, String utteranceId);

    /**
     * 暂停语音播放
     */
    int pause();

    /**
     * 继续语音播放
     */
    int resume();

    /**
     * 停止播放
     */
    int stop();

    /**
     * 重置TTS
     */
    int reset();

    /**
     * 打开TTS
     */
    int openTTS();

    /**
     * 关闭TTS
     */
    int closeTTS();

    /**
     * 是否正在播放
     */
    boolean isSpeaking();

    /**
     * 是否正在合成
     */
    boolean isSynthesizing();
}
