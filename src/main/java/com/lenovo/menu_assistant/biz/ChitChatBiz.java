package com.lenovo.menu_assistant.biz;

import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.chitchat.bean.ChitChatQAData;
import com.lenovo.menu_assistant.history.HistoryManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatPairRecord;
import unnamed.MainViewModel;

/**
 * What the chit-chat page hands to the app: the finished conversation goes into the chat history
 * (one stored conversation per sync), and the voice the user picked there becomes the voice of the
 * speech output.
 */
public enum ChitChatBiz {
    INSTANCE;

    public MainViewModel viewModel;

    public void setViewModel(MainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void qASync(List<ChitChatQAData> qaDataList) {
        if (qaDataList == null || qaDataList.isEmpty()) {
            return;
        }
        HistoryManager.INIT.saveConversation(new ArrayList<ChatPairRecord>(qaDataList));
    }

    public void syncTimbreId(String voiceId) {
        AsrTokenBiz.INIT.updateVoiceId(voiceId);
    }
}
