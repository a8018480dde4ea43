package com.lenovo.menu_assistant.talktome.inter;

/**
 * for tts listener
 */
public interface TTSListener {
    /**
     * on done
     */
    void onDone();

    /**
     * on start
     */
    void onStart();
}
