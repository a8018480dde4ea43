/*
 * Sends analytics events only when the user has allowed it. Every public tracking method first
 * calls isAnalyticsEnabled and returns quietly when it is false; otherwise it forwards to the
 * shared AnalyticsTracker instance. trackEventWithExtra wraps a single key and value in a new
 * ParamMap, so callers do not have to build one.
 */
package unnamed;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.menu_assistant.util.Settings;

public class AnalyticsReporter {

    /**
     * Both gates must pass: the user-experience setting from Settings, and the stored
     * "agreement_is_checkbox" preference. A missing preference reads as false, so nothing is
     * tracked until it has been saved as true.
     */
    public static boolean isAnalyticsEnabled() {
        if (!Settings.isEnableUserExperience()) {
            return false;
        }
        return PrefsUtil.getBoolean(AppContext.getInstance(), "agreement_is_checkbox", false);
    }

    public static void trackEvent(String eventId, String eventLabel, ParamMap paramMap) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        AnalyticsTracker.getInstance().trackEvent(eventId, eventLabel, paramMap);
    }

    public static void trackEventWithValue(String eventId, String eventLabel, String valueId, int value) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        AnalyticsTracker.getInstance().trackEvent(eventId, eventLabel, valueId, value);
    }

    public static void trackEventWithExtra(String eventId, String eventLabel, String extraId, String value) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        // The ParamMap is built per call, so each event carries only this one extra.
        ParamMap paramMap = new ParamMap();
        paramMap.putExtra(extraId, value);
        AnalyticsTracker.getInstance().trackEvent(eventId, eventLabel, paramMap);
    }

    public static void trackPause(Context context) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        AnalyticsTracker.getInstance().trackPause(context);
    }

    public static void trackResume(Context context) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        AnalyticsTracker.getInstance().trackResume(context);
    }

}
