/*
 * Web view client for the security-question page. When a page finishes it dismisses the progress
 * dialog through CryptoUtil. On navigation, a link not starting with http is passed to the
 * activity's local URL handler, and an http or https link is loaded in the same WebView rather
 * than an outside browser.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.CryptoUtil;
import unnamed.AppLog;

class SafeQuestionWebViewClient extends WebViewClient {
    public final SafeQuestionActivity activity;

    public SafeQuestionWebViewClient(SafeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CryptoUtil.dismissProgressDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is swallowed: returning true tells the WebView the navigation was handled, so
        // nothing loads.
        if (url == null) {
            return true;
        }
        try {
            if (!url.startsWith("http")) {
                AppLog.debug("SafeQuestionActivity", "\u8fd4\u56de\u7684:" + url);
                SafeQuestionActivity.handleLocalUrl(this.activity, url);
                return true;
            }
        } catch (Exception e) {
            // falls through to loading the URL in the WebView
        }
        view.loadUrl(url);
        return true;
    }
}
