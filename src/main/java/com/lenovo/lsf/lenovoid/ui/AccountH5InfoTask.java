/*
 * Background task that resolves an account name for a fixed realm with true as the last flag. It
 * then exchanges the resolver's URL for a ticket through ServerApi.getH5Url and loads a page built
 * from that ticket into the activity's WebView. onPreExecute opens a progress dialog. This task
 * dismisses that dialog only when no ticket comes back; on success it leaves it showing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class AccountH5InfoTask extends AsyncTask<String, Void, String> {
    public final AccountH5InfoActivity activity;

    public AccountH5InfoTask(AccountH5InfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPreExecute() {
        CryptoUtil.showProgressDialog(this.activity, AccountUtils.getResourceId(this.activity, "string", "common_msg_loading"));
    }

    @Override
    public String doInBackground(String... params) {
        AccountH5InfoActivity.setResolver(this.activity, AccountNameResolver.resolve(this.activity, "account-realm.example", true));
        return ServerApi.getH5Url(this.activity, AccountH5InfoActivity.getResolver(this.activity).getUrl());
    }

    @Override
    public void onPostExecute(String ticket) {
        // The activity's reference to this task is cleared before either branch runs, so it is
        // released whatever the result.
        AccountH5InfoActivity.setTask(this.activity, null);
        if (ticket != null) {
            String url = AccountH5InfoActivity.buildUrl(this.activity, ticket);
            AccountH5InfoActivity.getWebView(this.activity).setWebViewClient(AccountH5InfoActivity.getWebClient(this.activity));
            AccountH5InfoActivity.getWebView(this.activity).loadUrl(url);
            return;
        }
        CryptoUtil.dismissProgressDialog();
        AccountUtils.showNetworkFailure(this.activity);
    }
}
