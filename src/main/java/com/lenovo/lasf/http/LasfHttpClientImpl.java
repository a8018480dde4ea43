package com.lenovo.lasf.http;

import android.net.Uri;

import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.speech.net.LasfClient;
import com.lenovo.lasf.speech.net.PostParam;
import com.lenovo.lasf.util.LasfContactsExpand;

import unnamed.AppContext;

/**
 * Requests to the speech server beside recognition: understanding of a text (nlp), phrases
 * synced to a domain (chat), asr logs and plain queries. Each returns the server's JSON text.
 */
public class LasfHttpClientImpl implements LasfHttpClient {

    @Override
    public LasfHttpResponse asrLog(LasfHttpRequest request) throws LasfHttpException {
        try {
            return new LasfHttpResponse(LasfClient.post(request.getUrl(), request.getBody(), "application/json"));
        } catch (LasfHttpException e) {
            throw e;
        } catch (Exception e) {
            throw new LasfHttpException(e.getMessage(), 5);
        }
    }

    public String requestLasfNlp(String query) throws LasfHttpException {
        return requestLasfNlpWithToken(query, null);
    }

    public String requestLasfNlpWithToken(String query, String token) throws LasfHttpException {
        PostParam param = new PostParam();
        Uri.Builder ub = Uri.parse(LasfConstant.getServerUrl() + "/lasf/nlp").buildUpon()
                .appendQueryParameter("uid", String.valueOf(LasfContactsExpand.getUidOrSyncUid()))
                .appendQueryParameter("vdm", param.vdm)
                .appendQueryParameter("app", AppContext.getAppName())
                .appendQueryParameter("did", param.did)
                .appendQueryParameter("cmd", query);
        if (token != null && !token.isEmpty()) {
            ub.appendQueryParameter("key", token);
        }
        return LasfClient.post(ub.build().toString(), new byte[0], "application/json");
    }

    public String syncChat(String domain, String uid, String query) throws LasfHttpException {
        Uri uri = Uri.parse(LasfConstant.getServerUrl() + "/lasf/chat").buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("domain", domain)
                .appendQueryParameter("cmd", query).build();
        return LasfClient.post(uri.toString(), new byte[0], "application/json");
    }

    public String queryUpdate(String url, String body) throws LasfHttpException {
        try {
            return LasfClient.post(url, body == null ? new byte[0] : body.getBytes("UTF-8"), "application/json");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new LasfHttpException(e.getMessage(), 5);
        }
    }
}
