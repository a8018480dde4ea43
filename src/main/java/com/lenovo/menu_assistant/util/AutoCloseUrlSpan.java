/*
 * A link span for chat text that opens web links in a browser intent, app-store and other app
 * schemes through VIEW intents, and anything else through the default URLSpan handling. After
 * opening the link it closes the companion screen when the host is a CompanionActivity, dismissing
 * a secure lock screen first, and then notifies the optional CloseListener. All intents start from
 * the host controller's context.
 */
package com.lenovo.menu_assistant.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.companion.CompanionActivity;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.ChatController;

public class AutoCloseUrlSpan extends URLSpan {
    public ChatController host;
    public CloseListener closeListener;

    public AutoCloseUrlSpan(String url,ChatController host) {
        super(url);
        closeListener = null;
        this.host = host;
    }

    public AutoCloseUrlSpan(String url,ChatController host, CloseListener closeListener) {
        super(url);
        this.host = host;
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View widget) {

        String url = getURL();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Uri uri = Uri.parse(url);
            host.getContext().startActivity(AppUtil
                    .buildBrowseIntent(widget.getContext(), uri));

        } else if (url.startsWith("leappall://") || url.startsWith("leapp://")
                || url.startsWith("content://") || url.startsWith("market://") || url.startsWith("androidamap://")) {
            Uri uri = Uri.parse(url);
            if (url.startsWith("leapp://")) {
                String packageName = AppUtil.isAppInstalled(host.getContext(), "com.lenovo.leos.appstore.pad") ? "com.lenovo.leos.appstore.pad" : "com.lenovo.leos.appstore";
                host.getContext().startActivity(AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setPackage(packageName).setData(uri));
            } else {
                host.getContext().startActivity(
                        AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri));
            }

        } else {
            super.onClick(widget);
        }
        if (host.getContext() instanceof CompanionActivity) {
            try {
                // requestDismissKeyguard exists only from Android O, so on older releases the
                // locked screen is left as is. Any failure here is ignored so that the activity
                // still closes.
                if (SystemStateUtil.isKeyguardSecureAndLocked(host.getContext())
                        && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    KeyguardManager km = (KeyguardManager) host.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    km.requestDismissKeyguard((Activity) host.getContext(), null);
                }
            } catch (Exception e) {
            }
            CompanionActivity.resetCompanionView();
            ((CompanionActivity)host.getContext()).finish();
        }

        if (closeListener != null) {
            closeListener.onClosed();

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the link color is set. URLSpan's own drawing state, including the underline, is not
        // applied because super is not called.
        int color = AppContext.get().getResources().getColor(R.color.text_click_color);
        ds.setColor(color);
    }

    public interface CloseListener {
        public void onClosed();
    }
}
