/*
 * Reports wake-trigger analytics events under one category through AnalyticsReporter, using one
 * shared instance reached through getInstance(). There are three events: the switch toggle, a
 * wakeup stamped with the local hour, and a query. setQuery reports only while the inWakeup flag
 * is true, and it clears the flag when it reports. Callers must therefore call
 * setWakeupState(true) before each query they want reported. wakeup() itself never sets the flag.
 */
package com.lenovo.levoice.trigger;

import android.icu.util.Calendar;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.AnalyticsReporter;

/**
 * 内嵌唤醒埋点
 */
public class InAppTriggerLogger {

    private static final String CATEGORY_TFLITE_TRIGGER = "tflite_trigger";
    private static final String TAG = InAppTriggerLogger.class.getSimpleName();
    /**
     * Gate for setQuery. It starts false, so no query is reported until setWakeupState(true) is
     * called.
     */
    private boolean inWakeup;

    public static final class InstanceHolder {
        /**
         * Created the first time InstanceHolder is touched; JVM class initialisation makes that
         * creation happen once even across threads.
         */
        public static InAppTriggerLogger instance = new InAppTriggerLogger();

        private InstanceHolder() {}
    }

    private int getCurrentHour() {
        // Hour of day from 0 to 23 in the default time zone; for example, at 3:15 pm this returns
        // 15.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static InAppTriggerLogger getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 点击内嵌唤醒开关
     * "tflite_trigger"-"click_switch"-{"on":1|0}
     *
     * @param isOn 开关状态
     */
    public void clickSwitch(boolean isOn) {
        ParamMap params = new ParamMap();
        params.put(1, "on", String.valueOf(isOn ? 1 : 0));
        AnalyticsReporter.trackEvent(CATEGORY_TFLITE_TRIGGER, "click_switch", params);
        Log.v(TAG, "click_switch: %s", isOn);
    }

    /**
     * 内嵌唤醒后的指令查询结果
     * "tflite_trigger"-"query"-{"content":"查询内容"}
     *
     * @param query 查询内容
     */
    public void setQuery(String query) {
        if (!inWakeup) {
            //only the first query string is reported
            return;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The flag is cleared before reporting, so a second non-empty query after the same wakeup
        // returns early and is not sent. An empty query leaves the flag armed.
        setWakeupState(false);
        ParamMap params = new ParamMap();
        params.put(1, "content", query);
        AnalyticsReporter.trackEvent(CATEGORY_TFLITE_TRIGGER, "query", params);
        Log.v(TAG, "In wakeup now, setQuery " + query);
    }

    /*
    *After wakeup, the query event should be send only once.
    *Use this flag to make sure query event will not be sent frequently
    * */
    public void setWakeupState(boolean state) {
        this.inWakeup = state;
    }

    /**
     * 内嵌唤醒
     * "tflite_trigger"-"wakeup"-{"time":"0"|"1"|"...."|"23"}
     */
    public void wakeup() {
        ParamMap params = new ParamMap();
        int hour = getCurrentHour();
        // For example, a wakeup at 21:40 sends the time parameter "21".
        params.put(1, "time", String.valueOf(hour));
        AnalyticsReporter.trackEvent(CATEGORY_TFLITE_TRIGGER, "wakeup", params);
        Log.v(TAG, "wakeup at hour %s", hour);
    }

}
