package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide start-up hook and runtime flags: a screen sets a flag while it works (for example
 * key_chit_chat_work while the chit-chat screen is in front) and other parts read it.
 */
public class AppInitializer {
    private static final ConcurrentHashMap<String, Boolean> FLAGS = new ConcurrentHashMap<>();
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void putFlag(String key, boolean value) {
        FLAGS.put(key, value);
    }

    public static boolean getBooleanConfig(String key, boolean defValue) {
        Boolean value = FLAGS.get(key);
        return value == null ? defValue : value;
    }
}
