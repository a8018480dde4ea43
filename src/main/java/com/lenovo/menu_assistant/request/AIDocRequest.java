/*
 * Assembles the signed parameter set for a document request. The constructor creates an empty
 * HttpRequestParams, and callers may add entries through put. build then fills in the app ID, the
 * current session ID from AsrNluManager, the signature type and a timestamp, and signs the whole
 * map.
 */
package com.lenovo.menu_assistant.request;

import android.content.Context;

import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.io.Serializable;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;

public class AIDocRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private Context context;
    public HttpRequestParams params = null;

    public AIDocRequest(Context context) {
        this.context = context;

        // The field initializer leaves params null, so each instance always gets its own fresh
        // HttpRequestParams.
        if (this.params == null) {
            this.params = new HttpRequestParams();
        }
    }

    /**
     * Fills the common fields and returns this so calls can chain. Entries added through put
     * before this call are in the map when it is signed; entries added after it are not.
     */
    public AIDocRequest build() {
        this.params.put(Key.appId, "YOUR_APP_ID");
        this.params.put(Key.sessionId, AsrNluManager.INIT.getCID());
        this.params.put(Key.sign_type, "RSA2");
        this.params.put(Key.timestamp, "" + System.currentTimeMillis());
        // Signing comes last so the value is computed from a map that already holds every other
        // field.
        this.params.put(Key.sign, ParamUtils.getParam(this.params.map, "YOUR_RSA_PRIVATE_KEY"));
        return this;
    }

    public String getHeader(String token) {
        return "bearer " + token;
    }

    public HttpRequestParams getParams() {
        return params;
    }

    public void put(String key, String val) {
        this.params.put(key, val);
    }

    public class Key {
        public static final String file = "file";

        // 公共参数
        public static final String Authorization = "Authorization";
        public static final String appId = "appId";
        public static final String timestamp = "timestamp";
        public static final String sign_type = "sign_type";
        public static final String sign = "sign";
        public static final String sessionId = "sessionId";
    }
}
