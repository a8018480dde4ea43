/*
 * Event codes grouped by hundreds: recording 1xx, decoding 2xx, voice activity 3xx, each sent with
 * one value and an array.
 */
package com.lenovo.levoice.tfltrigger.interfaces;

public interface ValueChangeListener {

    int RECORD_VOLUME_CHANGED = 100;
    int RECORD_VOLUME_RESTART = 101;

    int DECODE_SCORE_CHANGED = 200;

    int VAD_START_POINT = 300;
    int VAD_END_POINT = 301;

    void onValueChanged(int type, float value, float [] values);
}
