/*
 * Stand-in for com.motorola.android.provider.MotorolaSettings, Motorola's settings provider on its ROMs (outside code,
 * not served by any registry). Its global table is read from the platform's Settings.Global, so that a value such as
 * "lid_state" can be set there on this host.
 */
package com.motorola.android.provider;

import android.content.ContentResolver;

public final class MotorolaSettings {

    private MotorolaSettings() {
    }

    public static final class Global {
        private Global() {
        }

        public static int getInt(ContentResolver resolver, String name, int def) {
            return android.provider.Settings.Global.getInt(resolver, name, def);
        }
    }
}
