package unnamed;

import com.lenovo.menu_assistant.bean.ChatMessageBean;

/**
 * The chat view as its view model drives it: recognition state and text, the message list, the
 * answer and speech progress, and the input state.
 */
public interface ChatListener {
    void onRecognizeBegin();

    void onRecognizeResult(String text);

    void onRecognizeFinish();

    void onRecognizeError();

    void onRecognizeCancel();

    void onMessageAdded(ChatMessageBean bean);

    void onMessageAppended(ChatMessageBean bean);

    void onMessageRemoved(ChatMessageBean bean);

    void onClear();

    void onIdle();

    void onCancel();

    void onVoiceCancel();

    void onOperationCancel();

    void onAiAnswering(ChatMessageBean bean);

    void onAIAnswerFinish(ChatMessageBean bean);

    void onSpeakBegin(ChatMessageBean bean);

    void onSpeakFinish(ChatMessageBean bean);

    void onSpeakCancel(ChatMessageBean bean);

    void onAISpeakFinish();

    void onScrollOffset(float offset);

    void setStateCode(int code);

    void onStateCodeReset();

    void scrollToLast();

    void offsetListView(int offset, int scrollState);

    void onBackResult();

    void disableAutoChatListen();
}
