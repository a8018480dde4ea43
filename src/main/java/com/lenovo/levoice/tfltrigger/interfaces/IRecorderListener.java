/*
 * Receives raw audio frames with timestamps, speech begin and end, and volume.
 */
package com.lenovo.levoice.tfltrigger.interfaces;

public interface IRecorderListener {
    void onRecordData(byte[] frame, int size, long audioTimestamp);

    void onSpeechBegin();

    void onSpeechEnd();

    void onVolumeChanged(float fVolume);
}
