/*
 * Holds a private channel ID string and a public key string, with no behavior.
 */
package com.lenovo.levoice.tfltrigger.common;

public class NotificationWrapper {

    private final static String SVA_CHANNEL_ID = "SVA_CHANNEL";

    public static final String KEY_FROM_NOTIFICATION = "KEY_FROM_NOTIFICATION";

    public NotificationWrapper() {
    }
}
