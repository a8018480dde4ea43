/*
 * Receives calls from the page's JavaScript through a single @JavascriptInterface method and
 * forwards each one to an AndroidSupportH5Interface implementation. nativeCall looks up the method
 * name in the JSMethod enum, then switches to the matching interface method, passing the id and
 * raw parameter unchanged. Unknown names resolve to NO_THIS_METHOD and are ignored without any
 * reply. WebView calls JavascriptInterface methods on one of its own background threads, not on
 * the UI thread, so implementations must move UI work to the main thread themselves.
 */
package com.lenovo.menu_assistant.chitchat;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * H5页面调Java接口的统一入口
 */
public class WebCallJavaInterface {

    /**
     * This receives every dispatched call and is not checked, so if it is null any recognised
     * method name throws a NullPointerException.
     */
    private AndroidSupportH5Interface supportInterface;

    private static final String TAG = "WebCallJavaInterface";

    public Context mContext;
    /**
     * Only the three-argument constructor sets this field; the two-argument constructor leaves it
     * null.
     */
    private WebView mWebView;

    public WebCallJavaInterface(Context ctx, AndroidSupportH5Interface jsIface) {
        mContext = ctx;
        supportInterface = jsIface;
    }

    public WebCallJavaInterface(Context ctx, AndroidSupportH5Interface jsIface, WebView webView) {
        mContext = ctx;
        supportInterface = jsIface;
        mWebView = webView;
    }

    /**
     * H5调用原生方法的唯一入口
     */
    @JavascriptInterface
    public void nativeCall(String method, String id, String in_param) {
        Log.d(TAG, "nativeCall() called with: method = [" + method + "], id = [" + id + "], in_param = ["
                + in_param + "]");
        // findMethodByName never returns null, so the switch below gets a constant even when the
        // method name is null or unknown.
        JSMethod JSmethod = JSMethod.findMethodByName(method);

        // Matching is exact and case-sensitive: "getClientVersion" resolves to NO_THIS_METHOD, and
        // the page gets no answer for that id.
        switch (JSmethod) {

        case GetClientVersion:
            supportInterface.getClientVersion(id, in_param);
            break;

        case GetMyUIVersion:
            supportInterface.getMyUIVersion(id, in_param);
            break;

        case GetSpeakerVolume:
            supportInterface.getSpeakerVolume(id, in_param);
            break;
        case GetEntrySource:
            supportInterface.getEntrySource(id, in_param);
            break;

        case GetNetworkStatus:
            supportInterface.getNetworkStatus(id, in_param);
            break;

        case GetMachineBaseInfo:
            supportInterface.getMachineBaseInfo(id, in_param);
            break;

        case OpenNativeInput:
            supportInterface.openNativeInput(id, in_param);
            break;

        case RSASign:
            supportInterface.RSASign(id, in_param);
            break;

        case GetAppEnvConfig:
            supportInterface.getAppEnvConfig(id, in_param);
            break;

        case Login:
            supportInterface.login(id, in_param);
            break;

        case CloseWindow:
            supportInterface.closeWindow(id, in_param);
            break;

        case OpenXiaoTian:
            supportInterface.openXiaoTian(id, in_param);
            break;

        case GetUserInfo:
            supportInterface.getUserInfo(id, in_param);
            break;

        case DataReport:
            supportInterface.dataReport(id, in_param);
            break;

        case SetSpeakerVolume:
            supportInterface.setSpeakerVolume(id, in_param);
            break;

        case GetCLIScreen:
            supportInterface.getCLIScreen(id, in_param);
            break;

        case QAsSyncToNative:
            supportInterface.QAsSyncToNative(id, in_param);
            break;

        case isInstalledAlipay:
            supportInterface.isInstalledAlipay(id, in_param);
            break;

        case isInstalledWeChat:
            supportInterface.isInstalledWeChat(id, in_param);
            break;

        case StorageGetItem:
            supportInterface.StorageGetItem(id, in_param);
            break;

        case StorageSetItem:
            supportInterface.StorageSetItem(id, in_param);
            break;

        case WebviewLoadURL:
            supportInterface.WebviewLoadURL(id, in_param);
            break;

        case SyncDataToNative:
            supportInterface.SyncDataToNative(id, in_param);
            break;

        // An unrecognised call is dropped here, and no response is sent for its id.
        case NO_THIS_METHOD:
            break;
        }
    }

    /**
     * JS方法列表
     */
    public enum JSMethod {

        GetClientVersion("GetClientVersion", "获取设备端版本号"),
        GetMyUIVersion("GetMyUIVersion", "获取UI版本号"),
        GetSpeakerVolume("GetSpeakerVolume", "扬声器获取音量"),
        GetNetworkStatus("GetNetworkStatus", "获取网络状态"),
        GetEntrySource("GetEntrySource", "调起闺蜜小天的来源"),
        GetMachineBaseInfo("GetMachineBaseInfo", "获取机器基本信息"),
        OpenNativeInput("OpenNativeInput", "打开原生输入框接收用户输入文本"),
        RSASign("RSASign", "RSA签名能力"),
        GetAppEnvConfig("GetAppEnvConfig", "获取App环境配置"),
        Login("Login", "去登录"),
        CloseWindow("CloseWindow", "挂断关闭闺蜜小天"),
        OpenXiaoTian("OpenXiaoTian", "调起内屏小天，打开【首页】或【充值页面】"),
        GetUserInfo("GetUserInfo", "获取用户信息"),
        DataReport("DataReport", "数据上报"),
        SetSpeakerVolume("SetSpeakerVolume", "设置设备音量"),
        GetCLIScreen("GetCLIScreen", "判断当前是不是外屏"),
        QAsSyncToNative("QAsSyncToNative", "判断当前是不是外屏"),
        isInstalledWeChat("isInstalledWeChat", "是否安装了微信"),
        isInstalledAlipay("isInstalledAlipay", "是否安装了支付宝"),
        StorageSetItem("StorageSetItem", "Webview运行时存储"),
        StorageGetItem("StorageGetItem", "Webview运行时取值"),
        WebviewLoadURL("WebviewLoadURL", "Webview加载指定页面"),
        SyncDataToNative("SyncDataToNative", "同步数据到原生"),

        /**
         * "NONE" is also a real lookup key, so a page that calls the method "NONE" lands here as
         * well and nothing happens.
         */
        NO_THIS_METHOD("NONE", "没有此方法");

        /**
         * methodName is the exact string the page passes to nativeCall; des is descriptive text
         * that dispatch never reads.
         */
        public String methodName;
        public String des;

        JSMethod(String methodName, String des) {
            this.methodName = methodName;
            this.des = des;
        }

        public String getDes() {
            return this.des;
        }

        public String getMethodName() {
            return this.methodName;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose name matches,
         * falling back to NO_THIS_METHOD when none does.
         */
        public static JSMethod findMethodByName(String name) {
            for (JSMethod method : JSMethod.values()) {
                // equals is called on the constant's name, so a null argument just fails to match
                // instead of throwing.
                if (method.getMethodName().equals(name)) {
                    return method;
                }
            }
            return NO_THIS_METHOD;
        }
    }

}
