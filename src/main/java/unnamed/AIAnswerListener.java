package unnamed;

import com.lenovo.menu_assistant.bean.ChatMessageBean;

/**
 * What the voice engine tells the chat screen (implemented by the chat's view model): recording
 * state and volume, the partial text, the messages and answer cards, and speech progress.
 */
public interface AIAnswerListener {
    void onRecordStart();

    void onRecordStop();

    void onRecordComplete();

    void onRecordError();

    void onVolumeChanged(float volume);

    void updatePartialText(String partialText);

    void addMessage(ChatMessageBean bean);

    void appendBean(ChatMessageBean bean);

    void removeBean(ChatMessageBean bean);

    void onNluResult(SkillResult result, Long timeStamp);

    void removeLastNluBean();

    void onDataChanged();

    void onViewRefresh();

    void scrollToLast();

    void offsetListView(int x, int y);

    void disableAutoChatListen();

    void onBackResult();

    void onAIAnswering(long timeStamp);

    void onAIAnswerFinish(long timeStamp);

    void onSpeakStart(ChatMessageBean bean);

    void onSpeakDone(ChatMessageBean bean);

    void onSpeakError(ChatMessageBean bean);

    void onSpeakStopped();
}
