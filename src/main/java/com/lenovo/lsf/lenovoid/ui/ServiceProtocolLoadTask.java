/*
 * Fetches the protocol page address in the background. Then, on the UI thread, it clears the
 * activity's load-task slot, installs the activity's WebViewClient and loads the address in its
 * WebView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

class ServiceProtocolLoadTask extends AsyncTask<Void, Void, String> {

    private final ServiceProtocolActivity activity;

    private ServiceProtocolLoadTask(ServiceProtocolActivity activity) {
        super();
        this.activity = activity;
    }

    ServiceProtocolLoadTask(ServiceProtocolActivity activity, ServiceProtocolMarker marker) {
        this(activity);
    }

    protected String doInBackground(Void[] params) {
        return ServiceProtocolActivity.getProtocolUrl(activity);
    }

    protected void onPostExecute(String result) {
        ServiceProtocolActivity.setLoadTask(activity, null);
        // The client is set before loadUrl so it handles this first load too.
        ServiceProtocolActivity.getWebView(activity).setWebViewClient(ServiceProtocolActivity
                .getWebViewClient(activity));
        ServiceProtocolActivity.getWebView(activity).loadUrl(result);
    }

}
