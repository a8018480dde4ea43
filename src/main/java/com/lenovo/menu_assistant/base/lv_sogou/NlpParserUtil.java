/*
 * Turns the JSON text returned by a natural-language service into small result maps or JSON
 * objects for reminders, music, trips, encyclopedia entries and weather. Most parsers read the
 * final_result array and take the first entry whose contentRespStat is 0. If no entry matches,
 * they are left holding the last entry instead. The reminder parser for the second service shape
 * reads result.nlu.slots instead. Every method is static and only reads its argument, so callers
 * can use them in any order. Results use fixed string keys such as cmd, date, time and date_type.
 */
package com.lenovo.menu_assistant.base.lv_sogou;

import android.text.TextUtils;
import android.util.Xml;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * A static-only helper whose fields are all constants, so no state is carried from one call to the
 * next.
 */
public class NlpParserUtil {
    private static final String TAG = "NlpParserUtil";

    private static final String FINAL_RESULT = "final_result";

    private static final String RESULT_TYPE = "result_type";

    private static final String RESULT_NAME = "result_name";

    private static final String SYS_TIME = "sys_time";

    private static final String DESCRIPTION = "description";

    /**
     * An entry whose contentRespStat equals 0 is the one the parsers select from final_result.
     */
    private static final String RESP_STAT = "contentRespStat";

    private static final String RESULT_TYPE_SOGOUMAP_URL = "sogoumap_url";

    private static final String RESULT_TYPE_WEBVIEW = "webview";

    private static final String RESULT_TYPE_TEXT = "text";

    private static final String RESULT_TYPE_XML = "xml";

    private static final char mVerticalDivder = '|';

    private static final char mHorizontalDivider = '-';

    /**
     * These are the date_type codes written into result maps, with -1 meaning none was found. The
     * reminder parser for the second shape uses 0 for a single day or hour, 2 for yearly (month
     * plus two-digit day), 3 for monthly, 4 for a weekday list and 5 for daily.
     */
    public static final int DATE_TYPE_1_ = -1;

    public static final int DATE_TYPE_0 = 0;

    public static final int DATE_TYPE_1 = 1;

    public static final int DATE_TYPE_2 = 2;

    public static final int DATE_TYPE_3 = 3;

    public static final int DATE_TYPE_4 = 4;

    public static final int DATE_TYPE_5 = 5;

