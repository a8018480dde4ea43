/*
 * Holds the chat history store operations as an enum singleton used by the history screen and the
 * chat flow. Each operation runs the ChatHistoryDao work on a ThreadPool task at HIGH priority.
 * Loads and deletes post their ResultCallback to the main looper, while saves report nothing. The
 * callback field holds the view model that openChat refills with a chosen conversation. openChat
 * does nothing until setCallback has supplied it.
 */
package com.lenovo.menu_assistant.history;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.List;

import unnamed.BaseSkill;
import unnamed.ChatHistoryDao;
import unnamed.ChatPairRecord;
import unnamed.ChatRecord;
import unnamed.ChatSummary;
import unnamed.MainViewModel;
import unnamed.Priority;
import unnamed.SkillResult;
import unnamed.ThreadPool;

public enum HistoryManager {
    INIT;
    public MainViewModel callback;

    public void deleteItem(List<ChatSummary> items, int i, ResultCallback<ChatSummary> callback) {
        // A call with a null list or an index at or past the end does nothing, and its callback
        // never runs.
        if (items != null && items.size() > i) {
            AvatarHelper.trackEvent("User_click", "Chat_log_delete", EventData.Param.clickButton());
            // The worker does not touch the list. DeleteCallbackTask removes the row later on the
            // main thread.
            ThreadPool.getInstance().execute(Priority.HIGH, new DeleteTask(this, items, i, callback));
        }
    }

    public void clearHistory(final List<ChatSummary> items, final ResultCallback callback) {

        if (items != null && items.size() > 0) {
            AvatarHelper.trackEvent("User_click", "Chat_log_clear", EventData.Param.clickButton());

            ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
                @Override
                public void run() {
                    // Deletes by each summary's cid. The list itself is not changed. The caller
                    // clears it in the callback, which gets null.
                    for(ChatSummary item : items) {
                        ChatHistoryDao.getInstance().deleteChat(item.getCid());
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null);
                        }
                    });
                }
            });
        }
    }

    public void loadAllHistory(ResultCallback callback) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                // Queried off the main thread. Only the callback runs on the main thread.
                final List<ChatSummary> history = ChatHistoryDao.getInstance().queryAllChats();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(history);
                    }
                });
            }
        });
    }

    public void loadHistory(final String cid, ResultCallback callback) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                final List<ChatRecord> history = ChatHistoryDao.getInstance().queryRecords(cid);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(history);
                    }
                });
            }
        });
    }

    /**
     * Clears the view model's messages before loading the chosen records, so the conversation
     * replaces what was shown instead of adding to it.
     */
    public void openChat(List<ChatRecord> source) {
        if(callback != null) {
            AvatarHelper.trackEvent("User_click", "Chat_log_open", EventData.Param.clickButton());
            callback.clearAll();
            callback.refreshMessages(source);
        }
    }

    public void saveConversation(List<ChatPairRecord> pairRecords) {
        // Taken once on the calling thread, so every pair in this call shares one conversation id.
        final String cid = "" + System.currentTimeMillis();
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                if (pairRecords != null && pairRecords.size() > 0) {
                    for(ChatPairRecord pair : pairRecords) {
                        ChatRecord record = new ChatRecord();
                        record.setCid(cid);
                        record.setId("" + System.currentTimeMillis());
                        record.setTime(System.currentTimeMillis());
                        record.setAskText(pair.getAskText());
                        // Type 1 marks records saved through this method. saveQaPair uses type 0.
                        record.setType(1);
                        record.setAnswerText(pair.getAnswerText());
                        ChatHistoryDao.getInstance().insertRecord(cid, record);
                    }
                }
            }
        });
    }

    public void saveRecord(final ChatRecord chatRecord) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                ChatHistoryDao.getInstance().insertRecord(chatRecord.getCid(), chatRecord);

            }
        });
    }

    public void saveQaPair(final String question, final String answer, final boolean withingGPT) {
        // A pair with an empty or null question or answer is not stored.
        if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
            ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
                @Override
                public void run() {
                    String cid = AsrNluManager.INIT.getCID();
                    // The conversation id comes from the AI chat flow when withingGPT is set, and
                    // from AsrNluManager otherwise.
                    if (withingGPT) {
                        cid = WithAIBiz.INIT.getCID();
                    }
                    ChatRecord record = new ChatRecord();
                    record.setCid(cid);
                    record.setId("" + System.currentTimeMillis());
                    record.setTime(System.currentTimeMillis());
                    record.setType(0);
                    record.setAskText(question);
                    record.setAnswerText(answer);
                    ChatHistoryDao.getInstance().insertRecord(cid, record);
                }
            });
        }
    }

    public void saveFromIntent(BaseSkill skill, SkillResult proc_result, boolean withingGPT) {
        if(skill != null && skill.extras != null && proc_result != null) {
            // The question is read from the skill's "rule_raw" extra and the answer from the
            // result's "txt" field. Both then pass through saveQaPair's empty check.
            saveQaPair(skill.extras.getStringExtra("rule_raw"), proc_result.optString("txt"), withingGPT);
        }
    }

    public void setCallback(MainViewModel callback) {
        this.callback = callback;
    }

    public interface ResultCallback<T> {
        public void onResult(List<T> list);
    }
}
