/*
 * Stand-in for OpenDeviceId, the client of the phone's open anonymous device id (OAID) service (vendor library and
 * system service, outside this project). init() "connects" at once and hands itself to the callback; getOAID()
 * gives this device's id: a random one made on first use and kept in the stand-in's own preferences, as the
 * service keeps it until the user resets it.
 */
package com.syteza.opendeviceidlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenDeviceId {
    private static final String PREFS = "oaid_service_standin";
    private Context context;

    public interface CallBack<T> {
        void serviceConnected(T pkg, OpenDeviceId ods);
    }

    public int init(Context ctx, CallBack<String> callBack) {
        context = ctx.getApplicationContext();
        if (callBack != null) {
            callBack.serviceConnected(ctx.getPackageName(), this);
        }
        return 1;
    }

    public String getOAID() {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }

    public void shutdown() {
        context = null;
    }
}
