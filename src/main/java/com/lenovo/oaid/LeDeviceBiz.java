package com.lenovo.oaid;

import android.content.Context;

import unnamed.AnalyticsReporter;

/**
 * Starts the analytics of a screen: hands its context to the tracker, which from then on
 * stores the events of this device.
 */
public enum LeDeviceBiz {
    INIT;

    public void initAvatar(Context context) {
        AnalyticsReporter.trackResume(context);
    }
}
