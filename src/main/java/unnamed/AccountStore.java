package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the host's login options from the "idsdk_config" preferences; null when none are stored.
 */
public class AccountStore {

    public static LoginConfig loadLoginConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
        if (!prefs.contains("login_config")) {
            return null;
        }
        LoginConfig config = LoginConfig.getDefault();
        config.overseas = prefs.getBoolean("lenovoid:oversea", false);
        config.useSecureEncrypt = prefs.getBoolean("use_secure_encrypt", false);
        return config;
    }

    public static LoginConfig getLoginConfig(Context context) {
        return loadLoginConfig(context);
    }
}
