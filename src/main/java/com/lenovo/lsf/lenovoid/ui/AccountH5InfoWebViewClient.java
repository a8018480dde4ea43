/*
 * Web view client for the H5 account info page. It dismisses the progress dialog through
 * CryptoUtil once a page finishes, and it decides where each navigation goes: links that do not
 * start with http go to the activity's local URL handler, while http and https links load inside
 * this same WebView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.CryptoUtil;
import unnamed.AppLog;

class AccountH5InfoWebViewClient extends WebViewClient {
    public final AccountH5InfoActivity activity;

    public AccountH5InfoWebViewClient(AccountH5InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CryptoUtil.dismissProgressDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return true;
        }
        try {
            // startsWith("http") matches both http and https, so only other schemes, such as a
            // custom scheme, are handed to the activity.
            if (!url.startsWith("http")) {
                AppLog.debug("AccountH5InfoActivity", "\u8fd4\u56de\u7684:" + url);
                AccountH5InfoActivity.handleLocalUrl(this.activity, url);
                return true;
            }
        } catch (Exception e) {
            // falls through to loading the URL in the WebView
        }
        view.loadUrl(url);
        return true;
    }
}
