/*
 * Hosts the energy center page from the app's bundled assets in a WebView. launch opens it only
 * when isLogin reports a signed-in user; otherwise it starts doAutoLogin and records a click
 * event. onCreate runs initWindow before initWebView, because initWindow installs the layout in
 * which initWebView finds the WebView; a configuration change repeats both. The bridge methods
 * answer the page through JavaCallWebInterface.nativeResponse. On every resume checkLogin signs in
 * for an external-entry intent and reloads the page on success, and onDestroy tears the WebView
 * down.
 */
package com.lenovo.menu_assistant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.chitchat.JavaCallWebInterface;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.LeDeviceBiz;

import unnamed.AppUtil;
import unnamed.BaseWebActivity;
import unnamed.PrefsUtil;
import unnamed.RomUtils;

/**
 *@Description 通用积分中心入口
 */
public class EnergyCenterActivity extends BaseWebActivity {

    public static final String TAG = EnergyCenterActivity.class.getSimpleName();

    public WebView webView;
    public String entrySource;

    public static void launch(Context context, String source) {
        // Without a signed-in user no page opens; sign-in is started with no result listener
        // instead.
        if(LenovoIDSdkBiz.INIT.isLogin(context)) {
            Intent intent = new Intent(context, EnergyCenterActivity.class);
            intent.putExtra("key_web_source", source);
            // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, which the platform
            // otherwise rejects when starting an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LenovoIDSdkBiz.INIT.doAutoLogin(context, null, "4");
            AvatarHelper.trackEvent("User_click", "Account_login_button_click", EventData.Param.clickButton());
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public final void initWebView() {
        // Looked up in the layout that initWindow installs, so initWindow must have run first.
        webView = findViewById(R.id.android_called_js);
        initWebViewClient();
        WebSettings webSettings = webView.getSettings();
        //设置是否支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置默认字符编码
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setAllowFileAccess(true);

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置是否开启DOM存储API权限，默认false，未开启，设置为true，WebView能够使用DOM storage API
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 支持Html5本地缓存
        webSettings.setDatabaseEnabled(true);


        webSettings.setAllowFileAccessFromFileURLs(false);// 不允许file协议的页面访问其他file资源
        webSettings.setAllowUniversalAccessFromFileURLs(false); // 不允许file协议的页面访问任意来源
        webSettings.setDisplayZoomControls(false);// 不显示缩放按钮

        // 允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String url;
        // A non-empty webSource is appended to the hash route as a source query parameter; a
        // source of home gives ...#/energy/index?source=home.
        if(!TextUtils.isEmpty(webSource)) {
            url = "file:///android_asset/chitchat/index.html#/energy/index?source=" + webSource;
        }else {
            url = "file:///android_asset/chitchat/index.html#/energy/index";
        }

        webView.loadUrl(url);
    }

    public final boolean isCtaOptedIn() {
        // Defaults to false when the preference was never written, so onCreate skips avatar setup
        // until the opt-in is stored.
        return PrefsUtil.getBoolean(this, "cta_opt_in", false);
    }

    public final void checkLogin() {
        // Only intents with this action are handled. They also supply the entrySource extra that
        // the page later reads through getEntrySource.
        if(this.getIntent() != null && TextUtils.equals(this.getIntent().getAction(), "com.lenovo.levoice.action.ENERGY_CENTER_OUT")) {
            entrySource = this.getIntent().getStringExtra("entrySource");
            LenovoIDSdkBiz sdkBiz = LenovoIDSdkBiz.INIT;
            if(!sdkBiz.isLogin(this)) {
                sdkBiz.doAutoLogin(this, new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean result, String error) {
                        if(result && webView != null) {
                            // WebView calls must run on the UI thread, so the reload is posted to
                            // the main looper. The null check skips it once onDestroy has released
                            // the WebView.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.reload();
                                }
                            });
                        }
                    }
                }, "1");
            }
        }
    }

    @SuppressLint("WrongConstant")
    public final void initWindow() {
        Window window = this.getWindow();
        final int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-stable fullscreen lets the page draw under the transparent status bar. The added
        // flags let the window show over the lock screen and turn the screen on.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.setStatusBarColor(Color.TRANSPARENT);
        boolean isDarkMode = RomUtils.isDarkMode(this);
        // android 11设置状态样的方法
        if (version >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = this.getWindow().getInsetsController();
            if (windowInsetsController != null) {
                if (isDarkMode) {
                    // 设置字体为白色
                    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                } else {
                    // 设置字体为黑色
                    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                }
            }
        }
        if(this.getIntent() != null) {
            entrySource = this.getIntent().getStringExtra("entrySource");
        }
        // setContentView comes last and replaces the whole layout, so a rerun from
        // onConfigurationChanged leaves a new WebView for initWebView to find.
        setContentView(R.layout.activity_web);
    }

    @Override
    public void getEntrySource(String type, String callback) {
        // Replies under the request type with the entrySource read from the launching intent. It
        // is null when that extra is absent.
        JavaCallWebInterface.nativeResponse(type, true, entrySource);
    }

    @Override
    public void getMyUIVersion(String type, String callback) {
        String result;
        // Falls back to an empty string when the property is not set.
        result = SystemStateUtil.getSystemProperty("ro.build.myui.version.value", "");
        Log.d(TAG, "myUiVersion is:" + result);
        JavaCallWebInterface.nativeResponse(type, true, result);
    }

    @Override
    public void isInstalledAlipay(String type, String callback) {
        // Replies with the string true or false, depending on whether that package is installed.
        boolean isInstalled = AppUtil.isAppExist(this, "com.eg.android.AlipayGphone");
        JavaCallWebInterface.nativeResponse(type, true, String.valueOf(isInstalled));
    }

    @Override
    public void isInstalledWeChat(String type, String callback) {
        boolean isInstalled = AppUtil.isAppExist(this, "com.tencent.mm");
        JavaCallWebInterface.nativeResponse(type, true, String.valueOf(isInstalled));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the window and a fresh layout, then loads the page again from its start URL in
        // the new WebView.
        initWindow();
        initWebView();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCtaOptedIn()) {
            LeDeviceBiz.INIT.initAvatar(this);
        }
        initWindow();
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // The WebView is stopped, blanked and destroyed. Nulling the field makes getWebView
            // return null and stops the checkLogin callback from reloading a destroyed view.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the launching intent's action is checked again each time the
        // screen returns.
        checkLogin();
    }
}
