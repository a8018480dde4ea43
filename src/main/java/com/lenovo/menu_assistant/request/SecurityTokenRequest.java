/*
 * Assembles the signed parameter set for a security-token call. The constructor creates an empty
 * HttpRequestParams. build fills it from the account helpers, the app's package data and the
 * clock, then adds an RSA2 signature computed over everything already in the map. getParams hands
 * the map to the caller, and build must run first for the map to hold anything.
 */
package com.lenovo.menu_assistant.request;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;

/**
 * 安全令牌请求参数，按参数生成RSA2签名
 */
public class SecurityTokenRequest {
    public HttpRequestParams params;

    private Context context;

    public SecurityTokenRequest(Context context) {
        this.context = context;
        if (null == params) {
            params = new HttpRequestParams();
        }
    }

    public SecurityTokenRequest build(String lpsust) {

        // The user id is looked up with the supplied lpsust. An empty result, like an empty
        // account name below, is sent as "-" so the field is never blank.
        String uuidStr = LenovoIDSdkBiz.INIT.getUserId(App.instance, lpsust).getUserId();
        if (TextUtils.isEmpty(uuidStr)) {
            uuidStr = "-";
        }

        String lenovoIDName = LenovoIDApi.getAccountName(App.instance);
        if (TextUtils.isEmpty(lenovoIDName)) {
            lenovoIDName = "-";
        }

        // APPID
        params.put(Key.appId, "YOUR_APP_ID");
        // 应用版本号
        params.put(Key.clientVersion, SystemStateUtil
                .getPackageVersionName(context, context.getPackageName()));
        // 用户设备的设备码，sn序列号
        params.put(Key.hashSn, "-");
        // 用户设备的lenovo ID
        params.put(Key.lenovoId, uuidStr);
        // lenovo ID的lpsust
        params.put(Key.lpsust, lpsust);
        // 当前时间，保证请求不复用
        params.put(Key.nonce, (System.currentTimeMillis() + ""));
        // 应用包名
        params.put(Key.realm, "com.lenovo.menu_assistant");
        // Carries the account name, or "-" when none is available.
        params.put(Key.realusername, lenovoIDName);
        // 签名方法
        params.put(Key.sign_type, "RSA2");
        // 客户端访问接口的时间戳
        params.put(Key.timestamp, (System.currentTimeMillis() + ""));
        // 与lenovoId相同
        params.put(Key.uuid, uuidStr);
        // 接口版本号
        params.put(Key.version, "1.0");
        // 根据以上参数生成sign
        params.put(Key.sign, ParamUtils.getParam(params.map, "YOUR_RSA_PRIVATE_KEY"));
        // Returns this so construction and build can be chained. The sign entry is put last
        // because it is computed from the map's current contents, so a parameter added after it
        // would not be covered.
        return this;
    }

    public HttpRequestParams getParams() {
        return params;
    }

    /**
     * Parameter names that build uses as map keys.
     */
    public class Key {
        public static final String appId = "appId";
        public static final String clientVersion = "clientVersion";
        public static final String hashSn = "hashSn";
        public static final String lenovoId = "lenovoId";
        public static final String lpsust = "lpsust";
        public static final String nonce = "nonce";
        public static final String realm = "realm";
        public static final String realusername = "realusername";
        public static final String sign_type = "sign_type";
        public static final String timestamp = "timestamp";
        public static final String uuid = "uuid";
        public static final String version = "version";
        public static final String sign = "sign";
    }

}
