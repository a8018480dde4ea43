package com.lenovo.lasf.speech;

import android.content.Context;

/**
 * The speech engine's hold on the application context, which its preferences (SPUtil) and
 * helpers read. LenovoSpeechRecognizer.init sets it.
 */
public class LenovoSTT {

    public static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
