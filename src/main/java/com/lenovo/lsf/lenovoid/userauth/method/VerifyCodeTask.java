/*
 * Requests the server's go-to-verify step for one verification object in the background and yields
 * an integer code. doInBackground looks up the stored TGT for that object and sends it with client
 * details as a POST. It returns the server's parsed result code. The class is abstract, so each
 * use comes from a subclass.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.ByteBlob;
import unnamed.DeviceIdentifier;
import unnamed.ErrorCodeException;
import unnamed.HttpMethod;
import unnamed.AppLog;
import unnamed.ServerApi;

public abstract class VerifyCodeTask extends AsyncTask<String, Void, Integer> {

    private Context context;

    public VerifyCodeTask(Context mContext) {
        context = mContext;
    }

    @Override
    public Integer doInBackground(String[] objs) {
        // Only the first argument is read, so execute needs at least one string.
        String verifyObj = objs[0];

        String tgt = AuthTokenManager.getInstance().getUserValue(this.context, "TgtData", verifyObj);
        if (tgt == null) {
            // -202 means no TGT is stored and no request is made; -203 below means the request
            // threw ErrorCodeException.
            return -202;
        }
        // Alternating key/value pairs, sent as the request's parameters.
        String[] params = new String[]{"source", DeviceIdentifier.getUserAgent(this.context),
                "lang", DeviceIdentifier.getLocaleString(this.context),
                "lpsutgt", tgt,
                "verifyobject", verifyObj,
                "devicevendor", Build.MANUFACTURER
        };

        String url = AccountUtils.getUssServerUrl(this.context);
        ByteBlob response;
        try {
            // POSTs to the go-to-verify path under the USS server URL.
            response = ServerApi.sendRequest(this.context, HttpMethod.POST, url, "accounts/1.2/v/gotoverify", params, null);
        } catch (ErrorCodeException e) {
            AppLog.error("LenovoIdServerApi", "getVerifyCodeOrLink", e);
            return -203;
        }

        return ServerApi.parseResultCode(response);
    }

}
