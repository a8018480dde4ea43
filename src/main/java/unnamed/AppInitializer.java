package unnamed;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.lenovo.menu_assistant.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide start-up hook and runtime flags: a screen sets a flag while it works (for example
 * key_chit_chat_work while the chit-chat screen is in front) and other parts read it.
 */
public class AppInitializer {
    private static final ConcurrentHashMap<String, Boolean> FLAGS = new ConcurrentHashMap<>();
    public static final AppInitializer instance = new AppInitializer();
    public static Context appContext;
    private final Loader loader = new Loader();

    public Loader getLoader() {
        return loader;
    }

    /**
     * Loads the fonts of the main screens off the main thread; ResourcesCompat caches them for the views.
     */
    public static class Loader {
        public void preload(Context context) {
            ResourcesCompat.getFont(context, R.font.lenovo_regular);
            ResourcesCompat.getFont(context, R.font.lenovo_medium);
        }
    }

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
