package com.lenovo.levoice.asr;

import com.lenovo.lasf.speech.VadListener;

/**
 * A VadListener that ignores every event; subclasses override the ones they need.
 */
public class BaseVadListener implements VadListener {

    @Override
    public void onAudioBufferReceived(byte[] buffer, int offset, int length) {
    }

    @Override
    public void onBeginPieceOfData() {
    }

    @Override
    public void onSpeexBufferReceived(byte[] buffer, int offset, int length) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEndPieceOfData() {
    }

    @Override
    public void onVadError(int errorCode) {
    }
}
