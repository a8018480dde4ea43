package com.lenovo.menu_assistant;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.AppUpdateUtil;

import unnamed.ChatMessageFactoryKt;
import unnamed.PrefsUtil;

/**
 * The launcher: the main chat, first asking for the user agreement until it is accepted
 * (agreement_is_checkbox with cta_opt_in). Rejecting leaves the app; accepting restarts the chat
 * opted in.
 */
public class MainEntryActivity extends MainActivity {
    private static final String TAG = "MainEntryActivity";

    private static MainEntryActivity sInstance;

    public AlertDialog agreementDialog;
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

    public void showAgreement() {
        Log.d(TAG, "showAgreement");
        agreementDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.agreement_title)
                .setMessage(R.string.cta_dialog_desc_private)
                .setCancelable(false)
                .setPositiveButton(R.string.cta_dialog_agree, (dialog, which) -> onAgreementAccepted())
                .setNegativeButton(R.string.cta_dialog_exit, (dialog, which) -> finish())
                .create();
        agreementDialog.show();
    }

    public void onAgreementAccepted() {
        PrefsUtil.putBoolean(this, "cta_opt_in", true);
        PrefsUtil.putBoolean(this, "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(this, "firstPermission", true);
        AppUpdateUtil.scheduleUpdateCheck(this);
        Log.d(TAG, "agreement accepted, restart the chat");
        recreate();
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
