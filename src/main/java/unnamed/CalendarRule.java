/*
 * Handles calendar voice requests. execute reads the request extras and answers confirmation or
 * cancel words itself. Otherwise it routes a JSON payload one of two ways: by its "focus" value to
 * handleCalendarFocus, or, after RuleFormater turns it into a HashMap with a "cmd" key, to
 * viewCalendar or addEvent. Viewing asks the calendar provider's Instances table for a time range,
 * sorts the hits by time of day and shows and speaks a summary, or offers to launch a calendar app
 * when nothing is found. Adding fills a CalendarDialog with content, a date label, start millis, a
 * repeat code, repeat data, an end time and a spoken confirmation, then executes it. The fields
 * year, month, day, hour and minute are shared scratch state: parseDate, parseTime and
 * parseCalendarData write them and the message builders read them, so the order of calls decides
 * which date each message names.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skill whose request data arrives in the inherited extras; execute resets only period,
 * waitingForResult and ruleType, so date fields and the last dialog stay from an earlier request
 * until overwritten.
 */
public class CalendarRule extends BaseSkill {
    /**
     * Spoken labels keyed by the repeat code that addEvent and getRateCode produce: 0 one-off, 1
     * weekly, 2 yearly, 3 monthly, 4 workdays, 5 daily; code 6 (weekend) has no entry.
     */
    public static final HashMap REPEAT_LABELS = new HashMap();
    /**
     * Chinese weekday characters keyed by digit strings; both "0" and "7" map to Sunday, so a
     * Date.getDay value and a Monday-first 1–7 value both resolve.
     */
    public static final HashMap CHINESE_WEEKDAYS;
    /**
     * Two-letter weekday codes in the iCalendar BYDAY form, keyed "1" (Monday) to "7" (Sunday);
     * there is no "0" key, so looking up "0" yields null.
     */
    public static final HashMap ICS_WEEKDAYS;
    public static final String[] EVENT_COLUMNS;
    /**
     * Events found by the latest viewCalendar call, copied from the sorted query result and handed
     * to the list item.
     */
    public JSONArray queryResults;
    public RentCarSkill confirmRule;
    public boolean waitingForResult;
    /**
     * Time-of-day phrase from the parsed request; getDayDescription appends it after the day word,
     * and execute clears it at the start of each request.
     */
    public String period = "";
    /**
     * Rule type from the extras; viewCalendar matches it against the open-calendar rule to choose
     * its reply when no events are found.
     */
    public String ruleType = "";
    /**
     * Working date and time parts with a 1-based month; each parse helper overwrites only what it
     * parses, so parts left unset keep earlier values or stay 0.
     */
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    public int minute = 0;
    /**
     * Display label for the event date, a full year-month-day text or a repeat label, stored in
     * the dialog under "date".
     */
    public String dateText = "";
    /**
     * Monitor that the dialog's dismiss listener notifies and addEvent waits on.
     */
    public final Object lock = new Object();
    public String dateTimeText = "";
    public String pendingText = "";
    /**
     * Dialog built by the most recent add request; cancel dismisses it and handleCalendarFocus
     * returns it.
     */
    public CalendarDialog calendarTask = null;

    /**
     * Sets the log tag used by the base skill and starts with no result pending.
     */
    public CalendarRule() {
        this.tag = "MdCalendar";
        this.waitingForResult = false;
    }

    static {
        REPEAT_LABELS.put(0, "一次性事件");
        REPEAT_LABELS.put(1, "每周");
        REPEAT_LABELS.put(2, "每年");
        REPEAT_LABELS.put(3, "每月");
        REPEAT_LABELS.put(4, "工作日");
        REPEAT_LABELS.put(5, "每日");
        CHINESE_WEEKDAYS = new HashMap();
        CHINESE_WEEKDAYS.put("0", "日");
        CHINESE_WEEKDAYS.put("1", "一");
        CHINESE_WEEKDAYS.put("2", "二");
        CHINESE_WEEKDAYS.put("3", "三");
        CHINESE_WEEKDAYS.put("4", "四");
        CHINESE_WEEKDAYS.put("5", "五");
        CHINESE_WEEKDAYS.put("6", "六");
        CHINESE_WEEKDAYS.put("7", "日");
        ICS_WEEKDAYS = new HashMap();
        ICS_WEEKDAYS.put("1", "MO");
        ICS_WEEKDAYS.put("2", "TU");
        ICS_WEEKDAYS.put("3", "WE");
        ICS_WEEKDAYS.put("4", "TH");
        ICS_WEEKDAYS.put("5", "FR");
        ICS_WEEKDAYS.put("6", "SA");
        ICS_WEEKDAYS.put("7", "SU");
        EVENT_COLUMNS = new String[]{"event_id", "begin", "title"};
    }

    /**
     * Turns a millisecond timestamp string into a spoken Chinese clock phrase. The hour comes from
     * the HH:mm text, and calendar.get(9) is the AM_PM field. Hours 11 and 12 are labelled noon,
     * other morning hours keep their value and afternoon hours drop 12. For 15:05 the result is
     * 下午3点05分; at 15:00 the zero minutes are left off, giving 下午3点. Long.valueOf throws on text
     * that is not a number.
     */
    public static String formatTime(String millisText) {
        Date date = new Date(Long.valueOf(millisText));
        String hourMinute = (new SimpleDateFormat("HH:mm")).format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int amPm = calendar.get(9);
        int hourOfDay = Integer.parseInt(hourMinute.split(":")[0]);
        String text;
        if (hourOfDay != 11 && hourOfDay != 12) {
            if (amPm == 0) {
                text = "上午" + hourOfDay + "点";
            } else {
                text = "下午" + (hourOfDay - 12) + "点";
            }
        } else {
            text = "中午" + hourOfDay + "点";
        }

        // Minutes are appended in their two-digit form, so 9:05 reads 上午9点05分.
        return Integer.parseInt(hourMinute.split(":")[1]) > 0 ? text + hourMinute.split(":")[1] + "分" : text;
    }

    /**
     * Returns the events whose instances fall between startMillis and endMillis, sorted by time of
     * day. It builds an end-of-start-day time by formatting the start day and parsing it with
     * 23:59:59 in front. Any exception while querying is logged, and whatever was collected so far
     * is still sorted and returned. Callers therefore get a possibly empty array rather than an
     * exception.
     */
    public static JSONArray queryCalendar(Context context, long startMillis, long endMillis) throws Exception {
        Log.d("MdCalendar", "queryCalendarLatest startTime:" + startMillis + "___endTime:" + endMillis);
        AnalyticsReporter.trackEventWithValue("calendar", "query-calendar", "", 0);
        JSONArray events = new JSONArray();
        try {
            // The start day in month/day/two-digit-year form, combined below with a fixed clock
            // time.
            String dayText = (new SimpleDateFormat("MM/dd/yy", Locale.CHINA)).format(Long.valueOf(startMillis));
            DateFormat format = new SimpleDateFormat("hh:mm:ss MM/dd/yy", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing fails, the calendar keeps the current moment, and that value becomes
                // the end when endMillis is not positive.
                calendar.setTime(format.parse("23:59:59 " + dayText));
                Log.d("MdCalendar", "queryCalendarLatest endTime = " + calendar.getTimeInMillis());
            } catch (ParseException ignored) {
            }

            // Without an explicit end, the query runs to the end of the start day.
            queryEvents(context, startMillis, endMillis <= 0L ? calendar.getTimeInMillis() : endMillis, events);
        } catch (Exception e) {
            Log.e("MdCalendar", "queryCalendar error: " + e.getMessage());
            return sortEvents(events);
        }

        return sortEvents(events);
    }

