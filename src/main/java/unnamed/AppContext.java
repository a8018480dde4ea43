package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application's context for code that has none at hand. MainControl.init sets it when
 * the app starts; until then the process's running Application is used.
 */
public final class AppContext {
    private static volatile Context sContext;

    private AppContext() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        setContext(context);
    }

    public static Context get() {
        Context context = sContext;
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context yet", e);
            }
        }
        return context;
    }

    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }

    public static Context getInstance() {
        return get();
    }

    public static String getPackageName() {
        return get().getPackageName();
    }

    public static String getAppName() {
        Context context = get();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
