/*
 * Hosts a WebView that loads the bundled chat page from the app assets and answers the page's
 * bridge calls, each of which arrives with a callback id and is answered through
 * JavaCallWebInterface.nativeResponse. The page can ask for a native text box: openNativeInput
 * stores the callback id and shows the box and keyboard. Send, back or loss of focus then answers
 * that same id. Phone call state and silenced audio recordings are pushed to the page as
 * CALL_INCOMING_AND_HANG_UP notifications. onCreate registers the display and phone listeners and
 * starts ChitChatService, onResume registers the recording callback, and onDestroy undoes these
 * and tears down the WebView.
 */
package com.lenovo.menu_assistant;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.ChitChatBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.chitchat.ChitChatService;
import com.lenovo.menu_assistant.chitchat.JavaCallWebInterface;
import com.lenovo.menu_assistant.chitchat.bean.ChitChatQAData;
import com.lenovo.menu_assistant.feedback.PhoneFeedBackActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.AppUtil;
import unnamed.BaseWebActivity;
import unnamed.ChatPairRecord;
import unnamed.KeyboardVisibilityWatcher;
import unnamed.PermissionUtils;
import unnamed.RomUtils;
import unnamed.VolumeFadeUtil;

public class ChitChatActivity extends BaseWebActivity implements View.OnClickListener {
    private static final String TAG = "ChitChatActivity";
    /**
     * Event name sent through nativeNotify: payload "1" when a call goes off-hook or a recording
     * client is silenced, "0" when the line goes idle after a ring.
     */
    private static final String CALL_INCOMING_AND_HANG_UP = "CALL_INCOMING_AND_HANG_UP";
    private RelativeLayout inputContainer;
    private EditText inputEditText;
    private AppCompatTextView sendButton;
    private WebView webView;
    /**
     * Id from the latest openNativeInput call; send, back press and focus loss all answer this id,
     * so a newer openNativeInput replaces the pending one.
     */
    private String callbackId;
    private AudioManager audioManager;
    private RecordingConfigCallback recordingCallback;
    /**
     * Starts at -1 so the first onDisplayChanged always records a real id; the restart check in
     * onCreate's listener needs it to equal 1 first.
     */
    private int displayId = -1;
    private DisplayManager.DisplayListener displayListener;
    private DisplayManager displayManager;
    private String title, url;
    private KeyboardVisibilityWatcher keyboardWatcher;
    private String lastText = "";
    private InputMethodManager inputMethodManager;
    private String entrySource;
    private int sourceIndex = -1;
    private boolean isOutScreen = false;
    /**
     * True only after showInput has asked for the keyboard; it decides whether back closes the
     * input box or the activity.
     */
    private boolean inputVisible = false;

    /**
     * Snapshot of the page's QA records, null until the first QAsSyncToNative; each sync replaces
     * the whole contents, and closeWindow counts finished items from it.
     */
    private List<ChatPairRecord> qaList = null;

