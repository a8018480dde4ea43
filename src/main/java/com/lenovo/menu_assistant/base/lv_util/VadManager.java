/*
 * Interface for a voice-activity detector that is opened with a Speex flag and a Config, fed audio
 * through write, and reports to a VadListener.
 */
package com.lenovo.menu_assistant.base.lv_util;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.VadListener;

public interface VadManager {
    void cancel();

    void retryVAD();

    void close();

    boolean isOpened();

    void open(boolean isSpeex, Config cfg);

    void release();

    void setIsSpeex(boolean isSpeex);

    void setVadListener(VadListener listener);

    void write(byte[] buffer, int offset, int length);

}
