/*
 * Holds string keys for calendar fields: the date type, content, command, time, date, period, end
 * date, end time and server time.
 */
package com.lenovo.menu_assistant.base.lv_rules;

public class RuleConstVariable {

    public static final String DATE_TYPE = "date_type";//日期类型，日历是当前日期，结束日期等
    public static final String CALENDAR_CONTENT ="content";
    public static final String CALENDAR_CMD = "cmd";
    public static final String CALENDAR_TIME = "time";
    public static final String CALENDAR_DATE = "date";
    public static final String CALENDAR_PERIOD = "period";
    public static final String CALENDAR_ENDDATE="enddate";
    public static final String CALENDAR_ENDTIME="endtime";
    public static final String CALENDAR_SVRTIME = "svrtime";

}
