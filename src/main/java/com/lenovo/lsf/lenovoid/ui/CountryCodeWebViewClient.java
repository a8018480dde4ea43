/*
 * WebView client for the country-code page that hides the progress dialog when a page finishes and
 * intercepts navigation. URLs not starting with "http" are treated as a country-code result and
 * handed to the activity; http and https URLs are loaded in the same WebView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.CryptoUtil;
import unnamed.AppLog;

class CountryCodeWebViewClient extends WebViewClient {
	public final CountryCodeH5Activity activity;

	public CountryCodeWebViewClient(CountryCodeH5Activity paramCountryCodeH5Activity) {
		this.activity = paramCountryCodeH5Activity;
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		super.onPageFinished(paramWebView, paramString);
		CryptoUtil.dismissProgressDialog();
	}

	public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
		super.onPageStarted(paramWebView, paramString, paramBitmap);
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		// A null URL is absorbed by returning true, so nothing loads.
		if (paramString == null)
			return true;
		// If handling a non-http URL throws, the exception is dropped and that URL is passed to
		// loadUrl below instead.
		try {
			if (!paramString.startsWith("http")) {
				AppLog.debug("CountryCodeH5Activity", "返回的:" + paramString);
				CountryCodeH5Activity.handleCountryCode(this.activity,paramString);
				return true;
			}
		} catch (Exception localException) {
		}
		paramWebView.loadUrl(paramString);
		return true;
	}
}
