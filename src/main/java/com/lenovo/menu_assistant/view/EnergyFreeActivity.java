/*
 * Hosts the energy receive page from the app's bundled assets in a WebView, with its own
 * navigation and permission rules. shouldOverrideUrlLoading keeps asset pages that pass isAssetUrl
 * inside the WebView, ignores other file URLs and hands all other URLs to the system as
 * ACTION_VIEW intents. Permission requests are granted only to file-scheme origins. The page talks
 * to native code through the _AI_JSBRIDGE interface and gets replies through JavaCallWebInterface.
 * onCreate and configuration changes run initWindow, which installs the layout, before
 * initWebView, and back presses walk the page history first.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.chitchat.JavaCallWebInterface;
import com.lenovo.menu_assistant.chitchat.WebCallJavaInterface;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.AppUtil;
import unnamed.BaseWebActivity;
import unnamed.RomUtils;

/**
 *@Description 通用积分领取页面
 */
public class EnergyFreeActivity extends BaseWebActivity {

    public static final String TAG = EnergyFreeActivity.class.getSimpleName();

    public WebView webView;
    public String entrySource;

    /**
     * Unlike the energy center's launch, this neither checks sign-in nor adds
     * FLAG_ACTIVITY_NEW_TASK. The click event, tagged with the source, is recorded after the start
     * request.
     */
    public static void launch(Context context, String source) {
        Intent intent = new Intent(context, EnergyFreeActivity.class);
        intent.putExtra("key_web_source", source);
        context.startActivity(intent);

        AvatarHelper.trackEvent("User_click", "energyclaimtips_pickup_click", EventData.Param.energyGiftClick(source));
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    private static boolean isAssetUrl(Uri url) {
        String path = url.getPath();
        return "file".equalsIgnoreCase(url.getScheme())
                && TextUtils.isEmpty(url.getHost())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    public final void initWebView() {
        webView = findViewById(R.id.android_called_js);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }

            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                // Defers to the default handling, which cancels the load on an SSL error.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            /*
             * 通过判断url的协议，确定要跳转的app。电话协议（tel，sms），邮箱（mailto），浏览器（http）。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest r) {
                Log.d(TAG, "shouldOverrideUrlLoading() getUrl:" + r.getUrl());
                // Every branch ends by returning true, so the WebView never navigates on its own
                // and each case below decides explicitly. Both http and https match the http
                // prefix.
                Uri url = r.getUrl();
                try {
                    // 内置asset中的file页面在当前页面加载，http协议及其他协议交给系统处理
                    if (url.toString().startsWith("http")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, url));
                    } else if (url.toString().startsWith("file")) {
                        // Asset pages are loaded explicitly; other file URLs are logged and
                        // dropped.
                        if (isAssetUrl(url)) {
                            view.loadUrl(url.toString());
                        } else {
                            Log.d(TAG, "shouldOverrideUrlLoading() ignore file url:" + url);
                        }
                    } else {
                        // Any other scheme, such as tel, sms or mailto, goes to whichever app
                        // handles it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(url);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // startActivity throws when no installed app can handle the URL. The exception
                    // is printed and the navigation is dropped.
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {


            /**
             * 权限请求时的回调
             * @param request
             */
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Log.d(TAG, "onPermissionRequest() called with: request = [" + request + "]");
                // 有可能多个权限请求一起来，只授予内置页面，其他来源一律拒绝
                String[] resources = request.getResources();
                Uri origin = request.getOrigin();
                // All requested resources are granted together when the origin has the file
                // scheme. Any other origin, or none, is denied in full.
                if (origin != null && "file".equalsIgnoreCase(origin.getScheme())) {
                    request.grant(resources);
                } else {
                    request.deny();
                }
            }

            /**
             * h5控制台的监听，不输出控制台信息
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks each console message as handled, so it is not passed on to
                // the default logging.
                return true;
            }

        });
        // The page reaches native code through the _AI_JSBRIDGE object. injectWebView hands this
        // WebView to JavaCallWebInterface, through which the nativeResponse replies below are
        // sent.
        webView.addJavascriptInterface(new WebCallJavaInterface(this, this), "_AI_JSBRIDGE");
        JavaCallWebInterface.injectWebView(webView);

        WebSettings webSettings = webView.getSettings();
        //设置是否支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置默认字符编码
        webSettings.setDefaultTextEncodingName("GBK");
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
        // A non-empty webSource becomes a source query parameter on the hash route.
        if(!TextUtils.isEmpty(webSource)) {
            url = "file:///android_asset/chitchat/index.html#/energy/receive?source=" + webSource;
        }else {
            url = "file:///android_asset/chitchat/index.html#/energy/receive";
        }

        webView.loadUrl(url);
    }

    public final void initWindow() {
        Window window = this.getWindow();
        final int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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
        // Installed last and replaces any earlier layout, so initWebView must run afterwards to
        // find the WebView.
        setContentView(R.layout.activity_web_energy);
    }

    @Override
    public void getEntrySource(String type, String callback) {
        JavaCallWebInterface.nativeResponse(type, true, entrySource);
    }

    @Override
    public void isInstalledAlipay(String type, String callback) {
        boolean isInstalled = AppUtil.isAppExist(this, "com.eg.android.AlipayGphone");
        JavaCallWebInterface.nativeResponse(type, true, String.valueOf(isInstalled));
    }

    @Override
    public void isInstalledWeChat(String type, String callback) {
        boolean isInstalled = AppUtil.isAppExist(this, "com.tencent.mm");
        JavaCallWebInterface.nativeResponse(type, true, String.valueOf(isInstalled));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history before the activity closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the window and layout and reloads the receive page in the new WebView.
        initWindow();
        initWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initWebView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // Blanking and destroying the WebView and nulling the field leave getWebView and
            // onBackPressed with no view to use.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
