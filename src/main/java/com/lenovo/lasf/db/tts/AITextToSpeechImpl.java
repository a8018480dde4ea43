/*
 * Connects a text-to-speech request to a cloud synthesis task and to the shared player object
 * LeTTSPlayBiz.INIT. init must run first: it creates the HttpTaskForTTS, and until then
 * setTtsParameter and speak do nothing, and stop only releases the player track. speak passes the
 * listener and voice id on, registers a generated utterance id with the player, and then starts
 * the HTTP task. Each data chunk comes back as base64 or hex text, is decoded to bytes and handed
 * to the player. The end-of-chunk and error callbacks report done or error to the listener under
 * the same id. The playing state is kept in the shared player, not in this object.
 */
package com.lenovo.lasf.db.tts;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Base64;

import unnamed.TtsIdGenerator;

public class AITextToSpeechImpl  {
    private final static String TAG = "LeTTSPlayBiz";

    private static final String ENCODER_BASE64 = "base64";

    private UtteranceProgressListener utteranceProgressListener;

    private String voiceId = "";

    private HttpTaskForTTS httpTaskForTTS;

    private byte[] base64StringToByteArray(String param) {
        return Base64.decode(param, Base64.DEFAULT);
    }

    /**
     * Each pair of hex characters becomes one byte, so "1aF0" yields 0x1A and then 0xF0. The input
     * must have an even length, because each step also reads charAt(i + 1).
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public void init(Context context) {
        httpTaskForTTS = new HttpTaskForTTS();
    }

    public boolean isPlaying() {
        return LeTTSPlayBiz.INIT.isPlaying();
    }

    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.utteranceProgressListener = listener;
    }

    public void setPlaying(boolean playing) {
        LeTTSPlayBiz.INIT.setPlaying(playing);
    }

    public void setStreamType(int streamType) {
    }

    /** Speed and style levels (1 to 9) of the cloud voice. */
    public void setTtsParameter(int speed, int style) {
        if (httpTaskForTTS != null) {
            httpTaskForTTS.setTtsParameter(speed, style);
        }
    }

    /**
     * A null id is ignored, which keeps the previous id or the initial empty string.
     */
    public void setVoiceId(String voiceId) {
        if (voiceId != null) {
            this.voiceId = voiceId;
        }
    }

    /**
     * Always returns true, even when init has not run and nothing is sent. taskId goes to the HTTP
     * task unchanged.
     */
    public boolean speak(String text, int queueMode, int taskId) throws Exception {
        if (httpTaskForTTS != null) {
            LeTTSPlayBiz.INIT.setUtteranceProgressListener(utteranceProgressListener);
            httpTaskForTTS.setVoiceId(voiceId);
            // The callbacks below capture this id, so onDone and onError report the same id that
            // doTask registered with the player.
            String utteranceId = TtsIdGenerator.generate(text, false);
            LeTTSPlayBiz.INIT.doTask(queueMode, utteranceId);
            httpTaskForTTS.speak(text, taskId, new HttpTaskForTTS.HttpTTSCallBack() {
                @Override
                public void onData(byte[] data, String encoder) {
                    byte[] bytes;
                    // Any encoder other than exactly "base64", including null, is treated as hex
                    // text.
                    if (TextUtils.equals(encoder, ENCODER_BASE64)) {
                        bytes = base64StringToByteArray(new String(data));
                    } else {
                        bytes = hexStringToByteArray(new String(data));
                    }
                    LeTTSPlayBiz.INIT.saveTTSData(bytes);
                }

                @Override
                public void onEndOfChunk() {
                    if (utteranceProgressListener != null) {
                        utteranceProgressListener.onDone(utteranceId);
                    }
                }

                @Override
                public void onError() {
                    if (utteranceProgressListener != null) {
                        utteranceProgressListener.onError(utteranceId, -1);
                    }
                }
            });
        }
        return true;
    }

    public void stop() throws Exception {
        if (httpTaskForTTS != null) {
            // The callback is cleared before the track is released and the task is stopped, which
            // detaches this request's handlers first.
            httpTaskForTTS.setCallBack(null);
        }
        LeTTSPlayBiz.INIT.releaseTrack();
        if (httpTaskForTTS != null) {
            httpTaskForTTS.stop();
        }
    }

}
