/*
 * Shows a web page inside a chat card: flushView finds the card's WebView, records it in the
 * shared WebViewRegistry list, loads the url and configures settings and clients. Navigation from
 * the page is handed to an external browse intent instead of happening inside the card, and
 * geolocation is granted only to the card's own origin. release undoes the registration and
 * destroys the view.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lasf.util.Log;

public class WebCard extends SkillResult {
    public String url;
    public WebView webView;
    public final String logTag = "DlgWebCard";

    public WebCard(String url) {
        this.url = url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_help_webview;
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgWebCard", "flushView");
        super.flushView(view);
        webView = (WebView) view.findViewById(R.id.help_webView);
        if (null != webView) {
            // The contains check keeps the registry free of duplicates when flushView runs again
            // on the same view.
            if (!WebViewRegistry.webViews.contains(webView)) {
                WebViewRegistry.webViews.add(webView);
            }
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.loadUrl(url);
            android.webkit.WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSaveFormData(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(false);
            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setAlpha(1);

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // The origin is allowed only when it matches the loaded url's scheme, host and
                    // port, and the grant is never retained.
                    callback.invoke(origin, isSameOrigin(origin, WebCard.this.url), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every link the page follows opens through an intent built by AppUtil, then
                    // the recognition window is removed; returning true stops the WebView from
                    // loading the url itself.
                    Uri uri = Uri.parse(url);
                    Log.d(logTag, url);
                    view.getContext().startActivity(AppUtil.buildBrowseIntent(view.getContext(),
                            uri));
                    FloatWindowManager.removeRecognitionWindow(view.getContext());
                    return true;
                }
            });
            webView.getSettings().setSavePassword(false);
        }
    }

    /**
     * Scheme and host compare case-insensitively and ports must match exactly; getPort gives -1
     * when a URI names no port, so an origin with port 443 does not match a page url that omits
     * it.
     */
    private static boolean isSameOrigin(String origin, String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri pageUri = Uri.parse(pageUrl);
        return originUri.getScheme() != null
                && originUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && originUri.getHost() != null
                && originUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && originUri.getPort() == pageUri.getPort();
    }

    @Override
    public void release() {
        // Removing from the registry before destroying keeps the shared list from holding a
        // destroyed view; exceptions are swallowed, and after a successful pass the field is null,
        // so a second call does nothing.
        try {
            if (this.webView != null) {
                WebViewRegistry.webViews.remove(webView);
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) { }
    }

}
