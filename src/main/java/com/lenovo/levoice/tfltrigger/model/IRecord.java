/*
 * Common contract for audio sources, implemented here by the microphone-backed PcmRecorder and the
 * synthetic FakePcmRecord.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;

import com.lenovo.levoice.tfltrigger.interfaces.IRecorderListener;

public interface IRecord {
    void init(Context context);
    boolean isRecording();
    void release();

    void setAmplitudeEnabled(boolean enabled);
    void setRecordListener(IRecorderListener listener);
    void startRecording();
    void stopRecording();
}
