package com.lenovo.menu_assistant.biz.asr;

/**
 * What the one-shot recognition (wake word followed by the command in one breath) reports to the
 * chat, on the main thread.
 */
public interface OneshotListener {
    void onStartRecOneshot();

    void onOneShotText(String text);

    void onRecOneshotSuccess(String text);

    void onRecOneshotError();

    void onOneshotVloumeChange(int volume);

    void onWakeUpWithoutOneshot();
}
