package com.lenovo.lasf.db.tts;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

/**
 * The TextToSpeech of the engine service (LenovoTTS): speaks through the cloud TTS
 * (AITextToSpeechImpl) and clears playing when the utterance is done or fails, which ends
 * LenovoTTS's wait.
 */
public class TextToSpeechImpl implements TextToSpeech {

    private AITextToSpeechImpl tts;

    @Override
    public void init(Context context) {
        tts = new AITextToSpeechImpl();
        tts.init(context);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                LeTTSPlayBiz.INIT.setEndOfChunk(true);
            }

            @Override
            public void onError(String utteranceId) {
                tts.setPlaying(false);
            }
        });
    }

    @Override
    public void unInit() {
        try {
            tts.stop();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean speak(String content, int streamType, int utterId) throws Exception {
        tts.setStreamType(streamType);
        return tts.speak(content, android.speech.tts.TextToSpeech.QUEUE_FLUSH, utterId);
    }

    @Override
    public void stop() throws Exception {
        tts.stop();
    }

    @Override
    public boolean isPlaying() {
        return tts.isPlaying();
    }

    @Override
    public void setPlaying(boolean playing) {
        tts.setPlaying(playing);
    }

    @Override
    public void setTtsParameter(int id, int param) {
        tts.setTtsParameter(id, param);
    }

    @Override
    public void setStreamType(int stream) {
        tts.setStreamType(stream);
    }
}
