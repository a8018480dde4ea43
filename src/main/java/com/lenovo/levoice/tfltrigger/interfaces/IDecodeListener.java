/*
 * Callbacks for decoding start, stop, and each typed score value.
 */
package com.lenovo.levoice.tfltrigger.interfaces;

public interface IDecodeListener {
    void onDecodingEvent(int scoreType, float value);

    void onDecodingStart();

    void onDecodingStop();
}
