package com.lenovo.menu_assistant.chitchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.lenovo.menu_assistant.ChitChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtil;

/** The chit-chat page bridge: page calls reach the screen by name, answers go back into the page. */
@RunWith(RobolectricTestRunner.class)
public class ChitChatBridgeTest {

    @Test
    public void pageCallsReachScreenAndAnswersReturnToPage() {
        List<String> calls = new ArrayList<>();
        AndroidSupportH5Interface screen = new AndroidSupportH5Interface() {
            @Override public void SyncDataToNative(String id, String inParam) { calls.add("sync " + id + " " + inParam); }
            @Override public void login(String id, String inParam) { calls.add("login " + id); }
            @Override public void closeWindow(String id, String inParam) { calls.add("close " + id); }
            @Override public void dataReport(String id, String inParam) { }
            @Override public void getUserInfo(String id, String inParam) { }
        };
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        WebCallJavaInterface bridge = new WebCallJavaInterface(RuntimeEnvironment.getApplication(), screen, webView);
        JavaCallWebInterface.injectWebView(webView);

        bridge.nativeCall("SyncDataToNative", "5", "{\"type\":\"DEFAULT_VOICE_ID\",\"payload\":\"v2\"}");
        bridge.nativeCall("Login", "6", "");
        bridge.nativeCall("NoSuchMethod", "7", "");
        assertEquals(2, calls.size());
        assertEquals("sync 5 {\"type\":\"DEFAULT_VOICE_ID\",\"payload\":\"v2\"}", calls.get(0));
        assertEquals("login 6", calls.get(1));

        JavaCallWebInterface.nativeResponse("6", true, "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window._AI_JSBRIDGE.nativeResponse(\"6\", true, `token`)",
                shadowOf(webView).getLastEvaluatedJavascript());

        JavaCallWebInterface.nativeNotify(JavaCallWebInterface.LOGIN_STATUS_CHANGE, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith(
                "javascript:window._AI_JSBRIDGE.nativeNotify(\"LOGIN_STATUS_CHANGE\""));
    }

    @Test
    public void launchOpensCallPageWithItsServiceAndPageSetsTheVoice() {
        Application app = RuntimeEnvironment.getApplication();
        ChitChatActivity.launch(app, "interface", "2");
        ChitChatActivity page = Robolectric.buildActivity(ChitChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/chitchat/index.html#/call?source=2", shadowOf(page.getWebView()).getLastLoadedUrl());

        Intent serviceIntent;
        do {
            serviceIntent = shadowOf(app).getNextStartedService();
        } while (!ChitChatService.class.getName().equals(serviceIntent.getComponent().getClassName()));
        ChitChatService service = Robolectric.buildService(ChitChatService.class, serviceIntent).create().get();
        assertEquals("嗨聊小天正在运行", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        WebCallJavaInterface bridge = (WebCallJavaInterface) shadowOf(page.getWebView()).getJavascriptInterface("_AI_JSBRIDGE");
        bridge.nativeCall("SyncDataToNative", "8", "{\"type\":\"DEFAULT_VOICE_ID\",\"payload\":\"v7\"}");
        assertEquals("v7", PrefsUtil.getString(app, "voice_id", ""));
    }

    @Test
    public void pageGetsTheVersionTheNetworkAndItsStoredItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChitChatActivity.launch(app, "interface", "2");
        ChitChatActivity page = Robolectric.buildActivity(ChitChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebCallJavaInterface bridge = (WebCallJavaInterface) shadowOf(page.getWebView()).getJavascriptInterface("_AI_JSBRIDGE");
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("true, `" + version + "`)", answer(page, bridge, "GetClientVersion", ""));
        assertEquals("true, `true`)", answer(page, bridge, "GetNetworkStatus", ""));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("true, `false`)", answer(page, bridge, "GetNetworkStatus", ""));
        assertEquals("false, `null`)", answer(page, bridge, "StorageGetItem", "{\"key\":\"theme\"}"));
        assertEquals("true, `null`)", answer(page, bridge, "StorageSetItem", "{\"key\":\"theme\",\"value\":\"dark\"}"));
        assertEquals("true, `dark`)", answer(page, bridge, "StorageGetItem", "{\"key\":\"theme\"}"));
    }

    /** What the app answers the page's call: nativeResponse's ok and value. */
    private static String answer(ChitChatActivity page, WebCallJavaInterface bridge, String method, String param) {
        bridge.nativeCall(method, "9", param);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        return js.substring(js.indexOf("(\"9\", ") + 6);
    }
}
