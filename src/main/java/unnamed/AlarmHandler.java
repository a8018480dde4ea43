/*
 * Handles alarm requests for a voice assistant: execute reads a dataObj payload and sends it to
 * opening the alarm clock, to adding an alarm from a rule-parsed map or from a JSON object, or to
 * a schedule reminder when the request is out of range. Both add paths build an AlarmTask holding
 * content, hour, minute, a weekday array and the spoken and display texts, start it, append an
 * answer, then let notifyAddSuccess register the alarm through AlarmClockUtil and speak the
 * confirmation. Instance state is shared across calls: parseTime fills hour and minute for the
 * text builders, execute stores the context that buildShowInfo reads, and cancel forwards to the
 * last pendingAlarm. The text builders pick a Chinese period-of-day word from the hour, and pick
 * today or tomorrow by comparing the alarm time with the current clock.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmHandler
        extends BaseSkill {
    /**
     * Maps repeat codes 0 to 5 to Chinese repeat labels (one-time, weekly, yearly, monthly,
     * workday, daily); it is filled in the static block.
     */
    public static final HashMap<Integer, String> repeatTypeLabels;
    /**
     * Used whenever a weekdays array is built for AlarmClockUtil, so a spoken weekday number is
     * stored shifted by one; for example an input of 1 is stored as 2.
     */
    public static final HashMap<Integer, Integer> nextWeekdayMap;
    /**
     * Single-character day names that are concatenated into weekdayStr and weekInfo; keys 0 and 7
     * both give the Sunday character, so either numbering of Sunday produces the same label.
     */
    public static final HashMap<Integer, String> weekdayLabels;
    public final String tag = "MdAlarm";
    /**
     * Set at the start of execute; buildShowInfo reads it for the 24-hour setting and the
     * pad-display check, so addAlarmFromJson relies on execute having run on this instance first.
     */
    public Context context;
    /**
     * hour and minute are written only by parseTime and read by formatCurrentTime and
     * buildTtsText; when parseTime does not match they keep their previous values, which may come
     * from an earlier request.
     */
    public int hour = 0;
    public int minute = 0;
    /**
     * The AlarmTask most recently built by either add path; cancel() forwards to it.
     */
    public AlarmTask pendingAlarm;
    public boolean answered = false;

    public AlarmHandler() {
        // Copies this class's log tag into the base class so that base-class logging uses the same
        // tag.
        super.tag = this.tag;
    }

    /**
     * Adds an alarm from the map produced by RuleFormater; date_type selects weekday repeat (4),
     * daily repeat (5) or a one-off date, and any exception it throws is caught by execute, which
     * opens the alarm view instead.
     */
    public final SkillResult addAlarmFromMap(final ChatController session, HashMap<String, String> params)
            throws Exception {
        // On the brand that RomUtils checks for, the add is refused with a spoken install prompt
        // when a specific clock package is absent; pendingAlarm is not touched in that case.
        if (RomUtils.isMotoBrand()) {
            boolean isAlarmInstalled = AppUtil.isAppExist(session.getContext(), "com.motorola.cn.deskclock");
            if (!isAlarmInstalled) {
                String installPrompt = session.getContext().getString(R.string.install_alarm);
                DialogTitleItem dialog = new DialogTitleItem(installPrompt);
                session.speak(installPrompt);
                return dialog;
            }
        }

        JSONArray weekdays = new JSONArray();

        String svrtime = params.get("svrtime");
        String date = params.get("date");
        String content = params.get("content");
        String time = params.get("time");
        // Integer.valueOf throws NumberFormatException when date_type is missing or not numeric,
        // which ends the add before any task is created.
        Integer dateType = Integer.valueOf(params.get("date_type"));
        Log.i(this.tag, "addAlarm: " + svrtime + "==" + date + "==" + content + "==" + time + "==" + dateType);

        // parseTime has to run before buildTtsText, because formatCurrentTime reads the hour and
        // minute fields that it sets.
        if (time != null) {
            parseTime(time);
        }

        String weekdayStr = "";
        // Here date holds comma-separated weekday numbers; for example "1,3" gives weekdays [2,4]
        // through nextWeekdayMap and weekdayStr "一三" through weekdayLabels.
        if (dateType.intValue() == 4) {
            String[] weekdaySplit = date.split(",");
            for (String day : weekdaySplit) {
                int weekday = Integer.valueOf(day).intValue();
                weekdays.put(nextWeekdayMap.get(Integer.valueOf(weekday)));
                weekdayStr = weekdayStr + weekdayLabels.get(Integer.valueOf(weekday));
            }
        } else if (dateType.intValue() == 5) {
            // Daily repeat puts all seven values 1 to 7 and leaves weekdayStr empty, which the
            // text builders do not need for type 5.
            weekdays.put(1);
            weekdays.put(2);
            weekdays.put(3);
            weekdays.put(4);
            weekdays.put(5);
            weekdays.put(6);
            weekdays.put(7);
        } else {
            // A one-off date is expected as year-month-day separated by dashes and is rewritten as
            // zero-padded digits with no separators; any other shape is stored unchanged.
            String[] dateArr = date.split("-");
            if (dateArr.length == 3) {
                int year = Integer.parseInt(dateArr[0]);
                int month = Integer.parseInt(dateArr[1]);
                int day = Integer.parseInt(dateArr[2]);
                date = String.format("%04d%02d%02d", new Object[] { Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day) });
            }
        }

        this.pendingAlarm = new AlarmTask();
        this.pendingAlarm.put("svrtime", svrtime);
        this.pendingAlarm.put("date", date);
        // content must be present, because calling toString on a missing value throws and the add
        // fails.
        this.pendingAlarm.put("content", content.toString());
        this.pendingAlarm.put("hour", this.hour);
        this.pendingAlarm.put("minute", this.minute);
        this.pendingAlarm.put("weekdays", weekdays);

        // buildShowText reads the original dashed date from params, not the local date that was
        // reformatted above.
        String ttsText = buildTtsText(dateType, weekdayStr);
        String showText = buildShowText(dateType, weekdayStr, params);
        this.pendingAlarm.put("ttsText", ttsText);
        this.pendingAlarm.put("showText", showText);

        // The task is started before the answer is appended and before the alarm is registered
        // with the clock in notifyAddSuccess.
        this.pendingAlarm.start(session);

        AnalyticsReporter.trackEventWithValue("alarm", "add-alarm", "", 0);

        DialogTitleItem answer = new DialogTitleItem(session.getContext(), true);
        answer.put("txt", ttsText);
        answer.put("rule_raw", extras.getStringExtra("rule_raw"));
        // In show mode the spoken confirmation still runs, but no answer card is appended to the
        // chat.
        if (!App.isShowModeActive()) {
            session.appendAnswer(answer, false);
        }

        notifyAddSuccess(session, this.pendingAlarm);
        return this.pendingAlarm;
    }

    /**
     * Adds an alarm from a JSON payload whose "object" carries repeatType, week, hour, minutes and
     * msg; without that object it falls back to the base skill.
     */
    public final SkillResult addAlarmFromJson(final ChatController session, JSONObject params)
            throws Exception {
        if (RomUtils.isMotoBrand()) {
            boolean isAlarmInstalled = AppUtil.isAppExist(session.getContext(), "com.motorola.cn.deskclock");
            if (!isAlarmInstalled) {
                String installPrompt = session.getContext().getString(R.string.install_alarm);
                DialogTitleItem dialog = new DialogTitleItem(installPrompt);
                session.speak(installPrompt);
                return dialog;
            }
        }
        Log.i(this.tag, "addAlarm: ");
        JSONObject objects = params.optJSONObject("object");
        if (objects != null) {
            String repeatType = objects.optString("repeatType");
            String week = objects.optString("week");
            String weekHour = objects.optString("hour");
            String weekMinutes = objects.optString("minutes");
            String content = objects.optString("msg");
            JSONArray weekdays = new JSONArray();
            // week may be a single number or a comma list; for example "6,7" gives weekdays [7,1],
            // and an empty week leaves the array empty, which means a non-repeating alarm.
            if (!StringUtil.isEmpty(week)) {
                if (week.contains(",")) {
                    String[] weeks = week.split(",");
                    for (String weekStr : weeks) {
                        int day = Integer.valueOf(weekStr).intValue();
                        weekdays.put(nextWeekdayMap.get(Integer.valueOf(day)));

                    }
                } else {
                    weekdays.put(nextWeekdayMap.get(Integer.valueOf(week)));
                }
            }
            this.pendingAlarm = new AlarmTask();
            this.pendingAlarm.put("content", content);
            // Hour and minute are stored as the raw strings from the payload here, whereas
            // addAlarmFromMap stores the int fields.
            this.pendingAlarm.put("hour", weekHour);
            this.pendingAlarm.put("minute", weekMinutes);
            this.pendingAlarm.put("weekdays", weekdays);
            String ttsText = buildSpeechText(repeatType, week, weekHour, weekMinutes);
            Log.d(this.tag, "tts text: " + ttsText);
            // Minutes are zero-padded for display, so "5" becomes "05"; a non-numeric value throws
            // NumberFormatException and execute then opens the alarm view instead.
            String showText = buildShowInfo(repeatType, week, weekHour, String.format("%02d", Integer.valueOf(weekMinutes)));
            Log.d(this.tag, "showInfo: " + showText);
            this.pendingAlarm.put("ttsText", ttsText);
            this.pendingAlarm.put("showText", showText);
            this.pendingAlarm.start(session);

            AnalyticsReporter.trackEventWithValue("alarm", "add-alarm", "", 0);
            DialogTitleItem answer = new DialogTitleItem(session.getContext(), true);
            answer.put("txt", ttsText);
            answer.put("rule_raw", extras.getStringExtra("rule_raw"));

            if (!App.isShowModeActive()) {
                session.appendAnswer(answer, false);
            }

            notifyAddSuccess(session, this.pendingAlarm);

            return this.pendingAlarm;
        }
        return super.execute(session);
    }

    /**
     * Registers the alarm with the system clock and then speaks the stored ttsText; it is called
     * at the end of both add paths, after the task has started.
     */
    public void notifyAddSuccess(final ChatController session, final AlarmTask pendingAlarm) {
        try {
            ArrayList<Integer> weekdays = new ArrayList();
            // A missing weekdays array leaves the list empty, and the alarm is then added without
            // repeat days.
            JSONArray arr = pendingAlarm.optJSONArray("weekdays");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    weekdays.add(Integer.valueOf(arr.optInt(i)));
                }
            }
            AnalyticsReporter.trackEventWithValue("alarm", "add-success", "", 0);
            // The id returned by AlarmClockUtil.addAlarm is only logged.
            Log.i(this.tag, "nID=" + AlarmClockUtil.addAlarm(session.getContext(),
                    pendingAlarm.optString("content"),
                    pendingAlarm.optInt("hour"),
                    pendingAlarm.optInt("minute"),
                    weekdays));
            final String ttsText = pendingAlarm.optString("ttsText");
            // Clears the session's pending request key, so later input is not treated as a
            // follow-up to this request.
            session.setRequestKey(null);
            Log.d(this.tag, "tts: " + ttsText);
            // Speech runs on its own thread after a 300 ms pause; an interruption is logged and
            // the text is still spoken.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        Log.e(AlarmHandler.this.tag, e.getMessage());
                    }
                    session.speak(ttsText, false);
                }
            }, "module alarm speak").start();
        } catch (Exception e) {
            Log.d(this.tag, "doAdd: e" + e);
        }
    }

    /**
     * Turns the hour and minute fields into a spoken Chinese time with a period word: under 4 is
     * early morning, under 9 morning, under 12 forenoon, 12 noon, under 19 afternoon, else
     * evening; hours from 13 are reduced by 12, so 15:05 gives "下午3点5分", and the minute is left
     * out when it is 0.
     */
    public final String formatCurrentTime() {
        String timeText = "";
        if (this.hour < 4) {
            timeText = "" + "凌晨" + this.hour + "点";
        } else if (this.hour < 9) {
            timeText = "" + "早上" + this.hour + "点";
        } else if (this.hour < 12) {
            timeText = "" + "上午" + this.hour + "点";
        } else if (this.hour < 13) {
            timeText = "" + "中午" + this.hour + "点";
        } else if (this.hour < 19) {
            timeText = "" + "下午" + (this.hour - 12) + "点";
        } else {
            timeText = "" + "晚上" + (this.hour - 12) + "点";
        }
        if (this.minute > 0) {
            timeText = timeText + this.minute + "分";
        }
        return timeText;
    }

    /**
     * Uses the same period bands as formatCurrentTime on string inputs, but appends the minute
     * string as given, so "05" stays "05" where formatCurrentTime would print 5; a non-numeric
     * input throws NumberFormatException.
     */
    public final String formatTimeText(String strHour, String strMin) {
        int hour = Integer.parseInt(strHour);
        int minute = Integer.valueOf(strMin).intValue();

        String timeText = "";
        if (hour < 4) {
            timeText = "" + "凌晨" + hour + "点";
        } else if (hour < 9) {
            timeText = "" + "早上" + hour + "点";
        } else if (hour < 12) {
            timeText = "" + "上午" + hour + "点";
        } else if (hour < 13) {
            timeText = "" + "中午" + hour + "点";
        } else if (hour < 19) {
            timeText = "" + "下午" + (hour - 12) + "点";
        } else {
            timeText = "" + "晚上" + (hour - 12) + "点";
        }
        if (minute > 0) {
            timeText = timeText + strMin + "分";
        }
        return timeText;
    }

    /**
     * Builds the display line as a time followed by a repeat or date part; time needs at least
     * five characters, such as "HH:MM:SS", or substring throws.
     */
    public final String buildShowText(int dateType, String weekdayStr, HashMap<String, String> params) {
        String globhour = params.get("time").substring(0, 5);
        String ShowInfo = "";
        // A leading zero is dropped and a forenoon word is added, so "08:30:00" becomes "上午8:30";
        // afternoon times stay in 24-hour form, such as "14:30".
        if (globhour.startsWith("0")) {
            ShowInfo = ShowInfo + "上午" + globhour.substring(1, 5);
        } else {
            ShowInfo = ShowInfo + globhour;
        }

        String dateStr = "";
        if (dateType == 4) {
            // Five weekday characters with no Saturday or Sunday ("一二三四五") are shown as workdays,
            // and exactly two that include both weekend characters are shown as the weekend;
            // anything else lists the days.
            if ((weekdayStr.length() == 5) && (!weekdayStr.contains("六")) && (!weekdayStr.contains("日"))) {
                dateStr = "   " + "工作日";
            } else if ((weekdayStr.length() == 2) && (weekdayStr.contains("六")) && (weekdayStr.contains("日"))) {
                dateStr = "   " + "每周末";
            } else {
                dateStr = "   " + "每周的周" + weekdayStr;
            }
        } else if (dateType == 5) {
            dateStr = "   " + "每天";
        } else {
            // The month and day are taken exactly as written in the dashed date, without padding,
            // and the date needs at least three parts or indexing throws.
            String date = params.get("date");
            String month = date.split("-")[1];
            String day = date.split("-")[2];
            String dates = month + "月" + day + "日";
            dateStr = "   " + dates;
        }
        ShowInfo = ShowInfo + dateStr;
        Log.d(this.tag, "ShowInfo = " + ShowInfo);
        return ShowInfo;
    }

    /**
     * Builds the display line for the JSON path; it honours the device's 24-hour setting and, on
     * pad displays, leaves the digits out of 12-hour times.
     */
    public final String buildShowInfo(String repeatType, String week, String hour, String minutes) {
        String weekInfo = "";
        if (!StringUtil.isEmpty(week)) {
            if (week.contains(",")) {
                String[] weeks = week.split(",");
                for (String temp : weeks) {
                    int day = Integer.valueOf(temp).intValue();
                    weekInfo = weekInfo + weekdayLabels.get(Integer.valueOf(day));

                }
            } else {
                weekInfo = weekInfo + weekdayLabels.get(Integer.valueOf(week));
            }
        }
        String showInfo = "";
        if (DateFormat.is24HourFormat(this.context)) {
            // 24-hour form prints the hour as given; a minutes value of exactly "0" is shown as
            // "00".
            showInfo = showInfo + hour + ":" + ("0".equals(minutes) ? "00" : minutes);
        } else {
            int weekHour = Integer.parseInt(hour);
            if (weekHour < 4) {
                showInfo = showInfo + "" + "凌晨";
            } else if (weekHour < 9) {
                showInfo = showInfo + "" + "早上";
            } else if (weekHour < 12) {
                showInfo = showInfo + "" + "上午";
            } else if (weekHour < 13) {
                showInfo = showInfo + "" + "中午";
            } else if (weekHour < 19) {
                showInfo = showInfo + "" + "下午";
                weekHour -= 12;
            } else {
                showInfo = showInfo + "" + "晚上";
                weekHour -= 12;
            }
            // On a pad display only the period word is kept, and the hour and minutes are left
            // out.
            if (!SystemStateUtil.isPadDisplay(this.context)) {
                showInfo = showInfo + weekHour + ":" + ("0".equals(minutes) ? "00" : minutes);
            }
        }

        if (!StringUtil.isEmpty(repeatType)) {
            // week is compared as an exact string, so the days must be in order without spaces;
            // "7,6", for example, falls into the per-day listing.
            if (repeatType.equals("week")) {
                if ("1,2,3,4,5,6,7".equals(week)) {
                    showInfo = showInfo + "   " + "每天";
                } else if ("1,2,3,4,5".equals(week)) {
                    showInfo = showInfo + "   " + "工作日";
                } else if ("6,7".equals(week)) {
                    showInfo = showInfo + "   " + "每周末";
                } else {
                    showInfo = showInfo + "   " + "每周的周" + weekInfo;
                }
            } else if (repeatType.equals("workday")) {
                showInfo = showInfo + "   " + "工作日";
            }
        } else {
            // A non-repeating alarm is labelled today only if its time is still ahead on the local
            // clock; with the clock at 14:30, 14:31 is shown as today and 14:30 as tomorrow.
            Date date = new Date();
            int currentHour = date.getHours();

            if (Integer.valueOf(hour).intValue() > currentHour) {
                showInfo = showInfo + "   " + "今天";
            } else {
                int currentMinutes = date.getMinutes();


                if (Integer.valueOf(hour).intValue() == currentHour) {
                    if (Integer.valueOf(minutes).intValue() > currentMinutes) {
                        showInfo = showInfo + "   " + "今天";
                    } else {
                        showInfo = showInfo + "   " + "明天";
                    }
                } else {
                    showInfo = showInfo + "   " + "明天";
                }
            }
        }
        return showInfo;
    }

    /**
     * Builds the spoken confirmation for the map path from dateType and weekdayStr, with the time
     * taken from the hour and minute fields.
     */
    public final String buildTtsText(int dateType, String weekdayStr) {
        String ttsText = "";
        if (dateType == 4) {
            // Uses the same workday and weekend tests as buildShowText, so both texts agree on the
            // wording for the same input.
            if ((weekdayStr.length() == 5) && (!weekdayStr.contains("六")) && (!weekdayStr.contains("日"))) {
                ttsText = "已定好";
                ttsText = ttsText + "工作日的";
            } else if ((weekdayStr.length() == 2) && (weekdayStr.contains("六")) && (weekdayStr.contains("日"))) {
                ttsText = "已定好";
                ttsText = ttsText + "每周末的";
            } else {
                ttsText = "已定好每周的周" + weekdayStr;
            }
            ttsText = ttsText + formatCurrentTime();
        } else if (dateType == 5) {
            ttsText = "已定好";
            ttsText = ttsText + "每天的";
            ttsText = ttsText + formatCurrentTime();
        } else {
            // A one-off alarm uses the same today or tomorrow test as buildShowInfo, but checks
            // the hour and minute fields against the current local time and ignores the date
            // parameter.
            Date date = new Date();
            int currentHour = date.getHours();

            if (this.hour > currentHour) {
                ttsText = ttsText + "已定好";
                ttsText = ttsText + "今天";
            } else {
                int currentMinutes = date.getMinutes();


                if (this.hour == currentHour) {
                    if (this.minute > currentMinutes) {
                        ttsText = ttsText + "已定好";
                        ttsText = ttsText + "今天";
                    } else {
                        ttsText = ttsText + "已定好";
                        ttsText = ttsText + "明天";
                    }
                } else {
                    ttsText = ttsText + "已定好";
                    ttsText = ttsText + "明天";
                }
            }
            ttsText = ttsText + formatCurrentTime();
        }
        ttsText = ttsText + "的闹钟";
        Log.d(this.tag, "TtsInfo = " + ttsText);
        return ttsText;
    }

    /**
     * Spoken confirmation for the JSON path, built from the raw strings; hour and minutes must be
     * numeric or parsing throws.
     */
    public final String buildSpeechText(String repeatType, String week, String hour, String minutes) {
        String weekInfo = "";
        if (!StringUtil.isEmpty(week)) {
            if (week.contains(",")) {
                String[] weeks = week.split(",");
                for (String temp : weeks) {
                    int day = Integer.valueOf(temp).intValue();
                    weekInfo = weekInfo + weekdayLabels.get(Integer.valueOf(day));

                }
            } else {
                weekInfo = weekInfo + weekdayLabels.get(Integer.valueOf(week));
            }
        }
        // A non-empty repeatType other than "week" or "workday" leaves only the prefix and the
        // closing words, with no time in the text.
        String ttsText = "已定好";
        if (!StringUtil.isEmpty(repeatType)) {
            if (repeatType.equals("week")) {
                ttsText = "已定好";
                if ("1,2,3,4,5,6,7".equals(week)) {
                    ttsText = ttsText + "每天";
                } else if ("1,2,3,4,5".equals(week)) {
                    ttsText = ttsText + "工作日";
                } else if ("6,7".equals(week)) {
                    ttsText = ttsText + "每周末";
                } else {
                    // A custom set of days replaces the prefix with a listing, so "1,3" with 8:00
                    // gives "已定好每周的周一三早上8点的闹钟".
                    ttsText = "已定好每周的周" + weekInfo;
                }
                ttsText = ttsText + formatTimeText(hour, minutes);
            } else if (repeatType.equals("workday")) {
                ttsText = "已定好";
                ttsText = ttsText + "工作日";
                ttsText = ttsText + formatTimeText(hour, minutes);
            }
        } else {
            Date date = new Date();
            int currentHour = date.getHours();

            if (Integer.valueOf(hour).intValue() > currentHour) {
                ttsText = "已定好";
                ttsText = ttsText + "今天";
            } else {
                int currentMinutes = date.getMinutes();


                if (Integer.valueOf(hour).intValue() == currentHour) {
                    if (Integer.valueOf(minutes).intValue() > currentMinutes) {
                        ttsText = "已定好";
                        ttsText = ttsText + "今天";
                    } else {
                        ttsText = "已定好";
                        ttsText = ttsText + "明天";
                    }
                } else {
                    ttsText = "已定好";
                    ttsText = ttsText + "明天";
                }
            }
            ttsText = ttsText + formatTimeText(hour, minutes);
        }
        ttsText = ttsText + "的闹钟";
        Log.d(this.tag, "TtsInfo = " + ttsText);
        return ttsText;
    }

    /**
     * Sets hour and minute only when time splits into exactly three colon-separated parts;
     * "07:05:00" gives 7 and 5, while "07:05" leaves both fields as they were.
     */
    public final void parseTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            String[] timeArr = time.split(":");
            if ((timeArr == null) || (timeArr.length == 3)) {
                this.hour = Integer.valueOf(timeArr[0]).intValue();
                this.minute = Integer.valueOf(timeArr[1]).intValue();
            }
        }
    }

    /**
     * Opens the alarm clock without request parameters.
     */
    public final SkillResult viewAlarm(ChatController session)
            throws Exception {
        return viewAlarmWithData(session, null);
    }

    /**
     * Speaks a short notice, then opens the alarm clock app once speech finishes; params are only
     * logged, and the returned answer carries the spoken text.
     */
    public final SkillResult viewAlarmWithData(final ChatController session, HashMap<String, String> params)
            throws Exception {
        Log.i(this.tag, "viewAlarm: ");
        AnalyticsReporter.trackEventWithValue("alarm", "view-alarm", "", 0);

        if (params != null) {
            Log.d("MdAlarm", "strDate = " + params.get("date"));
        }

        DialogTitleItem answer = new DialogTitleItem(session.getContext());
        answer.put("txt", "马上为您打开闹钟");
        answer.put("rule_raw", extras.getStringExtra("rule_raw"));
        session.speak("马上为您打开闹钟", false, new SpeakCallback() {
            @Override
            public void onDone() {
                try {
                    // A failure to stop Bluetooth SCO is ignored, so the alarm clock still opens.
                    AgentUtils.stopBluetoothSco();
                } catch (Exception ignored) {
                }
                // If cancel() ran while the notice was being spoken, the clock app is not opened.
                if (!AlarmHandler.this.cancelled) {
                    AlarmClockUtil.openAlarmClock(session.getContext());
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(int msgID) {
            }
        });
        return answer;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (this.pendingAlarm != null) {
            Log.d(this.tag, "cancelTask()");
            this.pendingAlarm.cancel();
        }
    }

    @Override
    public SkillResult execute(ChatController session)
            throws Exception {
        Log.i(this.tag, "execute");

        // While a game is in the foreground the request is refused with a spoken apology, and the
        // skill state is left untouched.
        if (AppUtil.isGameAppForeground()) {
            DialogTitleItem answer = new DialogTitleItem(session.getContext());
            String text = "抱歉，游戏模式暂不支持该功能";
            answer.put("txt", text);
            answer.put("rule_raw", extras.getStringExtra("rule_raw"));
            session.speak(text, false);
            return answer;
        }

        this.answered = false;
        // Stores the context before any add path runs, because buildShowInfo depends on it.
        this.context = session.getContext();
        try {
            session.disableAutoChatListen();
            extras.getStringExtra("rule_raw");
            String ruleName = extras.getStringExtra("rule_name");

            // An explicit "view" rule opens the alarm clock with no payload parsing.
            if ("view".equals(ruleName)) {
                return viewAlarmWithData(session, new HashMap()).toResult();
            }
            String dataObj = extras.getStringExtra("dataObj");
            // resetParm is called with the dataObj key and an empty value on every device except
            // "smith"; the payload has already been copied into dataObj, so this call keeps
            // working with it.
            if (!"smith".equals(Build.DEVICE)) {
                resetParm("dataObj", "");
            }

            // With no payload, the user is told to ask to view alarms directly, and the case is
            // tracked as an event.
            if (StringUtil.isEmpty(dataObj)) {
                DialogTitleItem answer = new DialogTitleItem(session.getContext());
                String text = "请直接说查看闹钟";
                answer.put("txt", text);
                answer.put("rule_raw", extras.getStringExtra("rule_raw"));
                session.speak(text);
                AnalyticsReporter.trackEventWithValue("alarm", "alarm-json-null", "", 0);
                return answer.toResult();
            }

            Log.d(this.tag, "" + dataObj);
            // A malformed payload throws JSONException, which the outer catch turns into the base
            // skill's handling.
            JSONObject json = new JSONObject(dataObj);
            String focus = json.optString("focus");

            Log.d(this.tag, "focus: " + focus);
            // A payload without focus goes through the rule formatter; one with focus is treated
            // as structured JSON.
            if (StringUtil.isEmpty(focus)) {
                HashMap<String, String> params = RuleFormater.adapter.parseCalendarResult(dataObj);
                Log.d(this.tag, "result: " + params.toString());

                String command = params.get("cmd");
                // The parsed map must contain cmd; if it is missing, the resulting exception is
                // caught by the outer catch.
                if (command.equals("view")) {
                    return viewAlarmWithData(session, params).toResult();
                }
                if (command.equals("add")) {
                    try {
                        // A failed add opens the alarm view instead, so the user still gets a
                        // response.
                        return addAlarmFromMap(session, params);
                    } catch (Exception e) {
                        Log.w(this.tag, "can not add alarm: " + e.getMessage());
                        AnalyticsReporter.trackEventWithValue("alarm", "add-alarm-fail", "", 0);
                        return viewAlarmWithData(session, params).toResult();
                    }
                }
                // For a request past 24 hours, the user is told no alarm can be set and a
                // ScheduleTask is returned with the request's content, date and time, so a
                // reminder is set instead.
                if ("overranging".equalsIgnoreCase(command)) {
                    String text = "无法设置超过24小时的闹钟，已为你添加日程提醒。";
                    AnalyticsReporter.trackEventWithValue("alarm", "setting-time-out", "", 0);
                    DialogTitleItem answer = new DialogTitleItem(session.getContext());
                    answer.put("txt", text);
                    answer.put("rule_raw", extras.getStringExtra("rule_raw"));
                    session.speak(text, false);
                    answer.toResult();
                    if (!App.isShowModeActive()) {
                        session.appendAnswer(answer);
                    }
                    ScheduleTask scheduleTask = new ScheduleTask(session);
                    scheduleTask.put("content", params.get("content"));
                    scheduleTask.put("date", params.get("date"));
                    scheduleTask.put("time", params.get("time"));
                    return scheduleTask;
                }
            } else if ("add".equals(json.optString("operation"))) {
                try {
                    return addAlarmFromJson(session, json);
                } catch (Exception e) {
                    Log.w(this.tag, "can not add alarm: " + e.getMessage());
                    AnalyticsReporter.trackEventWithValue("alarm", "add-alarm-fail", "", 0);
                    return viewAlarm(session).toResult();
                }
            }
        } catch (Exception e) {
            Log.w(this.tag, "execute catch a exception:" + e.getMessage());
        }
        // Reached for unmatched commands, unmatched operations and caught exceptions.
        return super.execute(session);
    }

    @Override
    public boolean handleAsrResult(ChatController session, String asrResultJson, String asrResultStr) {
        if (isCancelled()) {
            return false;
        }

        Log.d(this.tag, "handleASRResult: " + asrResultStr);
        if (!StringUtil.isEmpty(asrResultStr)) {
            resetParm(asrResultStr, asrResultJson);
            return true;
        }
        return super.handleAsrResult(session, asrResultJson, asrResultStr);
    }
    public boolean isMultiModule() {
        return true;
    }

    static {
        // Repeat labels keyed by code 0 to 5.
        HashMap repeatLabels = repeatTypeLabels = new HashMap();
        repeatLabels.put(Integer.valueOf(0), "一次性事件");
        repeatLabels.put(Integer.valueOf(1), "每周");
        repeatLabels.put(Integer.valueOf(2), "每年");
        repeatLabels.put(Integer.valueOf(3), "每月");
        repeatLabels.put(Integer.valueOf(4), "工作日");
        repeatLabels.put(Integer.valueOf(5), "每日");

        HashMap dayLabels = weekdayLabels = new HashMap();
        // Key 0 and key 7 both hold the Sunday character, so Sunday is labelled the same under
        // either numbering.
        dayLabels.put(Integer.valueOf(0), "日");
        dayLabels.put(Integer.valueOf(1), "一");
        dayLabels.put(Integer.valueOf(2), "二");
        dayLabels.put(Integer.valueOf(3), "三");
        dayLabels.put(Integer.valueOf(4), "四");
        dayLabels.put(Integer.valueOf(5), "五");
        dayLabels.put(Integer.valueOf(6), "六");
        dayLabels.put(Integer.valueOf(7), "日");

        // Maps each weekday number to the following one, 7 wrapping to 1
        nextWeekdayMap = new HashMap();
        nextWeekdayMap.put(Integer.valueOf(1), Integer.valueOf(2));
        nextWeekdayMap.put(Integer.valueOf(2), Integer.valueOf(3));
        nextWeekdayMap.put(Integer.valueOf(3), Integer.valueOf(4));
        nextWeekdayMap.put(Integer.valueOf(4), Integer.valueOf(5));
        nextWeekdayMap.put(Integer.valueOf(5), Integer.valueOf(6));
        nextWeekdayMap.put(Integer.valueOf(6), Integer.valueOf(7));
        nextWeekdayMap.put(Integer.valueOf(7), Integer.valueOf(1));
    }
}
