package unnamed;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The settings and web screens that are open now: each registers itself when created and
 * unregisters when it goes away.
 */
public final class WebViewRegistry {
    private static final WebViewRegistry INSTANCE = new WebViewRegistry();
    /** The web views of the chat's web cards that are showing now. */
    public static final java.util.List<android.webkit.WebView> webViews = new java.util.ArrayList<>();
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    private WebViewRegistry() {
    }

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
