/*
 * Fetches a secret for the country picker in the background and loads the country selection web
 * page with it. onPreExecute shows a loading dialog, and doInBackground asks ServerApi for the
 * "country" secret. onPostExecute clears the activity's task slot and then does one of two things:
 * it builds the page URL and loads it into the activity's WebView, or, when the secret is null, it
 * closes the dialog and reports a network failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import java.net.URLEncoder;

import unnamed.AccountUtils;
import unnamed.IdSdkConfig;
import unnamed.CryptoUtil;
import unnamed.ServerApi;
import unnamed.AppLog;
import unnamed.DeviceIdentifier;

class CountryCodeLoadTask extends AsyncTask<String, Void, String> {

    public final CountryCodeH5Activity activity;

    public CountryCodeLoadTask(CountryCodeH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        CryptoUtil.showProgressDialog(activity, AccountUtils.getResourceId(activity, "string", "common_msg_loading"));

    }

    @Override
    public String doInBackground(String... params) {
        return ServerApi.requestSecret(activity, "country");
    }

    @Override
    public void onPostExecute(String secret) {
        // The task slot is cleared first, on both the success and failure branches.
        CountryCodeH5Activity.setTask(activity, null);
        if(secret != null) {
            try {
                // Encodes the secret for the query string. If encoding throws, the error is only
                // logged and the unencoded secret is used.
                secret = URLEncoder.encode(secret, "utf-8");
            } catch (Exception e) {
                AppLog.debug("CountryCodeH5Activity", e.toString());
            }
            String baseUri = AccountUtils.getServerUrl(activity) + "wauthen2/sdk/select?";
            // An overseas configuration is sent as oversea=1, any other as 0.
            String oversea = IdSdkConfig.isOverseas(activity) ? "1" : "0";
            String uri = baseUri + "select=country&lpsust=country&realm=sdk-realm.example&lang=" + DeviceIdentifier.getLanguage(activity)
                    + "&oversea=" + oversea + "&packagename=" + activity.getPackageName() + "&secret=" + secret;
            // the secret is kept out of the log
            AppLog.debug("CountryCodeH5Activity", "url:" + baseUri);
            // The client is set before loadUrl, so the activity's WebViewClient already handles
            // the first page load.
            CountryCodeH5Activity.getWebView(activity).setWebViewClient(CountryCodeH5Activity.getWebViewClient(activity));
            CountryCodeH5Activity.getWebView(activity).loadUrl(uri);
        } else {
            CryptoUtil.dismissProgressDialog();
            AccountUtils.showNetworkFailure(activity);
        }
    }

}
