/*
 * Reports each scroll change of a WebView to one optional listener as a position delta rather than
 * absolute coordinates; the listener may be null, in which case nothing is reported.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LVWebView extends WebView {
    public ScrollCallback scrollCallback;

    public LVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return this.scrollCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // Example: scrolling vertically from 100 to 140 with no horizontal change reports dx 0
            // and dy 40.
            scrollCallback.onScrolled(l - oldl, t - oldt);
        }

    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    public LVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ScrollCallback {
        void onScrolled(int dx, int dy);
    }
}