    /**
     * Maps onlineSource to the isOutScreen extra: "interface" gives false, "powerKey" gives true,
     * any other value adds no extra. The entrySource extra holds onlineSource, while the
     * entrySource argument goes into key_web_source. NEW_TASK lets callers start it from a
     * non-activity context.
     */
    public static void launch(Context context, String onlineSource, String entrySource) {
        Intent intent = new Intent(context, ChitChatActivity.class);
        if (TextUtils.equals(onlineSource, "interface")) {
            intent.putExtra("isOutScreen", false);
        } else if (TextUtils.equals(onlineSource, "powerKey")) {
            intent.putExtra("isOutScreen", true);
        }
        intent.putExtra("entrySource", onlineSource);
        intent.putExtra("key_web_source", entrySource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void launchWithSource(Context context, String entrySource) {
        // The intent is built against MainActivity.activeInstance but started from the application
        // context, which is why NEW_TASK is needed; no entrySource extra is set, so getEntrySource
        // later answers null.
        Intent intent = new Intent(MainActivity.activeInstance, ChitChatActivity.class);
        // 添加Intent.FLAG_ACTIVITY_NEW_TASK标志
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_web_source", entrySource);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void QAsSyncToNative(String callbackId, String in_param) {
        Log.d(TAG, "QAsSyncToNative() called with: id = " + callbackId + ", in_param = " + in_param);
        try {
            Gson gson = new Gson();
            List<ChitChatQAData> qaDataList  = gson.fromJson(in_param, new TypeToken<List<ChitChatQAData>>() {
            }.getType());
            if (qaList == null) {
                qaList = new ArrayList<>();
            } else {
                qaList.clear();
            }
            qaList.addAll(qaDataList);
            ChitChatBiz.INSTANCE.qASync(qaDataList);
        } catch (Exception e) {
            Log.d(TAG, "QAsSyncToNative get exception:" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void SyncDataToNative(String callbackId,String in_param) {
        Log.d(TAG, "SyncDataToNative------in_param:" + in_param);
        try {
            JSONObject jsonObject = new JSONObject(in_param);
            String type = jsonObject.getString("type");
            if (type!=null &&type.equals("DEFAULT_VOICE_ID")) {
                String voiceId = jsonObject.getString("payload");
                ChitChatBiz.INSTANCE.syncTimbreId(voiceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used from the lambda in closeWindow, which cannot change a local int, hence the
     * AtomicInteger; records that are not ChitChatQAData are skipped and never counted.
     */
    public static void countFinished(AtomicInteger counter, ChatPairRecord qaData) {
        if (qaData instanceof ChitChatQAData) {
            boolean finished = ((ChitChatQAData) qaData).isFinished();
            if (finished) {
                counter.getAndIncrement();
            }
        }
    }

    @Override
    public void closeWindow(String callbackID, String in_param) {
        if (!TextUtils.isEmpty(in_param)) {
            try {
                JSONObject jsonObject = new JSONObject(in_param);
                String source = jsonObject.optString("source");
                if ("HI_CHAT".equals(source)) {
                    if (qaList != null && !qaList.isEmpty()) {
                        AtomicInteger counter = new AtomicInteger();
                        qaList.forEach(data -> countFinished(counter, data));
                        NpsBiz.getInstance().chitchatFinshed(counter.get());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.closeWindow(callbackID, in_param);
    }

    @Override
    public void getEntrySource(String callbackID, String in_param) {
        Log.i(TAG, "getEntrySource----entrySource:" + entrySource);
        JavaCallWebInterface.nativeResponse(callbackID, true, entrySource);
    }

    @Override
    public void getSpeakerVolume(String callbackID, String in_param) {
        int maxVolume = VolumeFadeUtil.getMaxVolume(true);
        int currentVolume = VolumeFadeUtil.getVolume(true);
        double size = 100d / maxVolume;
        Log.i(TAG, "size:" + size);
        currentVolume = (int) Math.ceil(currentVolume * size);
        String result = currentVolume + "";
        Log.i(TAG, "getSpeakerVolume----currentVolume:" + result);
        JavaCallWebInterface.nativeResponse(callbackID, true, result);
    }

    @Override
    public void isInstalledAlipay(String callbackID, String in_param) {
        boolean appExist = AppUtil.isAppExist(ChitChatActivity.this, "com.eg.android.AlipayGphone");
        JavaCallWebInterface.nativeResponse(callbackID, true, String.valueOf(appExist));
    }

    @Override
    public void isInstalledWeChat(String id, String in_param) {
        boolean appExist = AppUtil.isAppExist(ChitChatActivity.this, "com.tencent.mm");
        JavaCallWebInterface.nativeResponse(id, true, String.valueOf(appExist));
    }

    /**
     * Must run before loadUrl in onCreate so the clients and settings apply to the first page.
     * Navigation is handed to the base class's openRemoteInBrowser, and a true return keeps the
     * WebView from loading that URL itself.
     */
    private void initWebView() {
        //支持H5
        webView.setWebViewClient(new WebViewClient() {
            // http协议交给系统处理，不在带有桥接的当前页面加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openRemoteInBrowser(request);
            }

            @Override
            public void onPageFinished(final WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Log.d(TAG, "onPermissionRequest() called with: request = [" + request + "]");
                Uri origin = request.getOrigin();
                // Only pages with a file-scheme origin, such as the bundled asset page, get every
                // requested resource granted; any other origin or a null origin is denied.
                if (origin != null && "file".equalsIgnoreCase(origin.getScheme())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so the WebView's default
                // console logging does not happen.
                return true;
            }

        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("GBK");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        // File access is needed to load the asset page, while file URLs are still denied access to
        // other files and to other origins (the two settings below).
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //保存H5缓存
        settings.setDatabaseEnabled(true);
        String appCaceDir = getDir("databases", Context.MODE_PRIVATE).getPath();
        String geolocationDatabasePath = getDir("geolocation", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(geolocationDatabasePath);
        settings.setDatabasePath(appCaceDir);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDisplayZoomControls(false);

        // Lets the page start audio or video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // http&https同时加载混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

    }

    /**
     * Only hides the keyboard and clears inputVisible; callers hide inputContainer themselves.
     * Nothing changes when the IME is inactive or the edit text is missing.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            //隐藏软键盘
            if (inputEditText != null) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                inputVisible = false;
            }
        }
    }

    /**
     * Must run after setContentView, since every lookup here depends on the inflated layout.
     */
    private void bindViews() {
        webView = findViewById(R.id.webView);
        inputContainer = findViewById(R.id.sms_reply_et_ll);
        inputEditText = findViewById(R.id.sms_reply_et);
        sendButton = findViewById(R.id.sms_reply_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (inputVisible) {
            hideInput();
            inputContainer.setVisibility(View.GONE);
            JavaCallWebInterface.nativeResponse(callbackId, false, null);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sms_reply_send:
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    Log.i(TAG, "inputET.getText():" + inputEditText.getText().toString());
                    if (inputEditText.getText().toString().matches("\\d+")) {
                        JavaCallWebInterface.nativeResponse(callbackId, true, "\"" + inputEditText.getText().toString() + "\"");
                    } else {
                        JavaCallWebInterface.nativeResponse(callbackId, true, inputEditText.getText().toString());
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            inputContainer.setVisibility(View.GONE);
                        }
                    });
                    hideInput();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged---" + newConfig.densityDpi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate----this:" + this.toString());

        super.onCreate(savedInstanceState);
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int i) {
                Log.d(TAG, "onDisplayAdded----displayId:" + i);
            }

            @Override
            public void onDisplayChanged(int i) {
                Log.d(TAG, "onDisplayChanged----displayId:" + i);
                if (RomUtils.isMotoBrand()) {
                    //切换屏幕后，如果activity没有走到onResume，则重新启动activity
                    if (i != displayId && i == Display.DEFAULT_DISPLAY && displayId == 1 && !resumed) {
                        Intent intent = new Intent(ChitChatActivity.this, ChitChatActivity.class);
                        startActivity(intent);
                    }
                }
                if (displayId != i) {
                    displayId = i;
                }
            }

            @Override
            public void onDisplayRemoved(int i) {
                Log.d(TAG, "onDisplayRemoved----displayId:" + i);
            }
        };
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(displayListener, new Handler(getMainLooper()));
        Window window = getWindow();
        int sdk_version = Build.VERSION.SDK_INT;
        // Lays content under transparent system bars with the navigation bar hidden in sticky
        // immersive mode; on Android R and later the status bar icons are also set to the
        // light-background style.
        if (sdk_version >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (sdk_version >= Build.VERSION_CODES.R) {
                WindowInsetsController windowInsetsController = getWindow().getInsetsController();
                if (windowInsetsController != null) {
                    windowInsetsController.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            }

        }
        //加载布局
        setContentView(R.layout.activity_chit_chat);
        bindViews();
        entrySource = getIntent().getStringExtra("entrySource");
        isOutScreen = getIntent().getBooleanExtra("isOutScreen", false);
        isOutScreen = SystemStateUtil.isPadDisplay(this);
        url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Losing focus while the IME is active closes the input box and answers the pending
        // callback with failure, the same result as pressing back.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.i(TAG, "onFocusChange() called with: v = [" + view + "], hasFocus = [" + b + "]");
                if (!b) {
                    Log.i(TAG, "imm isActive:" + inputMethodManager.isActive());
                    if (inputMethodManager != null && inputMethodManager.isActive()) {
                        //隐藏软键盘
                        Log.i(TAG, "onFocusChange---hide input");
                        hideInput();
                        inputContainer.setVisibility(View.GONE);
                        JavaCallWebInterface.nativeResponse(ChitChatActivity.this.callbackId, false, null);
                    }
                }
            }
        });
        // keyboardOpen guards both callbacks so the margin changes once per show or hide.
        // height_diff becomes the container's bottom margin, lifting the input above the keyboard,
        // and hiding resets it to 0.
        keyboardWatcher = new KeyboardVisibilityWatcher(ChitChatActivity.this);
        keyboardWatcher.addListener(new KeyboardVisibilityWatcher.Listener() {
            @Override
            public void onKeyboardShown(int height_diff) {
                Log.i(TAG, "onSoftKeyboardOpened:" + height_diff);
                if (!keyboardOpen) {
                    keyboardOpen = true;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
                    layoutParams.bottomMargin = height_diff;
                    inputContainer.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onKeyboardHidden() {
                Log.i(TAG, "onSoftKeyboardClosed:" );
                if (keyboardOpen) {
                    keyboardOpen = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    inputContainer.setLayoutParams(layoutParams);
                }
            }
        });
        registerPhoneListener();
        initWebView();
        webView.setBackgroundColor(getColor(R.color.webview_bg_color));
        prepareWebView();
        // webSource comes from the base class; for example "home" gives
        // ".../index.html#/call?source=home", with the query placed inside the fragment.
        String initUrl = "file:///android_asset/chitchat/index.html#/call";
        if (!TextUtils.isEmpty(webSource)) {
            initUrl += "?source=" + webSource;
        }
        webView.loadUrl(initUrl);
        startService(new Intent(this, ChitChatService.class));
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        recordingCallback = new RecordingConfigCallback();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy() called----activity:" + this.toString());
        AppInitializer.putFlag("key_chit_chat_work", false);
        stopService(new Intent(this, ChitChatService.class));
        unregisterPhoneListener();
        if (audioManager != null && recordingCallback != null) {
            audioManager.unregisterAudioRecordingCallback(recordingCallback);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        if (displayListener != null && displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "ChitChatActivity onNewIntent() called with: intent = [" + intent + "]");
    }

    /**
     * Set by onResume and cleared by onPause; the display listener reads it to decide whether to
     * restart the activity.
     */
    private boolean resumed = false;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        android.util.Log.i(TAG, "onPause() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        AppInitializer.putFlag("key_chit_chat_work", true);
        Log.i(TAG, "onResume----this:" + this.toString());
        if (audioManager != null && recordingCallback != null) {
            audioManager.registerAudioRecordingCallback(recordingCallback, null);
        }
    }

    /**
     * On Android Q and later, each silenced recording configuration in the list sends one "1"
     * notification, so two silenced clients send two. On older versions nothing is sent.
     */
    public class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            super.onRecordingConfigChanged(configs);
            Log.i(TAG, "onRecordingConfigChanged-------------configs size :" + configs.size() + "___configs:" + configs);
            for (AudioRecordingConfiguration recordingConfiguration : configs) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean silenced = recordingConfiguration.isClientSilenced();
                    Log.i(TAG, "isSilenced:" + silenced);
                    if (silenced) {
                        JavaCallWebInterface.nativeNotify(CALL_INCOMING_AND_HANG_UP, "1");
                    }
                }
            }
        }
    }

    /**
     * Holds whichever listener registerPhoneListener created so unregisterPhoneListener can cast
     * it back. Being static, it is shared by every instance, and a later registration replaces the
     * reference.
     */
    private static Object telephonyListener;

    @Override
    public void openNativeInput(String callbackId, String in_param) {
        this.callbackId = callbackId;
        if (inputEditText != null && inputContainer != null) {
            inputContainer.post(new Runnable() {
                @Override
                public void run() {
                    inputContainer.setVisibility(View.VISIBLE);
                    inputEditText.setText(in_param == null ? "" : in_param);
                    inputEditText.requestFocus();
                    inputEditText.selectAll();
                    Log.i(TAG, "openNativeInput-----showKeyboard");
                    showInput();
                }
            });
        }
    }

    @Override
    public void openXiaoTian(String callbackId, String in_param) {
        Log.i(TAG, "openXiaoTian-----in_param:" + in_param);
        if (TextUtils.equals(in_param,"home")) {
        } else if (TextUtils.equals(in_param,"energy")){
        } else if (TextUtils.equals(in_param,"appeal")){
            PhoneFeedBackActivity.start(this, 7,"");
        }
        JavaCallWebInterface.nativeResponse(callbackId, true, null);
        finish();
    }

    /**
     * Registers nothing without READ_PHONE_STATE. On Android S and later a TelephonyCallback runs
     * on the main executor; earlier versions use a PhoneStateListener for call state.
     */
    private void registerPhoneListener() {
        if (!PermissionUtils.isPermissionNotGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) ChitChatActivity.this.getSystemService(Service.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                TelephonyStateListener telephonyCallback = new TelephonyStateListener();
                tm.registerTelephonyCallback(getMainExecutor(), telephonyCallback);
                telephonyListener = telephonyCallback;
            } else {
                PhoneCallStateListener phoneStateListener = new PhoneCallStateListener();
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                telephonyListener = phoneStateListener;
            }
        }

    }

    /**
     * Set on RINGING and only reset in unregisterPhoneListener, so after one ring every later IDLE
     * sends "0"; an IDLE with no earlier ring sends nothing.
     */
    private boolean phone_has_ring = false;

    /**
     * Incoming call answered and ended: RINGING, then OFFHOOK sends "1", then IDLE sends "0". A
     * missed call sends only "0". OFFHOOK sends "1" even with no ring, for example on an outgoing
     * call.
     */
    public class TelephonyStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "MyTelephonyCallback 手机来电");
                    phone_has_ring = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "MyTelephonyCallback 手机摘机");
                    JavaCallWebInterface.nativeNotify(CALL_INCOMING_AND_HANG_UP, "1");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, " MyTelephonyCallback 手机空闲---phone_has_ring:" + phone_has_ring);
                    if (phone_has_ring) {
                        JavaCallWebInterface.nativeNotify(CALL_INCOMING_AND_HANG_UP, "0");
                    }
                    break;
            }
        }
    }

    /**
     * Same state handling as TelephonyStateListener, for versions below Android S.
     */
    public class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "MyPhoneStateListener 手机来电");
                    phone_has_ring = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "MyPhoneStateListener 手机摘机");
                    JavaCallWebInterface.nativeNotify(CALL_INCOMING_AND_HANG_UP, "1");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "MyPhoneStateListener 手机空闲-----phone_has_ring:" + phone_has_ring);
                    if (phone_has_ring) {
                        JavaCallWebInterface.nativeNotify(CALL_INCOMING_AND_HANG_UP, "0");
                    }
                    break;
            }
        }
    }

    /**
     * The instanceof checks make sure the stored listener matches the API used for this SDK level;
     * listen with 0 stops the legacy listener. phone_has_ring is reset even when no permission is
     * held.
     */
    private void unregisterPhoneListener() {
        if (!PermissionUtils.isPermissionNotGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
            if (telephonyListener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (telephonyListener instanceof TelephonyCallback)
                        tm.unregisterTelephonyCallback((TelephonyCallback) telephonyListener);
                } else {
                    if (telephonyListener instanceof PhoneStateListener)
                        tm.listen((PhoneStateListener) telephonyListener, 0);
                }
            }
        }
        phone_has_ring = false;
    }

    @Override
    public void setSpeakerVolume(String callbackID, String in_param) {
        int maxVolume = VolumeFadeUtil.getMaxVolume(true);
        int result = (int) Math.ceil(Integer.parseInt(in_param) * maxVolume / 100d);
        Log.i(TAG, "SetSpeakerVolume---result:" + result);
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, result, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        JavaCallWebInterface.nativeResponse(callbackID, true, null);
    }

    private boolean hasLoaded = false;

    /**
     * Tracks the keyboard state reported by the watcher, so repeated show or hide callbacks do not
     * reapply the margin.
     */
    private boolean keyboardOpen = false;

    /**
     * inputVisible is set before the request, so it is true even if the keyboard does not appear.
     * Nothing happens when the IME is inactive.
     */
    private void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && inputEditText != null) {
            Log.i(TAG, "imm.showSoftInput");
            inputVisible = true;
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
