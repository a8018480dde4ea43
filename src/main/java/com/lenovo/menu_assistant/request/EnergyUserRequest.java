/*
 * Holds signed request fields for the energy user service. The constructor creates an empty params
 * object, and build adds the app id, nonce, sign type and timestamp, then a signature computed
 * over the map. put adds extra fields, and getHeader formats the token for the Authorization key.
 */
package com.lenovo.menu_assistant.request;

import java.io.Serializable;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;

public class EnergyUserRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    public HttpRequestParams params;
    public EnergyUserRequest() {
        if (params == null) {
            params = new HttpRequestParams();
        }
    }

    public class Key {
        public static final String appId = "appId";
        public static final String nonce = "nonce";
        public static final String sign_type = "sign_type";
        public static final String timestamp = "timestamp";
        public static final String sign = "sign";
        public static final String Authorization = "Authorization";
    }

    public EnergyUserRequest build() {
        params.put(Key.appId, "YOUR_APP_ID"); // 固定
        // Nonce and timestamp come from two separate clock reads, so they can differ by a
        // millisecond.
        params.put(Key.nonce, System.currentTimeMillis() + "");
        params.put(Key.sign_type, "RSA2");
        params.put(Key.timestamp, System.currentTimeMillis() + "");
        // The signing call gets the map as it is at this point. A field added with put before
        // build is passed to it; one added after build is not.
        params.put(Key.sign, ParamUtils.getParam(params.map, "YOUR_PRIVATE_KEY"));
        return this;
    }

    public HttpRequestParams getParams() {
        return params;
    }

    public String getHeader(String token){
        // Plain concatenation: token "abc" gives "bearer abc", and a null token gives "bearer
        // null".
        return "bearer " + token;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

}
