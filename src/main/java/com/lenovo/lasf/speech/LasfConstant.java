package com.lenovo.lasf.speech;

import android.content.Context;
import android.provider.Settings;

import com.lenovo.lasf.http.LasfHttpException;
import com.lenovo.lasf.util.LasfContactsExpand;
import com.lenovo.lasf.util.SPUtil;

/**
 * Addresses and ids of the speech (lasf) server. The base address is the system property
 * "lasf.server" when set (pointing it at this machine), else the product's server.
 */
public class LasfConstant {

    public static final String DEFAULT_SERVER_URL = "https://voice.assistant.example";

    public static String getServerUrl() {
        return System.getProperty("lasf.server", DEFAULT_SERVER_URL);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static long getUid(Context context) throws LasfHttpException {
        return LasfContactsExpand.getUidOrSyncUid();
    }

    /** Stores where the current request comes from ("itemClick", ...), sent with later requests. */
    public static void saveSourceType(Context context, String sourceType) {
        context.getSharedPreferences(SPUtil.SPNAME, SPUtil.MODE).edit().putString("source_type", sourceType).apply();
    }
}