    /**
     * Appends one JSON object per instance row to events, which the caller owns and later sorts.
     * The Instances URI carries the range as two appended path ids, begin then end, as that
     * provider table expects. Each object holds the event id under "calendarId", the fixed type
     * "monthly", the title, and the begin millis as text under "StartDate". The end column is read
     * only for the log. A null cursor leaves events unchanged.
     */
    public static void queryEvents(Context context, long startMillis, long endMillis, JSONArray events) {
        Log.i("MdCalendar", "queryEvents: startMillis:" + startMillis + " endMillis:" + endMillis);
        ContentResolver resolver = context.getContentResolver();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        String[] projection = new String[]{"event_id", "begin", "end", "title"};
        // No selection or sort order: every instance the provider returns for the range is taken,
        // in provider order.
        Cursor cursor = resolver.query(builder.build(), projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                String begin = cursor.getString(cursor.getColumnIndex("begin"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                Log.d("MdCalendar", "Event: " + title + " (ID: " + eventId + ") from " + begin + " to " + end);
                JSONObject event = new JSONObject();

                try {
                    event.put("calendarId", eventId);
                    event.put("Type", "monthly");
                    event.put("Title", title);
                    event.put("StartDate", begin);
                    events.put(event);
                } catch (JSONException e) {
                    Log.d("MdCalendar", "queryEvents get exception:" + e);
                }
            }

            cursor.close();
        }
    }

    /**
     * Copies the objects of events into a list, sorts the list by start time of day and puts it
     * into a new array; the input array is left as it was.
     */
    public static JSONArray sortEvents(JSONArray events) {
        JSONArray sorted = new JSONArray();
        List list = new ArrayList();

        int i;
        for (i = 0; i < events.length(); ++i) {
            try {
                list.add(events.getJSONObject(i));
            } catch (JSONException ignored) {
            }
        }

        // Orders by time of day only, ignoring the date.
        Collections.sort(list, new Comparator<JSONObject>() {
            // Formats each start millis as HH:mm:ss and parses it back, giving the time of day as
            // millis on one base day. So an 08:00 event sorts before a 21:00 one even if it falls
            // on a later date. The difference stays below one day's 86,400,000 ms, so the int cast
            // keeps its sign. A missing or non-numeric StartDate makes the pair compare as equal.
            @Override
            public int compare(JSONObject first, JSONObject second) {
                long firstTime;
                long secondTime;
                try {
                    DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    Date firstDate = new Date(first.getLong("StartDate"));
                    Date secondDate = new Date(second.getLong("StartDate"));
                    String firstText = format.format(firstDate);
                    String secondText = format.format(secondDate);
                    firstTime = format.parse(firstText).getTime();
                    secondTime = format.parse(secondText).getTime();
                } catch (Exception e) {
                    Log.w("MdCalendar", "sort exception: " + e.getMessage());
                    return 0;
                }

                return (int) (firstTime - secondTime);
            }
        });

        for (i = 0; i < events.length(); ++i) {
            sorted.put(list.get(i));
        }

        return sorted;
    }

    /**
     * Adds an event from the parsed request map. It checks the calendar app and the write-calendar
     * permission first. It then turns "date" and "date_type" into the date fields, a display
     * label, a repeat code and repeat data, reads "time" as HH:mm:ss, and fills and executes a new
     * CalendarDialog. A null "date_type" throws NullPointerException and a non-numeric one
     * NumberFormatException. The spoken message is built before parseDate reads "endDate", because
     * that call overwrites year, month and day.
     */
    public final SkillResult addEvent(final ChatController controller, HashMap params) throws Exception {
        Log.i("MdCalendar", "addCalendar: ");
        // On the ROM type this helper detects, adding stops with a spoken notice when the calendar
        // package is not installed.
        if (RomUtils.isZuiRom() && !SystemStateUtil.isPackageInstalled(controller.getContext(), "com.syteza.calendar")) {
            DialogTitleItem item = new DialogTitleItem(controller.getContext());
            item.put("txt", "日历应用已卸载，无法添加日程");
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak("日历应用已卸载，无法添加日程", false);
            return item.toResult();
        }
        // Without calendar write access, a game in the foreground gets a clickable prompt whose
        // callback resumes through continueGame. Otherwise a permission request starts, its time
        // is saved under "permissionTime", and null is returned with no event created.
        if (PermissionUtils.isPermissionNotGranted(controller.getContext(), "android.permission.WRITE_CALENDAR")) {
            if (AppUtil.isGameAppForegroundOnDevice()) {
                SpannableString span = AgentUtils.createSetupSpan(controller.getContext(), "请允许小天访问日历，否则无法继续帮你了。");
                AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                    @Override
                    public void onclick() {
                        AgentUtils.continueGame(controller, "android.permission.WRITE_CALENDAR");
                    }
                });
                SkillResult result = new DialogTitleItem(span);
                controller.speak("请允许小天访问日历，否则无法继续帮你了。", false);
                return result.toResult();
            }
            (new SkillPermissionRequest(this, controller, "android.permission.WRITE_CALENDAR")).request();
            PrefsUtil.putLong(controller.getContext(), "permissionTime", System.currentTimeMillis());
            return null;
        }

