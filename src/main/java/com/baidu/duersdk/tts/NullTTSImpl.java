/*
 * Inactive text-to-speech implementation. isAvailable and initTTS return false, each int operation
 * returns -1, and isSpeaking and isSynthesizing return false. Adding or removing listeners does
 * nothing, so no ITTSListener or InitTTSListener callback ever fires.
 */
package com.baidu.duersdk.tts;

import android.content.Context;

public class NullTTSImpl implements TTSInterface {

    public NullTTSImpl(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean initTTS(Context context, TTSParam param, InitTTSListener initTTSListener) {
        return false;
    }

    @Override
    public void addTTSStateListener(ITTSListener ttsListener) {
    }

    @Override
    public void removeTTSStateListener(ITTSListener ttsListener) {
    }

    @Override
    public int play(String text) {
        return -1;
    }

    @Override
    public int play(String text, String utteranceId) {
        return -1;
    }

    @Override
    public int synthesize(String text) {
        return -1;
    }

    @Override
    public int synthesize(String text, String utteranceId) {
        return -1;
    }

    @Override
    public int pause() {
        return -1;
    }

    @Override
    public int resume() {
        return -1;
    }

    @Override
    public int stop() {
        return -1;
    }

    @Override
    public int reset() {
        return -1;
    }

    @Override
    public int openTTS() {
        return -1;
    }

    @Override
    public int closeTTS() {
        return -1;
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public boolean isSynthesizing() {
        return false;
    }

    @Override
    public void destory() {
    }
}
