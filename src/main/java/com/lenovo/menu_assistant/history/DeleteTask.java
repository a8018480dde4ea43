package com.lenovo.menu_assistant.history;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import unnamed.ChatHistoryDao;
import unnamed.ChatSummary;

/**
 * Deletes one chat on a worker thread, then hands list removal and the callback to the main
 * thread.
 */
public class DeleteTask implements Runnable {
    public final HistoryManager historyManager;
    public final List list;
    public final int position;
    public final ChatSummary item;
    public final HistoryManager.ResultCallback callback;

    public DeleteTask(HistoryManager historyManager, List list, int i, HistoryManager.ResultCallback callback) {
        this.historyManager = historyManager;
        this.list = list;
        this.position = i;
        // Taken on the caller's thread, before an earlier delete's removal can shift the rows.
        this.item = (ChatSummary) list.get(i);
        this.callback = callback;
    }

    @Override
    public void run() {
        // The list is not touched here. Removal is deferred to the main thread.
        ChatHistoryDao.getInstance().deleteChat(item.getCid());
        new Handler(Looper.getMainLooper()).post(new DeleteCallbackTask(this));
    }
}
