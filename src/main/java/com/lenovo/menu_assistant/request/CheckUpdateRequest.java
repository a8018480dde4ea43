/*
 * Builds and signs the parameters for an update check. The constructor keeps the context and
 * creates an empty params object. build then fills in app id, version, device model, device id,
 * time and nonce, then adds a signature over the map as filled so far. getParams hands the result
 * to the caller, so build must be called first or the params stay empty.
 */
package com.lenovo.menu_assistant.request;

import android.content.Context;
import android.os.Build;

import com.lenovo.menu_assistant.biz.CheckUpdateBiz;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.LeMachineHelper;

import java.io.Serializable;
import java.util.Random;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;

public class CheckUpdateRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    public HttpRequestParams params;
    private Context context;

    public CheckUpdateRequest(final Context context) {
        this.context = context;
        // params has no initializer, so it is null here on every construction and each request
        // gets its own fresh params object.
        if (params == null) {
            params = new HttpRequestParams();
        }
    }

    public class Key {
        public static final String APP_ID = "appId";
        public static final String VERSION = "version";
        public static final String MODEL = "model";
        public static final String OAID = "oaid";
        public static final String SIGN_TYPE = "sign_type";
        public static final String TIME_STAMP = "timestamp";
        public static final String NONCE = "nonce";
        public static final String SIGN = "sign";
    }

    public CheckUpdateRequest build() {
        params.put(Key.APP_ID, "YOUR_UPDATE_APP_ID"); // 固定
        // The version name of this app's own package is passed through
        // CheckUpdateBiz.getVersionCode, so build needs a non-null context.
        params.put(Key.VERSION, CheckUpdateBiz.getVersionCode(SystemStateUtil.getPackageVersionName(context, context.getPackageName())));
        params.put(Key.MODEL, Build.MODEL);
        params.put(Key.OAID, LeMachineHelper.getIMEI());
        params.put(Key.TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        // nextLong can be negative, giving a nonce such as "-42".
        params.put(Key.NONCE, String.valueOf(new Random().nextLong()));
        params.put(Key.SIGN_TYPE, "RSA2");
        // Must stay the last put: the signing call receives the map with every field above, and
        // anything put afterwards would not be in it.
        params.put(Key.SIGN, ParamUtils.getParam(params.map, "YOUR_UPDATE_PRIVATE_KEY"));
        return this;
    }

    public HttpRequestParams getParams() {
        return params;
    }
}
