package com.lenovo.oaid;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.AnalyticsReporter;

/**
 * Sends the analytics events that EventData builds: category and action as the event id and
 * label, EventData's fields as its parameters.
 */
public class AvatarHelper {

    public static void trackEvent(String category, String action, ParamMap paramMap) {
        AnalyticsReporter.trackEvent(category, action, paramMap);
    }

    /** An event without parameters. */
    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    /** Reports the state of the user's switches (wake-up, message read-out, upgrade, ...). */
    public static void trackEventStatus() {
        trackEvent(EventData.CATEGORY.Status, EventData.ACTION.User_functional_status,
                EventData.Param.openAppFunState());
    }
}
