/*
 * Resolves the application context and base contexts while keeping the attribution tag of the
 * given context on Android 11 (API 30) and later. getApplication starts from the application
 * context and walks the wrapper chain through getAttributedBaseContext until it finds an
 * Application. getAttributionContext and getAttributedBaseContext both read the tag through
 * AttributionApi, which holds the API 30 calls so they run only behind an SDK_INT check.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 查找 {@link Context} 对象的助手类。
 */
public final class AttributionContexts {

    @Nullable
    public static Application getApplication(@NonNull Context context) {
        Context c = context.getApplicationContext();

        // The loop ends at the first base context that is not a ContextWrapper, so null is
        // returned if no Application appears in the chain.
        while (c instanceof ContextWrapper) {
            if (c instanceof Application) {
                return (Application) c;
            }

            c = getAttributedBaseContext((ContextWrapper) c);
        }

        return null;
    }

    /**
     * @param context 给定的的上下文
     * @return {@code context.getApplicationContext()}；Android 11 及以上若给定上下文带有归因标签，则返回带相同标签的归因上下文
     */
    @NonNull
    public static Context getAttributionContext(@NonNull Context context) {
        Context appContext = context.getApplicationContext();

        // Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String attributionTag = AttributionApi.getAttributionTag(context);

            if (attributionTag != null) {
                // The tag is read from the given context but applied to the application context,
                // so the result keeps the caller's attribution.
                return AttributionApi.createAttributionContext(appContext, attributionTag);
            }
        }

        return appContext;
    }

    @NonNull
    public static Context getAttributedBaseContext(@NonNull ContextWrapper context) {
        Context baseContext = context.getBaseContext();

        // Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String attributionTag = AttributionApi.getAttributionTag(context);

            if (attributionTag != null) {
                return AttributionApi.createAttributionContext(baseContext, attributionTag);
            }
        }

        return baseContext;
    }

    @RequiresApi(Build.VERSION_CODES.R)
    public static class AttributionApi {

        @Nullable
        public static String getAttributionTag(@NonNull Context context) {
            return context.getAttributionTag();
        }

        @NonNull
        public static Context createAttributionContext(@NonNull Context context,
                                                       @NonNull String attributionTag) {
            return context.createAttributionContext(attributionTag);
        }
    }
}
