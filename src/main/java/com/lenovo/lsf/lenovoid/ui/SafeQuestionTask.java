/*
 * Follows the same flow as the account H5 task but for the security question screen. It resolves
 * the account name for a fixed realm with false as the last flag, exchanges the resolver URL for a
 * ticket, and loads the page built from it into the WebView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class SafeQuestionTask extends AsyncTask<String, Void, String> {
    public final SafeQuestionActivity activity;

    public SafeQuestionTask(SafeQuestionActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPreExecute() {
        CryptoUtil.showProgressDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "common_msg_loading"));
    }

    @Override
    public String doInBackground(String... params) {
        SafeQuestionActivity.setResolver(this.activity, AccountNameResolver.resolve(this.activity, "account-realm.example", false));
        return ServerApi.getH5Url(this.activity, SafeQuestionActivity.getResolver(this.activity).getUrl());
    }

    @Override
    public void onPostExecute(String ticket) {
        // Cleared before either branch, so the activity holds no reference to this task after it
        // completes.
        SafeQuestionActivity.setTask(this.activity, null);
        if (ticket != null) {
            String url = SafeQuestionActivity.buildUrl(this.activity, ticket);
            SafeQuestionActivity.getWebView(this.activity).setWebViewClient(SafeQuestionActivity.getWebClient(this.activity));
            SafeQuestionActivity.getWebView(this.activity).loadUrl(url);
            return;
        }
        // The progress dialog is dismissed here only when no ticket came back; on success this
        // task does not dismiss it.
        CryptoUtil.dismissProgressDialog();
        AccountUtils.showNetworkFailure(this.activity);
    }
}
