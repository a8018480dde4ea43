package com.lenovo.lasf.speech;

/**
 * Callbacks of the voice activity detector: the speech audio it passes on and where speech
 * begins and ends.
 */
public interface VadListener {

    void onAudioBufferReceived(byte[] buffer, int offset, int length) throws LasfException;

    void onBeginPieceOfData() throws LasfException;

    void onSpeexBufferReceived(byte[] buffer, int offset, int length) throws LasfException;

    void onBeginningOfSpeech() throws LasfException;

    void onEndOfSpeech() throws LasfException;

    void onEndPieceOfData() throws LasfException;

    void onVadError(int errorCode) throws LasfException;
}
