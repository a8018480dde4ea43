package com.lenovo.lasf.util;

import android.content.Context;
import android.content.Intent;

/**
 * Fills in the caller's package and version on a recognizer Intent that lacks them.
 */
public class EngineUtil {

    public static void richRecognizeIntent(Context context, Intent intent) {
        if (intent.getStringExtra("speech_pkg") == null) {
            intent.putExtra("speech_pkg", context.getPackageName());
        }
        if (intent.getStringExtra("speech_pkgv") == null) {
            try {
                intent.putExtra("speech_pkgv", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                Log.w("EngineUtil", "no package version: " + e.getMessage());
            }
        }
    }
}