        String weekDayName = "";
        String date = (String) params.get("date");
        String endDate = (String) params.get("endDate");
        String content = (String) params.get("content");
        String time = (String) params.get("time");
        Object dateTypeValue = params.get("date_type");
        Objects.requireNonNull(dateTypeValue);
        int dateType = Integer.parseInt((String) dateTypeValue);
        Log.d("MdCalendar", "addAlarm: " + date + "==" + content + "==" + time + "==" + dateType + "==" + endDate);
        this.dateTimeText = date + " " + time + "00";
        Log.d("MdCalendar", " time4BookATaxi : " + this.dateTimeText);
        this.calendarTask = new CalendarDialog();
        Calendar calendar = Calendar.getInstance();
        // Types 0, 1 and -1 carry a full yyyy-MM-dd date and collapse to the one-off code 0 with
        // no repeat data. The label is the year followed by zero-padded month and day. When date
        // is null these types reach the final branch, which leaves the date fields as they were.
        if (date != null && (dateType == 0 || dateType == 1 || dateType == -1)) {
            this.parseDate(date);
            this.dateText = this.year + "年" + String.format(Locale.CHINA, "%02d", this.month) + "月" + String.format(Locale.CHINA, "%02d", this.day) + "日";
            dateType = 0;
            date = null;
        } else if (dateType == 2) {
            if (date != null && date.length() == 3) {
                this.month = Integer.parseInt(date.substring(0, 1));
                this.day = Integer.parseInt(date.substring(1));
            } else if (date != null && date.length() == 4) {
                this.month = Integer.parseInt(date.substring(0, 2));
                this.day = Integer.parseInt(date.substring(2));
            }
            this.year = (new Date()).getYear() + 1900;
            this.dateText = (String) REPEAT_LABELS.get(dateType);
            this.dateText = this.dateText + "(" + this.month + "月" + this.day + "号)";
        } else if (dateType == 3) {
            this.year = calendar.get(1);
            this.month = calendar.get(2) + 1;
            this.day = Integer.parseInt(date);
            this.dateText = (String) REPEAT_LABELS.get(dateType);
            this.dateText = this.dateText + "(" + this.day + "号)";
        } else if (dateType == 4) {
            String weekDays = "";
            String[] parts = date.split(",");
            if (parts != null) {
                int index = 0;
                while (index < parts.length) {
                    weekDays = weekDays + CHINESE_WEEKDAYS.get(parts[index]);
                    index++;
                    if (index < parts.length) {
                        weekDays = weekDays + ",";
                    }
                }
                Date startDate = new Date();
                int today = startDate.getDay();
                int dayOffset;
                // One day gives a weekly event. The digit modulo 7 matches Date.getDay, where
                // Sunday is 0. From a Friday (5), the digit 3 gives 7 - 5 + 3 = 5 days ahead, the
                // next Wednesday; a matching day gives 0. The repeat data becomes the ICS code for
                // that day.
                if (parts.length == 1) {
                    int weekDay = Integer.parseInt(parts[0]) % 7;
                    dayOffset = today > weekDay ? 7 - today + weekDay : weekDay - today;
                    weekDays = (String) ICS_WEEKDAYS.get(parts[0]);
                    this.dateText = (String) REPEAT_LABELS.get(1);
                    weekDayName = (String) CHINESE_WEEKDAYS.get(parts[0]);
                    this.dateText = this.dateText + weekDayName;
                    dateType = 1;
                } else {
                    this.dateText = (String) REPEAT_LABELS.get(dateType);
                    // Saturday plus Sunday becomes a weekend event with code 6 starting on
                    // Saturday. Because getDay never exceeds 6, the offset is 6 - today, so a
                    // Monday (1) moves 5 days ahead and a Saturday stays put.
                    if (date.equals("6,7")) {
                        this.dateText = "每周末";
                        weekDays = "SA";
                        dayOffset = today > 6 ? 7 - today + 6 : 6 - today;
                        dateType = 6;
                    } else {
                        // Any other list keeps code 4, and its Chinese day list becomes the repeat
                        // data. From Saturday (6) the start moves 7 - 6 + 1 = 2 days to Monday; on
                        // any other day, Sunday included, it stays today.
                        dayOffset = today > 5 ? 7 - today + 1 : 0;
                    }
                }
                // Date.setDate rolls past the month end, so adding 5 to day 29 of a 30-day month
                // lands on day 4 of the next month.
                startDate.setDate(startDate.getDate() + dayOffset);
                this.year = startDate.getYear() + 1900;
                this.month = startDate.getMonth() + 1;
                this.day = startDate.getDate();
            }
            // From here the repeat data is the ICS code for one day, "SA" for weekends, or the
            // Chinese list.
            date = weekDays;
        } else {
            // Daily events start today; any other code sets no date fields and clears the repeat
            // data.
            if (dateType == 5) {
                this.year = calendar.get(1);
                this.month = calendar.get(2) + 1;
                this.day = calendar.get(5);
                this.dateText = (String) REPEAT_LABELS.get(dateType);
            }
            date = null;
        }

        // The time must be HH:mm:ss; otherwise hour and minute keep their previous values.
        if (time != null) {
            this.parseTime(time);
        }

        // The deprecated Date constructor takes years since 1900 and a 0-based month, and uses the
        // default time zone.
        long timeData = (new Date(this.year - 1900, this.month - 1, this.day, this.hour, this.minute)).getTime();
        this.calendarTask.put("content", content.toString());
        this.calendarTask.put("date", this.dateText);
        // Time shown in the dialog as zero-padded HH:mm.
        this.calendarTask.put("time", String.format("%02d", this.hour) + ":" + String.format("%02d", this.minute));
        this.calendarTask.put("timeData", timeData);
        // rateData holds the repeat code after the adjustments above, and repeatData the weekday
        // text or null.
        this.calendarTask.put("rateData", dateType);
        this.calendarTask.put("repeatData", date);
        String ttsText = this.buildAddedMessage(dateType, weekDayName, content);
        long endTime = 0L;
        // The end date must be yyyy-MM-dd; its millis keep the start's hour and minute. With no
        // end date, 0 is stored.
        if (endDate != null) {
            this.parseDate(endDate);
            endTime = (new Date(this.year - 1900, this.month - 1, this.day, this.hour, this.minute)).getTime();
        }

