package unnamed;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lenovo.lasf.util.Log;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.chitchat.AndroidSupportH5Interface;
import com.lenovo.menu_assistant.chitchat.JavaCallWebInterface;
import com.lenovo.menu_assistant.chitchat.WebCallJavaInterface;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the activities that show an H5 page: prepareWebView joins the page's WebView to the app
 * (the page calls "_AI_JSBRIDGE".nativeCall, which WebCallJavaInterface hands to this activity's
 * AndroidSupportH5Interface methods; answers go back through JavaCallWebInterface). It answers the
 * calls every page needs: sign-in, user info, event reports, the app's version, the network state,
 * the page's stored items ({"key", "value"}, kept in the app's preferences) and closing the window.
 */
public abstract class BaseWebActivity extends BaseCompatActivity implements AndroidSupportH5Interface {
    private static final String TAG = "BaseWebActivity";
    /** Where the page was opened from ("key_web_source" of the starting intent); the page gets it as ?source=. */
    public String webSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        webSource = getIntent().getStringExtra("key_web_source");
        super.onCreate(savedInstanceState);
    }

    public abstract WebView getWebView();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void prepareWebView() {
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.addJavascriptInterface(new WebCallJavaInterface(this, this, webView), "_AI_JSBRIDGE");
        JavaCallWebInterface.injectWebView(webView);
    }

    /**
     * Keeps the page's own links in the WebView, opens remote (http) pages in the browser, away
     * from the page's bridge, and joins the page to the app (prepareWebView).
     */
    public void initWebViewClient() {
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openRemoteInBrowser(request);
            }
        });
        prepareWebView();
    }

    /** Opens a remote (http) page in the browser, away from the page's bridge; false for others. */
    public boolean openRemoteInBrowser(WebResourceRequest request) {
        if (!request.getUrl().toString().startsWith("http")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no browser for " + request.getUrl());
        }
        return true;
    }

    @Override
    public void login(final String id, String inParam) {
        LenovoIDSdkBiz.INIT.getStData(this, LenovoIDSdkBiz.REALM, new OnAuthenListener() {
            @Override
            public void onFinished(boolean isSuccess, String data) {
                JavaCallWebInterface.nativeResponse(id, isSuccess, data);
            }
        });
    }

    @Override
    public void getUserInfo(final String id, String inParam) {
        LenovoIDSdkBiz.INIT.getUserInfo(this, new OnUkiInfoListener() {
            @Override
            public void onResult(UkiInfo ukiInfo) {
                JavaCallWebInterface.nativeResponse(id, ukiInfo != null, ukiInfo == null ? null : new Gson().toJson(ukiInfo));
            }
        });
    }

    @Override
    public void dataReport(String id, String inParam) {
        Log.i(TAG, "dataReport: " + inParam);
        AnalyticsReporter.trackEventWithValue("h5", "data_report", inParam, 0);
        JavaCallWebInterface.nativeResponse(id, true, null);
    }

    @Override
    public void getClientVersion(String id, String inParam) {
        JavaCallWebInterface.nativeResponse(id, true, AppUtil.getVersionName(this));
    }

    @Override
    public void getNetworkStatus(String id, String inParam) {
        JavaCallWebInterface.nativeResponse(id, true, String.valueOf(SystemStateUtil.isNetworkConnected(this)));
    }

    @Override
    public void StorageSetItem(String id, String inParam) {
        try {
            JSONObject item = new JSONObject(inParam);
            PrefsUtil.putString(this, item.getString("key"), item.optString("value"));
            JavaCallWebInterface.nativeResponse(id, true, null);
        } catch (JSONException e) {
            JavaCallWebInterface.nativeResponse(id, false, null);
        }
    }

    @Override
    public void StorageGetItem(String id, String inParam) {
        try {
            String value = PrefsUtil.getString(this, new JSONObject(inParam).getString("key"), null);
            JavaCallWebInterface.nativeResponse(id, value != null, value);
        } catch (JSONException e) {
            JavaCallWebInterface.nativeResponse(id, false, null);
        }
    }

    @Override
    public void closeWindow(String id, String inParam) {
        finish();
    }
}