    /**
     * @return HashMap<String, String>
     */
    public static HashMap parseCalendarResult(String response) throws Exception {
        // Returns null when final_result is missing or empty. Malformed text makes the JSONObject
        // constructor throw. Otherwise the map holds time, content, date_type, cmd, endtime,
        // period, optional svrtime, date and endDate.
        Log.i(TAG, "parseCalendarResult...");

        JSONObject json = new JSONObject(response);
        HashMap map = new HashMap();

        JSONArray results = json.optJSONArray(FINAL_RESULT);
        if (results == null) {
            return null;
        }
        int length = results.length();
        if (length <= 0) {
            return null;
        }

        // The loop stops at the first entry with contentRespStat 0. When none matches, jsonObject
        // keeps the last element, so the null check below only reacts to that element.
        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {
            jsonObject = results.optJSONObject(i);
            if (jsonObject.optInt(RESP_STAT, -1) == 0) {
                break;
            }
        }
        if (jsonObject == null) {
            return null;
        }

        String date = jsonObject.optString("date", "");
        String time = jsonObject.optString("time", "");
        String content = jsonObject.optString("content", "");
        int date_type = jsonObject.optInt("date_type", -1);
        String cmd = jsonObject.optString("cmd", "");
        String endDate = jsonObject.optString("endtime", "");
        String periodType = jsonObject.optString("period", "");

        map.put("time", time);
        map.put("content", content);
        // date_type is stored as a decimal string, so an absent value becomes "-1".
        map.put("date_type", date_type + "");
        map.put("cmd", cmd);
        map.put("endtime", endDate);
        map.put("period", periodType);
        String svrTime = json.optString(SYS_TIME);
        // optString returns "" for a missing sys_time, so svrtime is added only when the response
        // carries one.
        if (!svrTime.isEmpty()) {
            map.put("svrtime", svrTime);
        }
        String endTime = null;

        if (!TextUtils.isEmpty(date)) {
            // Removing the separators turns a value shaped like YYYY-MM-DD into YYYYMMDD, which is
            // the yyyyMMdd pattern parsed below.
            date = date.replace("|", "").replace("-", "");
            // Date types other than -1, 0 and 1 keep the stripped digits as the date and get no
            // end date from this field.
            if (date_type != -1 && date_type != 0 && date_type != 1) {
                endTime = null;
            } else {
                Calendar calendar = null;

                try {
                    DateFormat df = new SimpleDateFormat("yyyyMMdd");

                    // The calendar starts at the current date. If parsing fails, the catch leaves
                    // it unchanged, and the date written below is today's.
                    calendar = Calendar.getInstance();// 获取当前日期
                    // For type 1 the field holds a start and an end joined by ':'. Text after the
                    // colon becomes endTime, unless the colon is the last character.
                    if (date_type == 1) {
                        int index = date.indexOf(':');
                        if (index != date.length() - 1) {
                            endTime = date.substring(index + 1, date.length());
                        }

                        // The start keeps its trailing colon. DateFormat.parse(String) reads only
                        // the leading yyyyMMdd part, so the extra character is ignored.
                        date = date.substring(0, index + 1);
                    }

                    calendar.setTime(df.parse(date));
                } catch (ParseException e) {
                    Log.w(TAG, "parseCalendarResult error: " + e.getMessage());
                }

                if (calendar != null) {
                    // The date is rebuilt as year-month-day without zero padding, adding 1 because
                    // Calendar.MONTH is zero-based. Month index 0 and day 5 end as "...-1-5".
                    date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                }

                if (calendar != null && endTime != null) {
                    Log.d(TAG, "endTime: " + endTime);
                    DateFormat df = new SimpleDateFormat("yyyyMMdd");
                    // This parse sits outside the try, so an end part that is not yyyyMMdd
                    // propagates ParseException to the caller.
                    calendar.setTime(df.parse(endTime));

                    endTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
        } else {
            Date myDate = new Date();
            // 计算与当前时间相差的分钟数
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.CHINA);
            long offset = 0;
            try {
                offset = (myFormatter.parse(date + time).getTime() - myDate.getTime()) / (1000 * 60);
            } catch (ParseException e) {
            }
            while (offset < 0) {
                offset += 24 * 60;
            }
        }

        // date now holds the reformatted date for types -1, 0 and 1, or the stripped digits for
        // other types. It stays "" when the field was empty.
        map.put("date", date);
        Log.i(TAG, "enddate: " + endTime);
        // put endDate
        if (TextUtils.isEmpty(endTime)) {
            endTime = jsonObject.optString("enddate", "");
            map.put("endDate", endTime);
        } else {
            map.put("endDate", endTime);
        }

        return map;
    }

    /**
     * 从dumi获取闹钟结果
     *
     * @return HashMap
     */
    public static HashMap parseCalendarResultFormDumi(String response) throws Exception {
        // Expects result.nlu.slots to be present, since the chained optJSONObject calls
        // dereference each level. It returns cmd, svrtime, content, time, date_type and date, and
        // date or cmd may be null.
        Log.i(TAG, "parseCalendarResultFormDumi... ");

        HashMap hashMap = new HashMap();

        JSONObject json = new JSONObject(response);
        // time is read as epoch milliseconds (0 when missing) and formatted in the device's
        // default time zone.
        long timestamp = json.optLong("time");
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String svrTime = sdf.format(date);

        JSONObject result = json.optJSONObject("result").optJSONObject("nlu");
        JSONObject slots = result.optJSONObject("slots");
        String content = slots.optString("event_title");
        String remindType = slots.optString("remind_type");
        // Any non-empty remind_type replaces the event title with a fixed alarm label.
        if (!StringUtil.isEmpty(remindType)) {
            content = "闹钟";
        }
        String cmd = slots.optString("action");

        // action create becomes add and list becomes view. delete and any other value pass through
        // unchanged. With no action, the two known intent values map to add or view, and otherwise
        // cmd stays "".
        if (!StringUtil.isEmpty(cmd)) {
            switch (cmd) {
                case "create":
                    cmd = "add";
                    break;
                case "list":
                    cmd = "view";
                    break;
                case "delete":
                    break;
            }
        } else {
            String intent = slots.optString("intent");
            if (!StringUtil.isEmpty(intent)) {
                switch (intent) {
                    case "设置":
                        cmd = "add";
                        break;
                    case "管理":
                        cmd = "view";
                        break;
                }
            }
        }

        String timeQuery = slots.optString("remind_time_data");
        if (!StringUtil.isEmpty(timeQuery)) {
            // remind_time_data holds epoch seconds. Appending "000" to the string multiplies by
            // 1000, so "1700000000" becomes 1700000000000 ms. A non-numeric value throws
            // NumberFormatException.
            timeQuery += "000";
            Date remindTime = new Date(Long.valueOf(timeQuery));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeQuery = timeFormat.format(remindTime);
        }

        String remindTimeType = slots.optString("remind_time_type");

        String timeParams = slots.optString("remind_time");
        // Backslashes are stripped so that an escaped JSON string nested in the slot can be parsed
        // as an object.
        timeParams = timeParams.replace("\\", "");

        String time = timeQuery;
        String remindDate = null;
        int dateType = -1;

        // All date logic runs only when remind_time is present. Without it, date_type stays -1,
        // date stays null and time is the formatted remind_time_data.
        if (!StringUtil.isEmpty(timeParams)) {
            JSONObject jsonObject = new JSONObject(timeParams);

            String apm = jsonObject.optString("apm");
            // This re-reads the raw seconds, because timeQuery was overwritten above with an
            // HH:mm:ss string.
            timeQuery = slots.optString("remind_time_data");
            // This branch runs for any time type other than abstime (case-insensitive). It
            // rebuilds the time from hour and minute, so hour "3", apm "pm" and minute "+5" give
            // "15:05:00", and a missing minute gives "15:00:00". An abstime reminder keeps the
            // time formatted from remind_time_data.
            if (StringUtil.isEmpty(remindTimeType) || !"abstime".equalsIgnoreCase(remindTimeType)) {
                StringBuilder paramsBuilder = new StringBuilder();
                String hour = jsonObject.optString("hour");
                String minute = jsonObject.optString("minute");
                if (!StringUtil.isEmpty(hour)) {
                    if (!StringUtil.isEmpty(apm) && "pm".equalsIgnoreCase(apm) && Integer.valueOf(hour) < 12) {
                        hour = String.valueOf(Integer.valueOf(hour) + 12);
                    }

                    paramsBuilder.append(String.format("%02d", Integer.valueOf(hour)));
                    paramsBuilder.append(":");
                    if (!StringUtil.isEmpty(minute)) {
                        minute = minute.replace("+", "");
                        paramsBuilder.append(String.format("%02d", Integer.valueOf(minute)));
                        paramsBuilder.append(":");
                        paramsBuilder.append("00");
                    } else {
                        paramsBuilder.append("00:00");
                    }
                } else {
                    paramsBuilder = null;
                }

                if (paramsBuilder != null) {
                    time = paramsBuilder.toString();
                }
            }

            // dateType is assigned in sequence, with later rules overriding earlier ones. An hour
            // or day sets 0, week plus repeat sets 4, the repeat switch refines it, and weekend
            // finally forces 4.
            if (!StringUtil.isEmpty(jsonObject.optString("hour"))) {
                dateType = DATE_TYPE_0;
            }

            String day = jsonObject.optString("day");
            if (!StringUtil.isEmpty(day)) {
                // With a day set, the calendar date comes from remind_time_data as yyyy-MM-dd, and
                // it is null when that field is absent.
                if (!StringUtil.isEmpty(timeQuery)) {
                    timeQuery += "000";
                    Date remindTime = new Date(Long.valueOf(timeQuery));
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    remindDate = sdf.format(remindTime);
                } else {
                    remindDate = null;
                }

                dateType = DATE_TYPE_0;
            }

            String week = jsonObject.optString("week");
            String repeat = jsonObject.optString("repeat");

            if (!StringUtil.isEmpty(week) && !StringUtil.isEmpty(repeat)) {
                dateType = DATE_TYPE_4;
                remindDate = week;
            } else {
                // An ask_time status with day "0" and no weekly repeat clears cmd to null, unless
                // it already reads overranging.
                if ("ask_time".equalsIgnoreCase(slots.optString("status"))
                    && !StringUtil.isEmpty(day) && day.equalsIgnoreCase("0")) {
                    if (!cmd.equalsIgnoreCase("overranging")) {
                        cmd = null;
                    }
                }
            }

            String month = jsonObject.optString("month");
            if (!StringUtil.isEmpty(repeat)) {
                switch (repeat) {
                    case "day":
                        dateType = DATE_TYPE_5;
                        break;
                    case "week":
                        if (!StringUtil.isEmpty(week)) {
                            remindDate = week;
                        }

                        dateType = DATE_TYPE_4;
                        break;
                    case "year":
                        // Yearly dates join the month with a two-digit day, so month "3" and day
                        // "7" give "307". day must be numeric here or Integer.valueOf throws.
                        remindDate = month + String.format("%02d", Integer.valueOf(day));
                        dateType = DATE_TYPE_2;
                        break;
                    case "weekday":
                        // Weekdays are encoded as the numbers 1 to 5, matching the "6,7" used for
                        // weekends below.
                        remindDate = "1,2,3,4,5";
                        dateType = DATE_TYPE_4;
                        break;
                    case "month":
                        // Monthly reminders store the raw day-of-month text as the date.
                        remindDate = day;
                        dateType = DATE_TYPE_3;
                        break;
                }
            }

            String specialDay = jsonObject.optString("special_day");
            if (!StringUtil.isEmpty(specialDay)) {
                if ("weekend".equalsIgnoreCase(specialDay)) {
                    remindDate = "6,7";
                    dateType = DATE_TYPE_4;
                }
            }

            // "000" is appended only when remind_time_data is present, so a missing value stays
            // empty and yields no date.
            timeQuery = slots.optString("remind_time_data");
            // Here the "000" suffix makes timeQuery milliseconds, and the fallback date below
            // relies on that. A reminder with a remind_type more than 24 hours (86,400,000 ms)
            // ahead and dateType 0 is marked overranging.
            if (!StringUtil.isEmpty(timeQuery)) {
                timeQuery += "000";
                long nowtime = System.currentTimeMillis();
                Long timeMill = Long.valueOf(timeQuery);
                if (!StringUtil.isEmpty(remindType)) {
                    if (timeMill - nowtime > 24 * 60 * 60 * 1000 && dateType == DATE_TYPE_0) {
                        cmd = "overranging";
                    }
                }
            }

            // When no rule above produced a date, it falls back to the remind_time_data day
            // formatted as yyyy-MM-dd.
            if (StringUtil.isEmpty(remindDate) && !StringUtil.isEmpty(timeQuery)) {
                Date remindTime = new Date(Long.valueOf(timeQuery));
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                remindDate = sdf.format(remindTime);
            }

            // A lunar special calendar sets cmd to lunar. Because this runs last, it overrides
            // overranging and the null set earlier.
            day = jsonObject.optString("special_calendar");
            if (!StringUtil.isEmpty(day)) {
                if ("lunar".equalsIgnoreCase(day)) {
                    cmd = "lunar";
                }
            }
        }

        // HashMap accepts null values, so cmd and date may be stored as null for callers to check.
        hashMap.put("cmd", cmd);
        hashMap.put("svrtime", svrTime);
        hashMap.put("content", content);
        hashMap.put("time", time);
        hashMap.put("date_type", String.valueOf(dateType));
        hashMap.put("date", remindDate);

        return hashMap;
    }

    /**
     * 音乐搜索结果
     *
     * @return HashMap
     */
    public static HashMap parseMusicResult(String response) throws Exception {
        // Unlike parseCalendarResult, this needs final_result to be present, because length() is
        // called on it without a null check.
        Log.i(TAG, "parseMusicResult... ");

        HashMap hashMap = new HashMap();

        JSONObject json = new JSONObject(response);
        JSONArray results = json.optJSONArray(FINAL_RESULT);
        int length = results.length();
        if (length <= 0) {
            return null;
        }
        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {
            jsonObject = results.optJSONObject(i);
            if (jsonObject.optInt(RESP_STAT, -1) == 0) {
                break;
            }
        }
        if (jsonObject == null) {
            return null;
        }
        String resultName = jsonObject.optString(RESULT_NAME);

        // An entry with an empty result_name returns the empty map rather than null.
        if (!TextUtils.isEmpty(resultName)) {
            String musician = jsonObject.optString("musician");
            String music = jsonObject.optString("music");
            String music_cmd = jsonObject.optString("music_cmd");
            String music_recommend = jsonObject.optString("music_recommend");
            // 歌手或者歌名有时候为"null"
            if (!TextUtils.isEmpty(musician) && !music_cmd.equals("play")) {
                return null;
            }
            if (!TextUtils.isEmpty(musician) && !"null".equals(musician)) {
                hashMap.put("musician", musician);
            } else {
                hashMap.put("musician", "");
            }
            if (!TextUtils.isEmpty(music) && !"null".equals(music)) {
                hashMap.put("music", music);
            } else {
                hashMap.put("music", "");
            }
            if (!TextUtils.isEmpty(music_recommend) && !"null".equals(music_recommend)) {
                hashMap.put("music_recommend", music_recommend);
            } else {
                hashMap.put("music_recommend", "");
            }
        }
        return hashMap;
    }

    /**
     * Builds a trip object with trip_from, trip_to and trip_mode from the selected entry. It needs
     * final_result to be present.
     */
    public static JSONObject parseTrip2JSon(String response) throws Exception {
        Log.i(TAG, "parseTrip2JSon... ");

        JSONObject json = new JSONObject(response);

        JSONArray results = json.optJSONArray(FINAL_RESULT);
        int length = results.length();
        if (length <= 0) {
            return null;
        }
        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {
            jsonObject = results.optJSONObject(i);
            if (jsonObject.optInt(RESP_STAT, -1) == 0) {
                break;
            }
        }
        if (jsonObject == null) {
            return null;
        }
        String resultName = jsonObject.optString(RESULT_NAME);

        if (!TextUtils.isEmpty(resultName)) {
            String resultType = jsonObject.optString(RESULT_TYPE);
            if (!TextUtils.isEmpty(resultType)) {
                if (resultType.equals(RESULT_TYPE_XML)) {
                }
            }
        }
        JSONObject trip = new JSONObject();
        final String desc = jsonObject.optString(DESCRIPTION);

        String from = jsonObject.optString("trip_from");
        String to = jsonObject.optString("trip_to");
        // Missing endpoints are stored as "", since optString returns "" for absent keys.
        trip.put("trip_from", from);
        trip.put("trip_to", to);

        // Only the three exact Chinese description strings map to automobile, train or flight. Any
        // other description makes the method return null, even though the endpoints were set.
        if (desc.equals("出行-客车")) {
            trip.put("trip_mode", "automobile");
        } else if (desc.equals("出行-列车")) {
            trip.put("trip_mode", "train");
        } else if (desc.equals("出行-航班")) {
            trip.put("trip_mode", "flight");
        } else {
            trip = null;

        }

        return trip;
    }

    /**
     * The encyclopedia entry (title, url, summary, image, speech) of the first answered final
     * result; null when there is none.
     */
    public static JSONObject parseBaike2JsonObj(String response) throws Exception {
        // Unlike the other parsers, this tolerates a missing final_result and non-object elements.
        // It returns the matching entry from the parsed array unchanged.
        JSONArray results = new JSONObject(response).optJSONArray(FINAL_RESULT);
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject jsonObject = results.optJSONObject(i);
            if (jsonObject != null && jsonObject.optInt(RESP_STAT, -1) == 0) {
                return jsonObject;
            }
        }
        return null;
    }

