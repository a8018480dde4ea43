package com.lenovo.lasf.speech;

/**
 * Callbacks of a Decoder. errorCode is a LasfException code.
 */
public interface DecoderListener {

    void onError(int errorCode);

    void onPartialResult(DecoderResult partialResult, boolean isLastPartial);

    void onResult(DecoderResult result, boolean isLast);
}
