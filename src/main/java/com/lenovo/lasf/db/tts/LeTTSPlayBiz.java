package com.lenovo.lasf.db.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.speech.tts.UtteranceProgressListener;

import com.lenovo.lasf.util.Log;

/**
 * Plays the cloud TTS audio (16 kHz, 16-bit mono PCM) through one AudioTrack. doTask starts an
 * utterance, saveTTSData plays its audio as it arrives, setEndOfChunk(true) tells that the last
 * chunk has been played; releaseTrack stops all.
 */
public enum LeTTSPlayBiz {
    INIT;

    private static final String TAG = "LeTTSPlayBiz";
    private static final int SAMPLE_RATE = 16000;
    private AudioTrack audioTrack;
    private volatile boolean playing;
    private UtteranceProgressListener utteranceProgressListener;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setUtteranceProgressListener(UtteranceProgressListener listener) {
        this.utteranceProgressListener = listener;
    }

    public synchronized void doTask(int queueMode, String utteranceId) {
        if (audioTrack == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
        } else if (queueMode == android.speech.tts.TextToSpeech.QUEUE_FLUSH) {
            audioTrack.flush();
        }
        audioTrack.play();
        playing = true;
        if (utteranceProgressListener != null) {
            utteranceProgressListener.onStart(utteranceId);
        }
    }

    public synchronized void saveTTSData(byte[] pcm) {
        if (audioTrack != null && pcm != null) {
            audioTrack.write(pcm, 0, pcm.length);
        }
    }

    public void setEndOfChunk(boolean endOfChunk) {
        if (endOfChunk) {
            playing = false;
        }
    }

    public synchronized void releaseTrack() {
        playing = false;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
