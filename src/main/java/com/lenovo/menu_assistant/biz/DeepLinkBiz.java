package com.lenovo.menu_assistant.biz;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;

import unnamed.ChatMessageFactoryKt;
import unnamed.MainViewModel;

/**
 * Opening the chat from a link: a link that carries a question ("query" parameter) is kept when the
 * chat opens and asked once the chat is ready.
 */
public enum DeepLinkBiz {
    INIT;

    private static final String TAG = "DeepLinkBiz";

    private String pendingQuery;

    public boolean doDeepLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String query = data == null || data.isOpaque() ? null : data.getQueryParameter("query");
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        Log.d(TAG, "deep link query: " + query);
        pendingQuery = query;
        return true;
    }

    public void doAction(MainViewModel mainViewModel) {
        if (!TextUtils.isEmpty(pendingQuery)) {
            mainViewModel.appendBean(ChatMessageFactoryKt.createTextMessage(pendingQuery));
            mainViewModel.sendText(pendingQuery, false);
            pendingQuery = null;
        }
    }

    public void release() {
        pendingQuery = null;
    }
}
