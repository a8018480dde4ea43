package unnamed;

import com.lenovo.menu_assistant.bean.ChatMessageBean;

/**
 * What the chat screen asks of the voice engine (implemented by the chat's view model): send a
 * typed or spoken question, listen, stop, speak, and manage the input mode and history.
 */
public interface AsrNluListener {
    void sendText(String text, boolean fromVoice);

    /** The user's recognised message, shown by the chat once its text has gone to analysis. */
    default void sendMessage(ChatMessageBean message) {
    }

    void onUserText(String text);

    void onStateChanged(int state);

    void cancelCurrentMode();

    void setInputMode(int mode);

    void resetInputMode();

    void stopListening(String reason);

    void startShortRecognize();

    void clearHistory();

    void onStop();

    void speak(String text, boolean usr);

    void speak(String text, boolean usr, SpeakCallback callback);

    void speak(String text, boolean usr, SpeakCallback callback, boolean hideUi);

    void speak(String text, boolean usr, SpeakCallback callback, boolean autoStart, boolean hideUi);

    void speakMessage(String text, boolean usr, boolean autoStart);

    void speakBean(ChatMessageBean message);

    void speakLocal(String text, SpeakCallback callback);
}
