package com.syteza.cloud.network;

import android.util.Log;

public class NetworkLog {
    public static final String TAG = "XUINetwork";

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }
}