    // 使用Android原生方法解析XML
    public static JSONObject parseWeatherXML2JSonArray(String response) throws Exception {
        // Produces {city, url, weatherarray} from XML stored in the entry field whose name is
        // given by result_name. It needs final_result to be present.
        Log.i(TAG, "parseWeatherXML2JSonArray...");

        JSONObject json = new JSONObject(response);
        JSONArray results = json.optJSONArray(FINAL_RESULT);
        int length = results.length();
        if (length <= 0) {
            return null;
        }
        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {
            jsonObject = results.optJSONObject(i);
            if (jsonObject.optInt(RESP_STAT, -1) == 0) {
                break;
            }
        }
        if (jsonObject == null) {
            return null;
        }

        String resultName = jsonObject.optString(RESULT_NAME);

        String xmlString = null;
        if (!TextUtils.isEmpty(resultName)) {
            xmlString = jsonObject.optString(resultName);
            String resultType = jsonObject.optString(RESULT_TYPE);
            // Unless result_type is exactly xml, xmlString stays null. StringReader then throws
            // inside the try, and the method returns null.
            if (TextUtils.isEmpty(resultType) || !resultType.equals(RESULT_TYPE_XML)) {
                xmlString = null;
            }
        }

        XmlPullParser xmlParser = Xml.newPullParser();

        JSONArray list = null;
        JSONObject day = null;

        JSONObject top = new JSONObject();

        try {
            xmlParser.setInput(new StringReader(xmlString));
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new JSONArray();
                        // The city comes from the first final_result element's place field,
                        // whatever entry was selected above.
                        top.put("city", results.optJSONObject(0).optString("place"));
                        break;
                    case XmlPullParser.START_TAG:
                        if ("url".equals(xmlParser.getName())) {
                            // nextText reads the element's text and moves to its end tag, so these
                            // leaf elements never reach the END_TAG case.
                            top.put("url", xmlParser.nextText());
                        }
                        if ("day".equals(xmlParser.getName())) {
                            // A day object is opened on <day>, filled by its child tags and
                            // appended on </day>. A child tag met outside a day element throws,
                            // making the whole result null.
                            day = new JSONObject();
                        }

                        if ("low".equals(xmlParser.getName())) {
                            day.put("low", xmlParser.nextText());
                        }

                        if ("high".equals(xmlParser.getName())) {
                            day.put("high", xmlParser.nextText());
                        }
                        if ("date".equals(xmlParser.getName())) {
                            day.put("date", xmlParser.nextText());
                        }
                        if ("days".equals(xmlParser.getName())) {
                            day.put("days", xmlParser.nextText());
                        }
                        if ("week".equals(xmlParser.getName())) {
                            day.put("week", xmlParser.nextText());
                        }
                        if ("daydescription".equals(xmlParser.getName())) {
                            day.put("daydescription", xmlParser.nextText());
                        }
                        if ("nightdescription".equals(xmlParser.getName())) {
                            day.put("nightdescription", xmlParser.nextText());
                        }
                        if ("description".equals(xmlParser.getName())) {
                            day.put("description", xmlParser.nextText());
                        }
                        if ("wind".equals(xmlParser.getName())) {
                            day.put("wind", xmlParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("day".equals(xmlParser.getName())) {
                            list.put(day);
                            day = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
            top.put("weatherarray", list);
        } catch (Exception e) {
            Log.w(TAG, "parseWeatherXML2JSonArray error: " + e.getMessage());
            top = null;
        }

        return top;
    }
}
