/*
 * Stand-in for the context holder of the AMap (Gaode) auto data-service SDK (outside code): keeps the application
 * context for the SDK.
 */
package unnamed;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
