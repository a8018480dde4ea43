/*
 * Builds signed request parameters that carry device details for a named business call. Callers
 * set bizName, then call either buildGif or buildUser. Both fill the same device fields (app ID,
 * bit width, channel, client version, hashed and raw IMEI, IP address, model, Android version) and
 * add bizName, version, nonce, timestamp and signature type. The map is signed last. buildUser
 * also sends a consumption serial number and a price.
 */
package com.lenovo.menu_assistant.request;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.LeMachineHelper;

import java.io.Serializable;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;
import unnamed.SignUtils;

public class BizBaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String version = "1.0";
    /**
     * Read at build time, so it must be assigned before buildGif or buildUser is called; otherwise
     * the empty string is sent.
     */
    public String bizName = "";
    public HttpRequestParams params = null;
    private static final int consumeType = 8;

    public BizBaseRequest() {
        if (this.params == null) {
            this.params = new HttpRequestParams();
        }
    }

    /**
     * Fills the device and common fields and returns this for chaining; entries added earlier
     * through put are included in the signed map.
     */
    public BizBaseRequest buildGif() {
        this.params.put(Key.appId, "YOUR_APP_ID");
        this.params.put(Key.baseDataBit, "64");
        this.params.put(Key.baseDataChannel, "Android");
        this.params.put(Key.baseDataClientVersion, SystemStateUtil.getPackageVersionName(App.instance, "com.lenovo.menu_assistant"));
        // The hash is the MD5 of the same IMEI string that is also sent raw under baseDataSn and
        // baseDataUuid.
        this.params.put(Key.baseDataHashSn, SignUtils.md5(LeMachineHelper.getIMEI()));
        this.params.put(Key.baseDataLudpMac, LeMachineHelper.getIpAddress());
        this.params.put(Key.baseDataMt, LeMachineHelper.getDeviceMode());
        this.params.put(Key.baseDataOs, LeMachineHelper.getAndroidVersion());
        this.params.put(Key.baseDataSn, LeMachineHelper.getIMEI());
        this.params.put(Key.baseDataUuid, LeMachineHelper.getIMEI());
        this.params.put(Key.bizName, bizName);
        this.params.put(Key.version, version);
        // Nonce and timestamp come from two separate clock reads, so they can differ by a
        // millisecond if the clock ticks between them.
        this.params.put(Key.nonce, "" + System.currentTimeMillis());
        this.params.put(Key.sign_type, "RSA2");
        this.params.put(Key.timestamp, "" + System.currentTimeMillis());
        // Signing comes last so the signature covers every field put above, including bizName and
        // the nonce.
        this.params.put(Key.sign, ParamUtils.getParam(this.params.map, "YOUR_RSA_PRIVATE_KEY"));
        return this;
    }

    /**
     * Puts the same device fields as buildGif, plus the consumption serial number and price;
     * baseDataSn is not put here.
     */
    public BizBaseRequest buildUser(String consumeSerialNumber, int price) {
        this.params.put(Key.appId, "YOUR_APP_ID");
        this.params.put(Key.baseDataBit, "64");
        this.params.put(Key.baseDataChannel, "Android");
        this.params.put(Key.baseDataClientVersion, SystemStateUtil.getPackageVersionName(App.instance, "com.lenovo.menu_assistant"));
        this.params.put(Key.baseDataHashSn, SignUtils.md5(LeMachineHelper.getIMEI()));
        this.params.put(Key.baseDataLudpMac, LeMachineHelper.getIpAddress());
        this.params.put(Key.baseDataMt, LeMachineHelper.getDeviceMode());
        this.params.put(Key.baseDataOs, LeMachineHelper.getAndroidVersion());
        this.params.put(Key.baseDataUuid, LeMachineHelper.getIMEI());
        this.params.put(Key.bizName, bizName);
        this.params.put(Key.consumeSerialNumber, consumeSerialNumber);
        // The price is sent as a decimal string under the consumeType key, e.g. a price of 30
        // becomes "30".
        this.params.put(Key.consumeType, "" + price);
        this.params.put(Key.version, version);
        this.params.put(Key.nonce, "" + System.currentTimeMillis());
        this.params.put(Key.sign_type, "RSA2");
        this.params.put(Key.timestamp, "" + System.currentTimeMillis());
        // As in buildGif, signing comes after every other field so the serial number and price are
        // covered.
        this.params.put(Key.sign, ParamUtils.getParam(this.params.map, "YOUR_RSA_PRIVATE_KEY"));
        return this;
    }

    /**
     * Prefixes the token with the lowercase scheme word, e.g. token abc gives "bearer abc".
     */
    public String getHeader(String token) {
        return "bearer " + token;
    }

    public HttpRequestParams getParams() {
        return params;
    }

    /**
     * Passes one field to the parameter map; it must be put before a build method runs to be part
     * of the signed data.
     */
    public void put(String key, String val) {
        this.params.put(key, val);
    }

    public class Key {
        // 公共参数
        public static final String Authorization = "Authorization";
        public static final String appId = "appId";
        public static final String baseDataBit = "baseDataBit";
        public static final String baseDataChannel = "baseDataChannel";
        public static final String baseDataClientVersion = "baseDataClientVersion";
        public static final String baseDataHashSn = "baseDataHashSn";
        public static final String baseDataLudpMac = "baseDataLudpMac";
        public static final String baseDataMt = "baseDataMt";
        public static final String baseDataOs = "baseDataOs";
        public static final String baseDataSn = "baseDataSn";
        public static final String baseDataUuid = "baseDataUuid";
        public static final String bizName = "bizName";
        public static final String version = "version";
        public static final String consumeType = "consumeType";
        public static final String consumeSerialNumber = "consumeSerialNumber";
        public static final String nonce = "nonce";
        public static final String timestamp = "timestamp";
        public static final String sign_type = "sign_type";
        public static final String sign = "sign";
    }
}
