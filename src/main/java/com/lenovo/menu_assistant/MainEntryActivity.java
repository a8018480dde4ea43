package com.lenovo.menu_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;

import unnamed.ChatMessageFactoryKt;
import unnamed.DialogCallback;
import unnamed.LoadingDialog;

/**
 * The launcher: the main chat, first showing the first-use statement (LoadingDialog) until the
 * agreement is recorded (agreement_is_checkbox with cta_opt_in, see DetailDialog).
 */
public class MainEntryActivity extends MainActivity implements DialogCallback {
    private static final String TAG = "MainEntryActivity";

    private static MainEntryActivity sInstance;

    public LoadingDialog agreementDialog;
    public boolean updateDialogShowing = false;

    public static MainEntryActivity getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sInstance = this;
        if (shouldShowAgreement()) {
            showAgreement();
        } else {
            sendQuery(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendQuery(intent);
    }

    /** A skill or the floating window opens the chat with a question to answer ("query"). */
    public void sendQuery(Intent intent) {
        String query = intent == null ? null : intent.getStringExtra("query");
        if (!TextUtils.isEmpty(query) && chatViewModel != null) {
            chatViewModel.appendBean(ChatMessageFactoryKt.createTextMessage(query));
            chatViewModel.sendText(query, false);
        }
    }

    /**
     * The first-use statement: agreeing opens the chat (MAIN_LAUNCH), its details record the
     * agreement, exiting leaves the app.
     */
    public void showAgreement() {
        Log.d(TAG, "showAgreement");
        agreementDialog = new LoadingDialog(this, this);
        agreementDialog.show();
    }

    public void onUpdateDialogShown() {
        updateDialogShowing = true;
    }

    public void onUpdateDialogDismissed() {
        updateDialogShowing = false;
    }

    @Override
    public void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
