/*
 * Sends messages from native code into the page loaded in one shared WebView by building calls to
 * window._AI_JSBRIDGE.nativeNotify or nativeResponse and evaluating them as JavaScript.
 * injectWebView must be called first; while the stored WebView is null, both send methods only log
 * the message and drop it. Because the WebView is held in a static field, one WebView serves the
 * whole process and the most recent injection replaces any earlier one. The string constants are
 * event names passed to nativeNotify, and evaluation is posted to the WebView's own thread.
 */
package com.lenovo.menu_assistant.chitchat;

import android.util.Log;
import android.webkit.WebView;

/*
 * 
 *  Java---->>js 函数调用
 *
 *
 */

public class JavaCallWebInterface {

    private static final String TAG = "JavaCallWebInterface";

    // h5页面的实例对象
    private static WebView mWebView;

    /**
     * 挂断  通话  消息
     *
     */
    public static final String CALL_INCOMING_AND_HANG_UP = "CALL_INCOMING_AND_HANG_UP";
    /**
     * 媒体设备变化
     *
     */
    public static final String MEDIA_DEVICE_CHANGE = "MEDIA_DEVICE_CHANGE";
    /**
     * 长按电源键指令
     *
     */
    public static final String LONG_PRESS_POWER_KEY = "LONG_PRESS_POWER_KEY";

    /**
     * 全局手势，返回键劫持
     *
     */
    public static final String TAKE_OVER_GESTURE_GO_BACK = "TAKE_OVER_GESTURE_GO_BACK";

    /**
     * h5 同步登录态
     *
     */
    public static final String LOGIN_STATUS_CHANGE = "LOGIN_STATUS_CHANGE";

    /**
     * H5 同步头像  昵称
     *
     */
    public static final String SYNC_USER_AVATAR_AND_NICK_NAME = "SYNC_USER_AVATAR_AND_NICK_NAME";

    /**
     * H5 内外屏切换状态
     *
     */
    public static final String CLI_SCREEN_CHANGE = "CLI_SCREEN_CHANGE";

    /**
     * 网络状态变化
     *
     */
    public static final String NETWORK_STATUS_CHANGE = "NETWORK_STATUS_CHANGE";

    /**
     *  入口来源变化
     *
     */
    public static final String ENTRY_SOURCE_CHANGE = "ENTRY_SOURCE_CHANGE";


    /**
     * 传入WebView对象
     *
     */
    public static void injectWebView(WebView webView) {
        Log.i(TAG, "injectWebView---webView:" + webView);
        // Replaces any previous WebView; passing null stops all later messages from being
        // delivered.
        mWebView = webView;
    }

    /**
     * android原生系统通知H5系统，
     *
     */
    public static void nativeNotify(String eventName, String in_param) {
        // For example, nativeNotify("NETWORK_STATUS_CHANGE", "{}") builds
        // javascript:window._AI_JSBRIDGE.nativeNotify("NETWORK_STATUS_CHANGE", `{}`); the event
        // name goes in double quotes and in_param is inserted into a template literal unchanged.
        final String jsMethod = "javascript:window._AI_JSBRIDGE." + "nativeNotify" + "(\"" + eventName + "\", `" + in_param + "`)";
        Log.i(TAG, "nativeNotify jsMethod:" + jsMethod + (mWebView == null ? "______mWebView is null" : ""));
        if (mWebView != null) {
            // Must be done on the UI thread
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The static field is read again when the runnable runs, so the script goes to
                    // whichever WebView is stored at that moment, and nothing happens if it was
                    // cleared after posting.
                    if (mWebView != null) {
                        try {
                            // Exceptions are logged rather than thrown, and the null callback
                            // discards the script's result.
                            mWebView.evaluateJavascript(jsMethod, null);
                        } catch (Exception e) {
                            Log.e(TAG, "nativeNotify error:"+ Log.getStackTraceString(e));
                        }
                    }
                }
            });
        }
    }

    public static void nativeResponse(String id, Boolean bolRet, String retValue) {
        // A null bolRet becomes the text null, and a null retValue arrives as `null`, the string
        // "null". For example, nativeResponse("7", true, "a`b") builds nativeResponse("7", true,
        // `a\`b`).
        final String jsMethod = "javascript:window._AI_JSBRIDGE." + "nativeResponse" + "(\"" + id + "\", " + bolRet
                + ", `" + escapeTemplate(retValue) + "`)";
        Log.i(TAG, "nativeResponse jsMethod:" + jsMethod + (mWebView == null ? "______mWebView is null" : ""));
        if (mWebView != null) {
            // Must be done on the UI thread
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        try {
                            mWebView.evaluateJavascript(jsMethod, null);
                        } catch (Exception e) {
                            Log.e(TAG, "nativeResponse error:"+ Log.getStackTraceString(e));
                        }
                    }
                }
            });
        }
    }

    private static String escapeTemplate(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes must be escaped first; otherwise the backslashes added before ` and $ would
        // themselves be doubled. Escaping $ stops ${...} inside the value from being evaluated, so
        // "$x" becomes "\$x".
        return s.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
    }
}
