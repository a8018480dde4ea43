/*
 * Builds the JSON body for fetching an NPS survey configuration. The constructor fills four nested
 * sections, and each section reads its values from app-wide helpers at construction time. toJson
 * then serialises the whole tree with fastjson, using the @JSONField names. The values are a
 * snapshot, so a request built earlier does not reflect later lock-screen, login or version
 * changes.
 */
package com.lenovo.menu_assistant.request;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.oaid.LeMachineHelper;

import java.io.Serializable;

import unnamed.AgentUtils;
import unnamed.AppUtil;

/**
 * nps配置请求
 */
public class NpsConfigRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "productInfo")
    public ProductInfo productInfo;

    @JSONField(name = "envInfo")
    public EnvInfo envInfo;

    @JSONField(name = "deviceInfo")
    public DeviceInfo deviceInfo;

    @JSONField(name = "userInfo")
    public UserInfo userInfo;

    /**
     * Every section is created here, so App.instance and the helper singletons must already be
     * initialised before this constructor runs.
     */
    public NpsConfigRequest(String spaceCode, String channel) {
        this.productInfo = new ProductInfo(spaceCode, channel);
        this.envInfo = new EnvInfo();
        this.deviceInfo = new DeviceInfo();
        this.userInfo = new UserInfo();

    }

    /**
     * Returns an empty string instead of throwing when fastjson fails, so callers should treat ""
     * as a failed serialisation.
     */
    public String toJson() {
        String result = "";
        try {
            result = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "productInfo": spaceCode、code、channel、versionCode
     */
    public static class ProductInfo {

        @JSONField(name = "code")
        public String code;
        @JSONField(name = "spaceCode")
        public String spaceCode;
        @JSONField(name = "channel")
        public String channel;
        @JSONField(name = "versionCode")
        public String versionCode;

        public ProductInfo(String spaceCode, String channel) {
            // code is given the same value as channel, while spaceCode is kept separate.
            this.code = channel;
            this.spaceCode = spaceCode;
            this.channel = channel;
            this.versionCode = AppUtil.getVersionName(App.instance);
        }
    }

    /**
     * "envInfo": isFull、isLock
     */
    public static class EnvInfo {
        @JSONField(name = "isFull")
        public int isFull = 1;
        @JSONField(name = "isLock")
        public int isLock;  //1锁屏  0开屏

        public EnvInfo() {
            // Encoded as 1 when AgentUtils reports the keyguard as restricted, otherwise 0.
            this.isLock = AgentUtils.isKeyguardRestricted(App.instance) ? 1 : 0;
        }
    }

    /**
     * "deviceInfo": oaid、mt、os、osv
     */
    public static class DeviceInfo {
        @JSONField(name = "oaid")
        public String oaid;
        @JSONField(name = "mt")
        public String mt;
        @JSONField(name = "os")
        public String os;
        @JSONField(name = "osv")
        public String osv;

        public DeviceInfo() {
            this.oaid = LeMachineHelper.getIMEI();
            this.mt = Build.MODEL;
            // os is the fixed text Android; osv is whatever LeMachineHelper reports, turned into
            // text with String.valueOf.
            this.os = "Android";
            this.osv = String.valueOf(LeMachineHelper.getOsVersion());
        }
    }

    /***
     * "userInfo": lenovoId
     */
    public static class UserInfo {
        @JSONField(name = "lenovoId")
        public String lenovoId;

        public UserInfo() {
            // Read from the account helper once, when the request is built; later logins or
            // logouts are not picked up by this object.
            this.lenovoId = LenovoIDSdkBiz.INIT.getUserId(App.instance);
        }
    }
}