        this.calendarTask.put("endDate", endTime);
        Log.d("MdCalendar", "ttsTalkback: " + ttsText);
        this.calendarTask.put("ttsText", ttsText);
        // execute receives the fully filled dialog; every key is put before this call.
        this.calendarTask.execute(controller);
        DialogTitleItem item = new DialogTitleItem(controller.getContext(), true);
        item.put("txt", "好的，已将日程加入你的日历。");
        item.put("rule_raw", extras.getStringExtra("rule_raw"));
        AnalyticsReporter.trackEventWithValue("calendar", "add-calendar", "", 0);
        if (!StringUtil.isEmpty((String) null)) {
            if (!App.isShowModeActive()) {
                controller.appendAnswer(item);
            }

            this.calendarTask.setDismissListener(new CalendarDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    synchronized (CalendarRule.this.lock) {
                        CalendarRule.this.lock.notifyAll();
                    }
                }
            });
            controller.appendAnswer(this.calendarTask);
            // Waits up to five seconds for the dialog to be dismissed.
            synchronized (this.lock) {
                this.lock.wait(5000L);
            }
            throw null;
        }

        // In show mode the text reply is not appended; the dialog itself is returned as the
        // result.
        if (!App.isShowModeActive()) {
            controller.appendAnswer(item, false);
        }

        return this.calendarTask;
    }

    /**
     * Routes a JSON payload whose focus starts with "calendar_". Countdown, birthday and remember
     * focuses need two packages installed and otherwise fall back to the base skill. When both are
     * present they parse the data and tag the dialog with calendarType "2", "3" or "4". The plain
     * event focus needs calendar write permission instead and adds no type. Any other focus goes
     * straight to the final return.
     */
    public final SkillResult handleCalendarFocus(final ChatController controller, JSONObject data, String focus) throws Exception {
        Log.i("MdCalendar", "addCalendar: " + focus);
        // Takes the application context here, while the permission path below uses the
        // controller's.
        Context context = AppContext.getContext();
        if (RomUtils.isZuiRom() && !SystemStateUtil.isPackageInstalled(context, "com.syteza.calendar")) {
            DialogTitleItem item = new DialogTitleItem(context);
            item.put("txt", "日历应用已卸载，无法添加日程");
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak("日历应用已卸载，无法添加日程", false);
            return item.toResult();
        }

        switch (focus) {
            case "calendar_countDown":
                if (SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")
                        && SystemStateUtil.isPackageInstalled(context, "com.syteza.calendar")) {
                    this.parseCalendarData(data, controller);
                    this.calendarTask.put("calendarType", "2");
                    break;
                }
                return super.execute(controller);
            case "calendar_birthday":
                if (SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")
                        && SystemStateUtil.isPackageInstalled(context, "com.syteza.calendar")) {
                    this.parseCalendarData(data, controller);
                    this.calendarTask.put("calendarType", "3");
                    break;
                }
                return super.execute(controller);
            case "calendar_event":
                if (PermissionUtils.isPermissionNotGranted(controller.getContext(), "android.permission.WRITE_CALENDAR")) {
                    if (AppUtil.isGameAppForegroundOnDevice()) {
                        SpannableString span = AgentUtils.createSetupSpan(controller.getContext(), "请允许小天访问日历，否则无法继续帮你了。");
                        AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                            @Override
                            public void onclick() {
                                AgentUtils.continueGame(controller, "android.permission.WRITE_CALENDAR");
                            }
                        });
                        SkillResult result = new DialogTitleItem(span);
                        controller.speak("请允许小天访问日历，否则无法继续帮你了。", false);
                        return result.toResult();
                    }

                    // This path starts the request through PermissionUtils and flags the
                    // controller to show its permission dialog, unlike addEvent, which uses
                    // SkillPermissionRequest.
                    PermissionUtils.requestPermissionFromContext(controller.getContext(), "android.permission.WRITE_CALENDAR");
                    controller.setShowPermissionDialog();
                    PrefsUtil.putLong(controller.getContext(), "permissionTime", System.currentTimeMillis());
                    return null;
                }

                this.parseCalendarData(data, controller);
                break;
            case "calendar_remember":
                if (SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")
                        && SystemStateUtil.isPackageInstalled(context, "com.syteza.calendar")) {
                    this.parseCalendarData(data, controller);
                    this.calendarTask.put("calendarType", "4");
                    break;
                }
                return super.execute(controller);
            default:
                break;
        }

        // Falls back to the base skill when no dialog exists.
        SkillResult task = this.calendarTask;
        return task == null ? super.execute(controller) : task;
    }

    /**
     * Builds and executes a CalendarDialog from the "object" member of a structured payload. Each
     * of year, month, day, hour and minutes replaces its field only when present and non-empty, so
     * absent parts keep earlier values. A payload without "object" does nothing. Any exception,
     * such as a non-numeric part, is logged and stops the work at that point, possibly before the
     * dialog is executed.
     */
    public final void parseCalendarData(JSONObject data, ChatController controller) {
        try {
            Log.i("MdCalendar", "analysisCalendarData: ");
            JSONObject eventObject = data.optJSONObject("object");
            if (eventObject != null) {
                String yearText = eventObject.optString("year");
                if (!StringUtil.isEmpty(yearText)) {
                    this.year = Integer.valueOf(yearText);
                }

                String monthText = eventObject.optString("month");
                if (!StringUtil.isEmpty(monthText)) {
                    this.month = Integer.valueOf(monthText);
                }

                String dayText = eventObject.optString("day");
                if (!StringUtil.isEmpty(dayText)) {
                    this.day = Integer.valueOf(dayText);
                }

                String hourText = eventObject.optString("hour");
                if (!StringUtil.isEmpty(hourText)) {
                    this.hour = Integer.valueOf(hourText);
                }

                String minuteText = eventObject.optString("minutes");
                if (!StringUtil.isEmpty(minuteText)) {
                    this.minute = Integer.valueOf(minuteText);
                }

                eventObject.optString("second");
                eventObject.optString("lunarDesc");
                String title = eventObject.optString("title");
                String description = eventObject.optString("description");
                String duration = eventObject.optString("duration");
                String alarmTime = eventObject.optString("alarmTime");
                // The optional repeat member gives the repeat type (daily, weekly, monthly or
                // yearly), a comma list of weekday digits, the days of the month, and optional
                // start and end dates. With no repeat member, all of these are empty strings.
                JSONObject repeat = eventObject.optJSONObject("repeat");
                String repeatType;
                String endDate;
                String weekDay;
                String startDate;
                if (repeat != null) {
                    repeatType = repeat.optString("repeatType");
                    weekDay = repeat.optString("weekDay");
                    String dayOfMonth = repeat.optString("dayOfMonth");
                    // A monthly repeat without its own day keeps the event's day.
                    if (!"".equals(dayOfMonth) || !repeatType.equals("monthly")) {
                        dayText = dayOfMonth;
                    }

                    repeat.optString("days");
                    startDate = repeat.optString("startDate");
                    endDate = repeat.optString("endDate");
                } else {
                    weekDay = "";
                    repeatType = "";
                    dayText = "";
                    endDate = "";
                    startDate = "";
                }

                this.calendarTask = new CalendarDialog();
                long timeData;
                // Start millis are stored only when the date is complete; otherwise the current
                // time is kept just for the log.
                if (this.year != 0 && this.month != 0 && this.day != 0) {
                    this.dateText = String.format(Locale.CHINA, "%04d", this.year) + "年" + String.format(Locale.CHINA, "%02d", this.month) + "月" + String.format(Locale.CHINA, "%02d", this.day) + "日";
                    timeData = (new Date(this.year - 1900, this.month - 1, this.day, this.hour, this.minute)).getTime();
                    this.calendarTask.put("timeData", timeData);
                } else {
                    timeData = System.currentTimeMillis();
                }

                this.calendarTask.put("content", title);
                // Yearly events are anchored in the current year whatever year the payload names,
                // labelled with month and day. Other repeats take their label from
                // getRepeatDescription and leave "timeData" as set above, or unset.
                if (!StringUtil.isEmpty(repeatType)) {
                    if (repeatType.equals("yearly")) {
                        int currentYear = Calendar.getInstance().get(1);
                        this.dateText = "每年" + String.format(Locale.CHINA, "%02d", this.month) + "月" + String.format(Locale.CHINA, "%02d", this.day) + "日";
                        timeData = (new Date(currentYear - 1900, this.month - 1, this.day, this.hour, this.minute)).getTime();
                        this.calendarTask.put("timeData", timeData);
                    } else {
                        this.dateText = this.getRepeatDescription(repeatType, weekDay, dayText);
                        timeData = System.currentTimeMillis();
                    }

                    this.calendarTask.put("repeat", true);
                }

                this.calendarTask.put("date", this.dateText);
                String timeText = String.format(Locale.CHINA, "%02d", this.hour) + ":" + String.format(Locale.CHINA, "%02d", this.minute);
                this.calendarTask.put("time", timeText);
                // Repeat code and repeat data follow the same numbering as addEvent; weekly "6,7"
                // gives code 6 and data "SA,SU".
                int rateData = this.getRateCode(repeatType, weekDay);
                this.calendarTask.put("rateData", rateData);
                String repeatData = this.getRepeatData(repeatType, weekDay, dayText);
                this.calendarTask.put("repeatData", repeatData);
                this.calendarTask.put("description", description);
                this.calendarTask.put("duration", duration);
                String ttsText;
                // Non-repeating events are spoken as the day word, the time and the title;
                // tomorrow at 15:00 reads 已添加到日历，明天下午3点会提醒你 followed by the title.
                if (!StringUtil.isEmpty(repeatType)) {
                    ttsText = this.buildTtsText(repeatType, weekDay, dayText, title, startDate, endDate);
                } else {
                    ttsText = "已添加到日历，" + this.getDayDescription() + this.buildTimeSuffix() + "会提醒你" + title;
                }

                long endTime = 0L;
                StringBuilder endRule = new StringBuilder();
                // A yyyy-MM-dd end date overwrites year, month and day, so it must come after
                // every use of the start date above. It yields end millis at the start's hour and
                // minute. It also yields an until-rule of four-digit year, two-digit month and
                // day, and T235959, the last second of that day.
                if (!StringUtil.isEmpty(endDate)) {
                    this.parseDate(endDate);
                    if (this.year != 0 && this.month != 0 && this.day != 0) {
                        endTime = (new Date(this.year - 1900, this.month - 1, this.day, this.hour, this.minute)).getTime();
                        endRule.append(this.year);
                        endRule.append(String.format(Locale.CHINA, "%02d", this.month));
                        endRule.append(String.format(Locale.CHINA, "%02d", this.day));
                        endRule.append("T235959");
                    }
                }

                // endDate is 0 and endTime empty when no usable end date was given.
                this.calendarTask.put("endDate", endTime);
                this.calendarTask.put("endTime", endRule.toString());
                this.calendarTask.put("reminderTime", alarmTime);
                // The whole payload is passed along as text as well.
                this.calendarTask.put("calendarData", data.toString());
                this.calendarTask.put("ttsText", ttsText);
                Log.d("MdCalendar", "KEY_CONTENT: " + title);
                Log.d("MdCalendar", "KEY_DATE: " + this.dateText);
                Log.d("MdCalendar", "KEY_TIME: " + timeText);
                Log.d("MdCalendar", "KEY_TIME_DATA: " + timeData);
                Log.d("MdCalendar", "KEY_RATE_DATA: " + rateData);
                Log.d("MdCalendar", "KEY_REPEAT_DATA: " + repeatData);
                Log.d("MdCalendar", "KEY_DESCRIPTION: " + description);
                Log.d("MdCalendar", "KEY_END_DATE: " + endTime);
                Log.d("MdCalendar", "KEY_END_TIME_RULE: " + endRule.toString());
                Log.d("MdCalendar", "ttsTalkback: " + ttsText);
                this.calendarTask.execute(controller);
                DialogTitleItem item = new DialogTitleItem(controller.getContext(), true);
                item.put("txt", ttsText);
                item.put("rule_raw", extras.getStringExtra("rule_raw"));
                // The spoken text is also shown as a reply unless show mode is active.
                if (!App.isShowModeActive()) {
                    controller.appendAnswer(item, false);
                }
            }
        } catch (Exception e) {
            Log.e("MdCalendar", "analysisCalendarData: error " + e.getMessage());
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone to millis and returns 0 when the text
     * does not parse. viewCalendar passes "null null" when the end keys are absent, which lands
     * here as 0.
     */
    public final long parseDateTime(String text) {
        Log.i("MdCalendar", "convertLongTime: " + text);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Speaks the hour and minute fields as a Chinese clock phrase. Hours after 12 become afternoon
     * minus 12, 11 and 12 are noon, and all others, 0 included, are morning. Unlike formatTime,
     * the minute is not padded, so 14:05 gives 下午2点5分 and 14:00 gives 下午2点.
     */
    public final String buildTimeSuffix() {
        String text;
        if (this.hour > 12) {
            text = "下午" + (this.hour - 12) + "点";
        } else if (this.hour != 11 && this.hour != 12) {
            text = "上午" + this.hour + "点";
        } else {
            text = "中午" + this.hour + "点";
        }

        return this.minute > 0 ? text + this.minute + "分" : text;
    }

    /**
     * Maps a repeat type and weekday list to the numeric codes of REPEAT_LABELS, plus 6 for a
     * Saturday–Sunday list. Only the exact texts "1,2,3,4,5" and "6,7" are recognised, so
     * "1,2,3,4" counts as an ordinary weekly repeat (1). An empty or unknown type gives 0. A null
     * type throws, since a String switch dereferences it.
     */
    public final int getRateCode(String repeatType, String weekDay) {
        int rate;
        switch (repeatType) {
            case "daily":
                rate = 5;
                break;
            case "weekly":
                if (weekDay.equals("1,2,3,4,5")) {
                    rate = 4;
                } else if (weekDay.equals("6,7")) {
                    rate = 6;
                } else {
                    rate = 1;
                }
                break;
            case "monthly":
                rate = 3;
                break;
            case "yearly":
                rate = 2;
                break;
            default:
                rate = 0;
                break;
        }

        return rate;
    }

    /**
     * Returns the repeat data for the dialog. For weekly, the weekday digits become ICS codes:
     * "1,3" gives "MO,WE" and "5" gives "FR". For monthly, the day list passes through unchanged;
     * every other type yields an empty string.
     */
    public final String getRepeatData(String repeatType, String weekDay, String days) {
        Log.d("MdCalendar", "repeatType: " + repeatType);
        Log.d("MdCalendar", "weekDay: " + weekDay);
        if (!repeatType.equals("weekly")) {
            if (!repeatType.equals("monthly")) {
                days = "";
            }
        } else {
            StringBuilder builder = new StringBuilder();
            if (weekDay.contains(",")) {
                for (String part : weekDay.split(",")) {
                    builder.append(ICS_WEEKDAYS.get(part));
                    builder.append(",");
                }

                // Drops the trailing comma added after the last code.
                days = builder.toString().substring(0, builder.length() - 1);
            } else {
                days = builder.append(ICS_WEEKDAYS.get(weekDay)).toString();
            }
        }

        Log.d("MdCalendar", "getRepeatData: " + days);
        return days;
    }

    /**
     * Builds the date label for repeating events. Weekly lists other than workdays and weekend
     * become 每周 plus Chinese days, "1,3" giving 每周一,三. Monthly gives 每个月 plus the days and 号,
     * "1,15" giving 每个月1,15号. Yearly and unknown types give an empty string, since
     * parseCalendarData labels yearly events itself.
     */
    public final String getRepeatDescription(String repeatType, String weekDay, String days) {
        StringBuilder builder = new StringBuilder();
        switch (repeatType) {
            case "daily":
                builder.append("每天");
                break;
            case "weekly":
                if (weekDay.equals("1,2,3,4,5")) {
                    builder.append("工作日");
                } else if (weekDay.equals("6,7")) {
                    builder.append("周末");
                } else {
                    builder.append("每周");
                    if (weekDay.contains(",")) {
                        for (String part : weekDay.split(",")) {
                            builder.append(CHINESE_WEEKDAYS.get(part));
                            builder.append(",");
                        }

                        builder.replace(builder.length() - 1, builder.length(), "");
                    } else {
                        builder.append(CHINESE_WEEKDAYS.get(weekDay));
                    }
                }
                break;
            case "monthly":
                builder.append("每个月");
                if (days.contains(",")) {
                    for (String part : days.split(",")) {
                        builder.append(part);
                        builder.append(",");
                    }

                    builder.replace(builder.length() - 1, builder.length(), "");
                } else {
                    builder.append(days);
                }

                builder.append("号");
                break;
            default:
                break;
        }

        return builder.toString();
    }

    /**
     * Names the day held in year, month and day relative to today. Both dates are taken at local
     * midnight, and their difference is divided by 86,400,000 ms, truncating toward zero. A
     * difference of 0 with the same day of month reads 今天; 1, or 0 on another day of month, reads
     * 明天; 2 reads 后天. Anything else, past days included, gives the full year, month and day. Any
     * period text is appended.
     */
    public final String getDayDescription() {
        Log.d("MdCalendar", "iniYear: " + this.year);
        Log.d("MdCalendar", "iniMonth: " + this.month);
        Log.d("MdCalendar", "iniDay: " + this.day);
        long now = System.currentTimeMillis();
        int today = (new Date(now)).getDate();
        int currentYear = (new Date(now)).getYear();
        int currentMonth = (new Date(now)).getMonth();
        // The Date constructor takes the years-since-1900 and 0-based month that getYear and
        // getMonth return, so no adjustment is needed here, unlike the line below.
        long todayStart = (new Date(currentYear, currentMonth, today)).getTime();
        long targetStart = (new Date(this.year - 1900, this.month - 1, this.day)).getTime();
        Log.i("MdCalendar", "now = " + todayStart);
        Log.i("MdCalendar", "lTime = " + targetStart);
        int dayDiff = (int) ((targetStart - todayStart) / 86400000L);
        Log.i("MdCalendar", "xcts = " + dayDiff);
        String text;
        if (dayDiff == 0 && today == this.day) {
            text = "今天";
        } else if (dayDiff != 1 && dayDiff != 0) {
            if (dayDiff == 2) {
                text = "后天";
            } else {
                text = this.year + "年" + this.month + "月" + this.day + "日";
            }
        } else {
            text = "明天";
        }

        if (!TextUtils.isEmpty(this.period)) {
            text = text + this.period;
        }

        Log.d("MdCalendar", "strDay:" + text);
        return text;
    }

    /**
     * Appends each event to prefix after a full-width comma, as its spoken start time followed by
     * its title, such as "，上午9点开会". A JSON error ends the loop and keeps what was built.
     */
    public final String appendEventList(String prefix, JSONArray events) {
        StringBuilder builder = new StringBuilder(prefix);

        try {
            for (int i = 0; i < events.length(); ++i) {
                JSONObject event = events.getJSONObject(i);
                builder.append("，");
                builder.append(formatTime(event.getString("StartDate")));
                builder.append(event.getString("Title"));
            }
        } catch (JSONException e) {
            Log.w("MdCalendar", "JSONException: " + e.getMessage());
        }

        return builder.toString();
    }

    /**
     * Builds the spoken confirmation for addEvent from its repeat code. 0 names the day and time,
     * 1 the weekday, 2 only month and day with no time, 3 the day of month, 4 workdays and 5 every
     * day. Code 6 (weekend) matches no branch and keeps just the prefix, giving 已添加到日历，会提醒你 plus
     * the content.
     */
    public final String buildAddedMessage(int rate, String weekDayName, String content) {
        String text = "已添加到日历，";
        if (rate == 0) {
            text = "已添加到日历，" + this.getDayDescription() + this.buildTimeSuffix();
        } else if (rate == 1) {
            text = "已添加到日历，每周的周" + weekDayName + this.buildTimeSuffix();
        } else if (rate == 2) {
            text = "已添加到日历，每年的" + this.month + "月" + this.day + "号";
        } else if (rate == 3) {
            text = "已添加到日历，每月的" + this.day + "号" + this.buildTimeSuffix();
        } else if (rate == 4) {
            text = ("已添加到日历，" + "工作日" + "的") + this.buildTimeSuffix();
        } else if (rate == 5) {
            text = ("已添加到日历，" + "每天" + "的") + this.buildTimeSuffix();
        }

        return text + "会提醒你" + content;
    }

    /**
     * Spoken confirmation for repeating events from parseCalendarData. It reads the hour, minute,
     * month and day fields, so it must run before the end date is parsed. Weekly lists other than
     * workdays, weekend included, list their Chinese days; monthly lists the days; yearly names
     * month and day without a time. An unknown type leaves only the prefix before 会提醒你 and the
     * title.
     */
    public final String buildTtsText(String repeatType, String weekDay, String days, String title, String startDate, String endDate) {
        StringBuilder builder = new StringBuilder("已添加到日历，");
        switch (repeatType) {
            case "daily":
                builder.append("每天的");
                builder.append(this.buildTimeSuffix());
                break;
            case "weekly":
                if (weekDay.equals("1,2,3,4,5")) {
                    builder.append("工作日的");
                    builder.append(this.buildTimeSuffix());
                } else {
                    // A range of at most one week is spoken as a single week.
                    boolean withinOneWeek = false;
                    // Both dates must be yyyy-MM-dd. A gap of at most 604,800,000 ms (seven days)
                    // reads 周 plus the day, such as 周三, instead of 每周的周三; unparseable dates fall
                    // back to the every-week wording.
                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        try {
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date start = format.parse(startDate);
                            Date end = format.parse(endDate);
                            if (start != null && end != null && end.getTime() - start.getTime() <= 604800000L) {
                                builder.append("周");
                                withinOneWeek = true;
                            }
                        } catch (ParseException e) {
                            withinOneWeek = false;
                        }
                    }

                    if (!withinOneWeek) {
                        builder.append("每周的周");
                    }

                    if (weekDay.contains(",")) {
                        for (String part : weekDay.split(",")) {
                            builder.append(CHINESE_WEEKDAYS.get(part));
                            builder.append(",");
                        }

                        builder.replace(builder.length() - 1, builder.length(), "");
                        Log.d("MdCalendar", "strTts: " + builder.toString());
                    } else {
                        builder.append(CHINESE_WEEKDAYS.get(weekDay));
                    }

                    builder.append(this.buildTimeSuffix());
                }
                break;
            case "monthly":
                builder.append("每月的");
                if (days.contains(",")) {
                    for (String part : days.split(",")) {
                        builder.append(part);
                        builder.append(",");
                    }

                    builder.replace(builder.length() - 1, builder.length(), "");
                    Log.d("MdCalendar", "strTts: " + builder.toString());
                } else {
                    builder.append(days);
                }

                builder.append("号");
                builder.append(this.buildTimeSuffix());
                break;
            case "yearly":
                builder.append("每年的");
                builder.append(this.month);
                builder.append("月");
                builder.append(this.day);
                builder.append("号");
                break;
            default:
                break;
        }

        return builder.append("会提醒你").append(title).toString();
    }

    /**
     * Splits yyyy-MM-dd into the year, month and day fields; leading zeros are fine, so "03" gives
     * 3. Text without exactly three dash-separated parts leaves the fields untouched. A
     * non-numeric part throws NumberFormatException after any earlier fields were already set.
     */
    public final void parseDate(String text) {
        String[] parts = text.split("-");
        if (parts.length != 3) {
            return;
        }

        this.year = Integer.valueOf(parts[0]);
        this.month = Integer.valueOf(parts[1]);
        this.day = Integer.valueOf(parts[2]);
    }

    /**
     * Reads hour and minute from HH:mm:ss and ignores the seconds; empty text or a different
     * number of parts, such as HH:mm, leaves both fields unchanged.
     */
    public final void parseTime(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(":");
            if (parts.length != 3) {
                return;
            }

            this.hour = Integer.valueOf(parts[0]);
            this.minute = Integer.valueOf(parts[1]);
        }
    }

    /**
     * Looks up events for the requested range and answers with a list item, a spoken summary, or
     * an offer to open a calendar app. The start is midnight of "date", or the exact moment when
     * "time" is also given; without "date" it is midnight of whatever the date fields already
     * hold. The end comes from "endDate" plus "endtime" and becomes 0 when either is missing, so
     * the range ends with the start day. Any exception is logged and null returned.
     */
    public final SkillResult viewCalendar(final ChatController controller, HashMap params) throws Exception {
        if (RomUtils.isZuiRom() && !SystemStateUtil.isPackageInstalled(controller.getContext(), "com.syteza.calendar")) {
            DialogTitleItem item = new DialogTitleItem(controller.getContext());
            item.put("txt", "日历应用已卸载，无法查看日程");
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak("日历应用已卸载，无法查看日程", false);
            return item.toResult();
        }

        CalendarListItem listItem = new CalendarListItem(controller);
        this.queryResults = new JSONArray();
        try {
            String date = (String) params.get("date");
            String time = (String) params.get("time");
            Log.d("MdCalendar", "viewCalendar strDate = " + date + "___strTime:" + time);
            if (date != null) {
                this.parseDate(date);
            }

            long startTime = (new Date(this.year - 1900, this.month - 1, this.day)).getTime();
            Log.d("MdCalendar", "before ltime :" + startTime);
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(date)) {
                startTime = this.parseDateTime(date + " " + time);
                Log.d("MdCalendar", "now ltime:" + startTime);
            }

            String endDate = (String) params.get("endDate");
            String endTime = (String) params.get("endtime");
            Log.d("MdCalendar", "strEndDate:" + endDate + "___strEndTime:" + endTime);
            long endMillis = this.parseDateTime(endDate + " " + endTime);
            Log.d("MdCalendar", "after convert time ,lEndTime:" + endMillis);
            JSONArray events = queryCalendar(controller.getContext(), startTime, endMillis);
            Log.i("MdCalendar", "viewCalendar: queryCalendar" + events);
            int eventCount = events.length();
            if (eventCount > 0) {
                // Copies the sorted events into the field so they outlive this call.
                for (int i = 0; i < eventCount; ++i) {
                    Log.i("MdCalendar", events.get(i).toString());
                    this.queryResults.put(i, events.get(i));
                }
            }

            int resultCount = this.queryResults.length();
            if (resultCount > 0) {
                // The summary reads the day word followed by the count, such as 明天有3个安排.
                String countText = "有" + resultCount + "个安排";
                String summary = this.getDayDescription() + countText;
                DialogTitleItem item = new DialogTitleItem(controller.getContext(), true);
                item.put("txt", summary);
                item.put("rule_raw", extras.getStringExtra("rule_raw"));
                if (!App.isShowModeActive()) {
                    controller.appendAnswer(item, false);
                }

                // Up to two events are read out one by one.
                controller.speak(resultCount <= 2 ? this.appendEventList(summary, this.queryResults) : summary);
                AnalyticsReporter.trackEventWithValue("calendar", "view-calendar", "", 0);
                listItem.put("queryData", this.queryResults);
                listItem.put("queryTime", startTime);
                return listItem;
            }

            // With no events on a secure locked screen, an assistant-capable controller asks for
            // unlock instead of launching an app.
            if (SystemStateUtil.isKeyguardSecureAndLocked(controller.getContext()) && controller instanceof WithAstContext) {
                return ((WithAstContext) controller).needShowUnlock();
            }

            String reply = "你" + this.getDayDescription() + "没有什么安排，帮你打开日程确认一下吧";
            if (StringMatcher.match("device_assistant_mobile_calendar_open_calendar", this.ruleType)) {
                reply = "帮您打开日程，快速操作一下吧";
            }

            DialogTitleItem item = new DialogTitleItem(controller.getContext());
            item.put("txt", reply);
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            // Prefers the first calendar package and falls back to the second; with neither
            // installed, the reply says the app is unavailable and nothing is launched.
            Intent intent = AppUtil.getLaunchIntentByName("com.motorola.cn.calendar");
            if (intent == null) {
                intent = AppUtil.getLaunchIntentByName("com.syteza.calendar");
            }

            if (intent == null) {
                item.put("txt", "日历应用已卸载，无法查看日程");
            } else {
                final Intent launchIntent = intent;
                // The app is launched once speech finishes or fails, but not when it is cancelled;
                // a launch failure is only logged.
                controller.speak(reply, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        try {
                            controller.startActivity(launchIntent);
                        } catch (Exception e) {
                            Log.w("MdCalendar", "cateched:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code) {
                        try {
                            controller.startActivity(launchIntent);
                        } catch (Exception e) {
                            Log.w("MdCalendar", "cateched:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }

            AnalyticsReporter.trackEventWithValue("calendar", "view-calendar", "", 0);
            // Returns the raw item; execute converts it with toResult.
            return item;
        } catch (Exception e) {
            Log.e("MdCalendar", "viewCalendar error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Besides the base cancel, dismisses the last built dialog if there is one.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (this.calendarTask != null) {
            Log.d("MdCalendar", "cancelTask()");
            this.calendarTask.dismiss();
        }
    }

    /**
     * Entry point for each request. It clears period and reads the rule name, confirm word, rule
     * type and JSON payload from the extras; except on one device model it then clears the stored
     * payload. Confirm words go to confirmRule, deny words end with a cancel reply, an empty
     * payload opens a calendar app, and a calendar_ focus goes to handleCalendarFocus. Otherwise
     * the parsed "cmd" picks view, add, or opening the app for adds with a default title or time.
     * Unknown commands are reported and passed to the base skill.
     */
    @Override
    public SkillResult execute(final ChatController controller) throws Exception {
        this.period = "";
        if (RomUtils.getRomType().equals("ODYSSEY") || RomUtils.getRomType().equals("MOTO")) {
            "smith".equals(Build.DEVICE);
        }

        this.waitingForResult = false;
        extras.getStringExtra("rule_raw");
        String ruleName = extras.getStringExtra("rule_name");
        String confirm = extras.getStringExtra("confirm");
        this.ruleType = extras.getStringExtra("rule_type");
        Log.d("MdCalendar", "name=" + ruleName);
        Log.d("MdCalendar", "confirm=" + confirm + "---type:" + this.ruleType);
        this.waitingForResult = false;
        String dataJson = extras.getStringExtra("dataObj");
        Log.d("MdCalendar", "json=" + dataJson);
        if (!"smith".equals(Build.DEVICE)) {
            this.resetParm("dataObj", "");
        }

        // A recognised confirm word is passed on with a flag telling the confirm rule the request
        // came from here.
        if (RentCarSkill.isConfirmWord(confirm)) {
            this.confirmRule.resetParm("confirm", confirm);
            this.confirmRule.resetParm("isComeFromCalendar", "true");
            return this.confirmRule.execute(controller);
        }
        if (RentCarSkill.isDenyWord(confirm)) {
            DialogTitleItem item = new DialogTitleItem(controller.getContext());
            item.put("txt", "已取消");
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak("已取消", false);
            return item.toResult();
        }
        // Any other non-empty confirm text is also handed to the confirm rule, without the flag.
        if (!StringUtil.isEmpty(confirm)) {
            this.confirmRule.resetParm("confirm", confirm);
            return this.confirmRule.execute(controller);
        }
        // No payload: auto listening is suppressed and a calendar app is offered, with an unlock
        // request first on a secure locked screen.
        if (StringUtil.isEmpty(dataJson)) {
            AnalyticsReporter.trackEventWithValue("calendar", "calendar-json-null", "", 0);
            DialogTitleItem item = new DialogTitleItem(controller.getContext());
            controller.disableAutoChatListen();
            Intent intent = AppUtil.getLaunchIntentByName("com.motorola.cn.calendar");
            if (intent == null) {
                intent = AppUtil.getLaunchIntentByName("com.syteza.calendar");
            }

            if (intent == null) {
                item.put("txt", "日历应用已卸载，无法查看日程");
            } else {
                if (SystemStateUtil.isKeyguardSecureAndLocked(controller.getContext()) && controller instanceof WithAstContext) {
                    return ((WithAstContext) controller).needShowUnlock();
                }
                AsrNluManager.INIT.forbiddenAutoChatListen();
                item.put("txt", "帮您打开日程，快速操作一下吧");
                final Intent launchIntent = intent;
                controller.speak("帮您打开日程，快速操作一下吧", true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        try {
                            controller.getContext().startActivity(launchIntent);
                        } catch (Exception e) {
                            Log.w("MdCalendar", "cateched:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code) {
                        try {
                            controller.getContext().startActivity(launchIntent);
                        } catch (Exception e) {
                            Log.w("MdCalendar", "cateched:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
            return item.toResult();
        }

        Log.d("MdCalendar", "json is:" + dataJson);
        JSONObject data = new JSONObject(dataJson);
        String focus = data.optString("focus");
        controller.disableAutoChatListen();
        // Structured payloads carry a focus prefixed calendar_ and skip the rule formatter.
        if (!StringUtil.isEmpty(focus) && focus.startsWith("calendar_")) {
            return this.handleCalendarFocus(controller, data, focus);
        }

        // The keys read from this map later include "cmd", "date", "time", "endDate", "endtime",
        // "content" and "date_type"; a blank period leaves the cleared field empty.
        HashMap result = RuleFormater.adapter.parseCalendarResult(dataJson);
        if (result.containsKey("period") && !StringUtil.isEmpty((String) result.get("period"))) {
            this.period = (String) result.get("period");
        }

        String command = (String) result.get("cmd");
        Log.d("MdCalendar", "strCmd=" + command);
        // A null from viewCalendar means it failed, so the request is reported and handed to the
        // base skill.
        if (command.equals("view")) {
            SkillResult viewResult = this.viewCalendar(controller, result);
            if (viewResult != null) {
                return viewResult.toResult();
            }
            AnalyticsReporter.trackEventWithValue("calendar", "unable-to-process", "", 0);
            return super.execute(controller);
        }

        if (command.equals("add")) {
            return this.addEvent(controller, result);
        }

        // Adds missing a title or time are not saved here; the user is sent to the calendar app
        // instead.
        if (!command.equals("add_but_title_is_default") && !command.equals("add_but_time_is_default")) {
            AnalyticsReporter.trackEventWithValue("calendar", "unable-to-process", "", 0);
            return super.execute(controller);
        }

        if (SystemStateUtil.isKeyguardSecureAndLocked(controller.getContext()) && controller instanceof WithAstContext) {
            return ((WithAstContext) controller).needShowUnlock();
        }

        Intent intent = AppUtil.getLaunchIntentByName("com.motorola.cn.calendar");
        if (intent == null) {
            intent = AppUtil.getLaunchIntentByName("com.syteza.calendar");
        }

        DialogTitleItem item = new DialogTitleItem(controller.getContext());
        if (intent == null) {
            item.put("txt", "日历应用已卸载，无法查看日程");
            controller.speak("日历应用已卸载，无法查看日程", false);
        } else {
            item.put("txt", "帮您打开日程，快速操作一下吧");
            item.put("rule_raw", extras.getStringExtra("rule_raw"));
            final Intent launchIntent = intent;
            controller.speak("帮您打开日程，快速操作一下吧", true, new SpeakCallback() {
                @Override
                public void onDone() {
                    try {
                        controller.startActivity(launchIntent);
                    } catch (Exception e) {
                        Log.w("MdCalendar", "cateched:" + e.getMessage());
                    }
                }

                @Override
                public void onError(int code) {
                    try {
                        controller.startActivity(launchIntent);
                    } catch (Exception e) {
                        Log.w("MdCalendar", "cateched:" + e.getMessage());
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        }

        return item.toResult();
    }

    /**
     * Stores a recognised answer as the extra named by requestKey and claims the result. Without a
     * key the base skill handles it, and after cancel nothing is taken.
     */
    @Override
    public boolean handleAsrResult(ChatController controller, String result, String requestKey) {
        Log.d("MdCalendar", " handleASRResult requstKey : " + requestKey + " result: " + result);
        if (!isCancelled()) {
            if (!StringUtil.isEmpty(requestKey)) {
                this.resetParm(requestKey, result);
                return true;
            }
            return super.handleAsrResult(controller, result, requestKey);
        }
        return false;
    }
    public boolean isMultiModule() {
        return true;
    }
}
