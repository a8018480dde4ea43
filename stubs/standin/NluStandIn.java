// Stand-in for the cloud's understanding of a command (the speech server's /lasf/nlp, served by
// CloudServerStandIn and read by LasfCloudAdapter): plain word rules, a few per focus, give the
// cloud's form {focus, operation, object, ...}, each field taken from the words ("给张三发短信说明天见",
// "倒计时五分钟", "明天上午十点提醒我开会", "导航到天安门", ...). Media and websites get a search
// link for the words named; anything no rule knows is chat ("all"/"chat"), which the app answers
// with the AI chat. An empty command has no focus.
package standin;

import android.provider.AlarmClock;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.GameSoundSkill;

public class NluStandIn {
    /** A number in digits or Chinese numerals. */
    private static final String N = "[零一二两三四五六七八九十\\d]+";
    /** A clock time: "七点", "下午3点半", "七点十五(分)". */
    private static final String TIME = "(上午|早上|下午|晚上)?(" + N + ")[点:：](半|" + N + ")?";
    /** Spoken permission names and the keys of the phone's permission screens. */
    private static final String[][] PERMISSIONS = {{"相机", "camera"}, {"位置", "location"}, {"定位", "location"},
            {"麦克风", "record_audio"}, {"录音", "record_audio"}, {"通讯录", "access_contacts"}, {"联系人", "access_contacts"},
            {"短信", "access_sms"}, {"日历", "access_calendar"}, {"电话", "call"}, {"通知", "post_notifications"}};
    /** Settings screens by name ("打开蓝牙设置"). */
    private static final String[][] SETTINGS = {{"蓝牙", Settings.ACTION_BLUETOOTH_SETTINGS}, {"WLAN", Settings.ACTION_WIFI_SETTINGS},
            {"WiFi", Settings.ACTION_WIFI_SETTINGS}, {"位置", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
            {"显示", Settings.ACTION_DISPLAY_SETTINGS}, {"声音", Settings.ACTION_SOUND_SETTINGS}, {"应用", Settings.ACTION_APPLICATION_SETTINGS}};
    /** Message read-out switches, longest name first. */
    private static final String[][] NOTIFY = {{"微信来电播报", "Notify_WXCall"}, {"群消息播报", "Notify_Group"},
            {"无文字播报", "Notify_NoText"}, {"消息播报", "Notify"}};
    /** Switches by name ("打开振动") and their settings rules. */
    private static final String[][] SWITCHES = {{"响铃模式", "RingMode"}, {"静音模式", "SilentMode"}, {"振动", "VibrationMode"},
            {"定位", "Location"}, {"自动调节亮度", "AdaptiveBrightness"}};
    /** Languages and their codes on the web translator. */
    private static final String[][] LANGUAGES = {{"英", "en"}, {"日", "jp"}, {"韩", "kor"}, {"法", "fra"}, {"德", "de"}, {"俄", "ru"}};

    /** The understanding of the request's "cmd", with the words as "rawText". */
    static JSONObject nlu(String cmd) {
        String text = cmd == null ? "" : cmd.trim();
        try {
            return text.isEmpty() ? new JSONObject() : understand(text).put("rawText", text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject understand(String t) throws Exception {
        Matcher m;
        String onOff = t.matches("^(打开|开启).*") ? "On" : t.matches("^(关闭|关掉).*") ? "Off" : null;
        if ((m = match(t, "^给(.+?)发(?:条|个)?(?:短信|消息|信息)(?:说|内容是)?(.*)$")) != null) {
            return result("message", "send", new JSONObject().put("contacts", named(m.group(1))).put("content", m.group(2)));
        } else if (match(t, "^发(?:条|个)?短信$") != null) {
            return result("contacts", "sms", "");
        } else if (match(t, "(读|念|查看|看看)(一下)?(我的)?(新|未读)?的?短信") != null) {
            return result("sms", "read", "");
        } else if ((m = match(t, "^(?:打电话给|呼叫)(.+)$|^给(.+?)打(?:个)?电话$")) != null) {
            return result("contacts", "call", named(m.group(1) != null ? m.group(1) : m.group(2)));
        } else if ((m = match(t, "^(?:查一下|查找)?(.+?)的(?:电话|手机)(?:号码?)?(?:是多少)?$")) != null) {
            return result("contacts", "query", named(m.group(1)));
        } else if (match(t, "^(?:关掉|关闭|取消).*闹钟$") != null) {
            // The dismissal by whichever clock app the phone has, of the alarm at the time named (else the clock's choice).
            JSONObject intent = new JSONObject().put("appName", "时钟").put("action", AlarmClock.ACTION_DISMISS_ALARM).put("limitedApp", false)
                    .put("startType", "activity").put("speechReply", "好的").put("displayReply", "正在关闭闹钟");
            if ((m = match(t, TIME)) != null) {
                int[] time = time(m);
                intent.put("extraData", new JSONArray().put(extra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, "string", AlarmClock.ALARM_SEARCH_MODE_TIME))
                        .put(extra(AlarmClock.EXTRA_HOUR, "int", time[0])).put(extra(AlarmClock.EXTRA_MINUTES, "int", time[1])))
                        .put("displayReply", String.format(Locale.ROOT, "正在关闭%d:%02d的闹钟", time[0], time[1]));
            }
            return result("deep_control", "open", new JSONObject().put("intentDirect", new JSONArray().put(intent))).put("subFocus", "alarm");
        } else if ((t.contains("闹钟") || t.contains("叫我")) && (m = match(t, TIME)) != null) {
            int[] time = time(m);
            return result("clock_alarm", "add", new JSONObject().put("hour", time[0]).put("minutes", time[1])
                    .put("msg", t.contains("叫我") ? t.substring(t.indexOf("叫我") + 2) : ""));
        } else if (t.contains("计时")) {
            JSONObject length = new JSONObject();
            for (m = Pattern.compile("(" + N + ")个?(小时|钟头|分|秒)").matcher(t); m.find(); ) {
                length.put("分".equals(m.group(2)) ? "minutes" : "秒".equals(m.group(2)) ? "second" : "hour", number(m.group(1)));
            }
            return result("clock_timer", "add", length);
        } else if ((m = match(t, "提醒我(.+)$")) != null) {
            Calendar day = day(t);
            JSONObject event = new JSONObject().put("year", day.get(Calendar.YEAR)).put("month", day.get(Calendar.MONTH) + 1)
                    .put("day", day.get(Calendar.DAY_OF_MONTH)).put("title", m.group(1));
            if ((m = match(t, TIME)) != null) {
                int[] time = time(m);
                event.put("hour", time[0]).put("minutes", time[1]);
            }
            return result("calendar_event", "add", event);
        } else if (match(t, "(有什么|有哪些|查看|查询|看看).*(安排|日程)") != null) {
            JSONObject intent = new JSONObject().put("focusDate", String.format(Locale.ROOT, "%tF", day(t)));
            return result("reminder", "reminder_query", "").put("semantic", new JSONObject().put("intent", intent));
        } else if ((m = match(t, "^(?:查一下|查查|看看)?(.*?)的?天气")) != null) {
            String city = m.group(1).replaceAll("今天|明天|后天|的", "");
            return result("weather", "query", new JSONObject().put("locationType", city.isEmpty() ? "default" : "city").put("city", city));
        } else if (t.contains("文档") && match(t, "总结|润色|翻译|分析|处理|写") != null) {
            return result("doc", "process", "");
        } else if ((m = match(t, "^把(.+)翻译成(.+?)[文语]?$|^(.+)用(.+?)[文语]怎么说$")) != null) {
            String words = m.group(1) != null ? m.group(1) : m.group(3), language = m.group(1) != null ? m.group(2) : m.group(4);
            return result("translate", "translate", new JSONObject().put("fromLanguage", "中文").put("fromLanguageCode", "zh")
                    .put("fromLanguageText", words).put("toLanguage", language + "语").put("toLanguageCode", lookUp(LANGUAGES, language)));
        } else if ((m = match(t, "^(?:导航|带我)(?:到|去)(.+)$")) != null) {
            return result("map", "navigation", new JSONObject().put("toAddress", m.group(1)));
        } else if (match(t, "^(?:打开)?地图$") != null) {
            return result("map", "open", "");
        } else if ((m = match(t, "^附近的(.+)$")) != null) {
            return result("map", "poiSearch", new JSONObject().put("keywords", m.group(1)));
        } else if ((m = match(t, "^(?:我要|帮我)?[打叫](?:个|辆)?(专车|快车|顺风车|车)(?:去|到)?(.*)$")) != null) {
            JSONObject trip = new JSONObject().put("to_address", m.group(2)).put("car_type", "车".equals(m.group(1)) ? "" : m.group(1));
            return result("taxi", "taxi", new JSONObject().put("operation", "taxi").put("intent", new JSONArray().put(trip)));
        } else if (match(t, "(找|定位)(一下)?(我的)?手机|手机在哪") != null) {
            return result("locatephone", "locate", "");
        } else if ((m = match(t, "(?:中央|CCTV|cctv)-?(" + N + ")(?:台|套)?")) != null) {
            String channel = "cctv" + number(m.group(1));
            JSONObject intent = new JSONObject().put("packageName", "tv.newtv.minilive").put("speechReply", "正在打开" + m.group())
                    .put("displayReply", "正在打开" + m.group())
                    .put("extraData", new JSONArray().put(new JSONObject().put("key", "channel").put("valueType", "string").put("value", channel)));
            return result("liveTv", "play", new JSONObject().put("channelId", channel).put("intent", intent));
        } else if ((m = match(t, "^(?:播放|看看|来点|我想看|我要看|听听?)?(.{0,4}?)的?新闻$")) != null) {
            return result("news", "list", new JSONObject().put("channel", m.group(1)).put("keyword", ""));
        } else if ((m = match(t, "^(?:我想听|我要听|听|播放|讲)(?:一个|个)?(.*?)的?(故事|有声书|评书|相声|儿歌)$")) != null) {
            String title = m.group(1).isEmpty() ? m.group(2) : m.group(1);
            return media("audio_fm", "ximalayaertong", "https://www.ximalaya.com/so/" + URLEncoder.encode(title, "UTF-8"));
        } else if ((m = match(t, "^(?:我想看|我要看|看|播放)(?:电影|电视剧|动画片|综艺)(.+)$|^(?:我想看|我要看)(.+)$")) != null) {
            String title = m.group(1) != null ? m.group(1) : m.group(2);
            return media("video", "腾讯视频", "https://v.qq.com/x/search/?q=" + URLEncoder.encode(title, "UTF-8"));
        } else if ((m = match(t, "^(?:播放|我想听|我要听|听|来一首|放一首)(?:(.+?)的)?(.*)$")) != null) {
            String song = m.group(2).matches("歌曲?|音乐|") ? "" : m.group(2);
            return result("audio_music", "play", new JSONObject().put("singer", m.group(1) == null ? "" : m.group(1)).put("song", song))
                    .put("subFocus", "play");
        } else if ((m = match(t, "^打开(.+?)设置$")) != null && !lookUp(SETTINGS, m.group(1)).isEmpty()) {
            JSONObject intent = new JSONObject().put("appName", "设置").put("packageName", "com.android.settings")
                    .put("action", lookUp(SETTINGS, m.group(1))).put("startType", "activity")
                    .put("speechReply", "好的").put("displayReply", "正在打开" + m.group(1) + "设置");
            return result("deep_control", "open", new JSONObject().put("intentDirect", new JSONArray().put(intent))).put("subFocus", "settings");
        } else if (onOff != null && (m = match(t, "^..(响铃模式|静音模式|振动|定位|自动调节亮度)$")) != null) {
            return result("systemSet", lookUp(SWITCHES, m.group(1)) + "_" + onOff, "");
        } else if (t.contains("秒表")) {
            return result("systemSet", "Stopwatch", "");
        } else if ((m = match(t, "音量|声音|亮度")) != null) {
            Matcher percent = match(t, "百分之(" + N + ")|(\\d+)%");
            int value = percent == null ? 20 : number(percent.group(1) != null ? percent.group(1) : percent.group(2));
            boolean to = percent != null && match(t, "[到至为]") != null;
            JSONObject extras = match(t, "最大|最亮|最高") != null ? level("Absolute", 100) : match(t, "最小|最暗|最低") != null ? level("Absolute", 0)
                    : level(to ? "Absolute" : "Addition", to || match(t, "小|低|暗|减|降") == null ? value : -value);
            if (!"亮度".equals(m.group())) {
                extras.put("sound", t.contains("铃声") ? "SoundRing" : t.contains("通知") ? "SoundNotice" : t.contains("闹钟") ? "SoundAlarm"
                        : t.contains("通话") ? "SoundCall" : "SoundMedia");
            }
            return result("systemSet", "亮度".equals(m.group()) ? "BrightnessControl" : "VolumeControl", "").put("extras", extras);
        } else if ((m = match(t, "^(?:打开|管理|设置)?(?:(.+?)的)?(\\S{0,3}?)权限(?:设置|管理)?$")) != null) {
            String permission = lookUp(PERMISSIONS, m.group(2));
            String app = m.group(1) != null ? m.group(1) : permission.isEmpty() && !m.group(2).isEmpty() ? m.group(2) : null;
            if (app == null) {
                return result("systemSet", permission.isEmpty() ? "ManagePermission_Main" : "ManagePermission_Perm", "")
                        .put("permission", permission).put("permissionName", m.group(2));
            }
            // No package candidates of the cloud's own: the phone finds the app by its name.
            JSONObject object = new JSONObject().put("inputAppName", app).put("package", new JSONArray());
            if (!permission.isEmpty()) {
                object.put("permsion", permission).put("inputPermissionName", m.group(2));
            }
            return result("deep_control", "open", object).put("subFocus", "permission");
        } else if (match(t, "(检查|检测)(一下)?更新|升级(语音助手|乐语音|小天)") != null) {
            return result("systemSet", "LeVoice_Update", "");
        }
        for (String[] notify : NOTIFY) {
            if (onOff != null && t.contains(notify[0])) {
                return result("systemSet", notify[1] + "_" + onOff, "");
            }
        }
        GameSoundSkill game = new GameSoundSkill();
        for (int i = 0; i < game.commandNames.length; i++) {
            String name = game.commandNames[i];
            if (t.contains(name) || t.contains(name.replace("开启", "打开")) || t.contains(name.replace("打开", "开启"))) {
                return result("systemSet", game.commandKeys[i], "");
            }
        }
        if (onOff != null && (m = match(t, "^..(?:到|成)?(变声器?|.{2,3}(?<!语)音)$")) != null) {
            return result("game_transVoice", "On".equals(onOff) ? "enable" : "disable",
                    new JSONObject().put("timbre", m.group(1).startsWith("变声") ? "" : m.group(1)));
        } else if ((m = match(t, "^卸载(.+)$")) != null) {
            return result("deep_control", "open", new JSONObject().put("inputAppName", m.group(1))).put("subFocus", "uninstaller");
        } else if (onOff != null && (m = match(t, "^..(.*(?:灯|空调|窗帘|电视|风扇|加湿器|净化器|扫地机器人))$")) != null) {
            return result("smart_home", "list", new JSONObject().put("reply_text", m.group(1) + ("On".equals(onOff) ? "已打开" : "已关闭")));
        } else if ((m = match(t, "^(?:打开|访问|进入)(.+?)(?:网站|官网|网页)$")) != null) {
            String site = m.group(1);
            return result("was", "web", new JSONArray().put(new JSONObject().put("name", site)
                    .put("url", site.contains(".") ? site : "https://www.baidu.com/s?wd=" + URLEncoder.encode(site, "UTF-8"))));
        } else if ((m = match(t, "^(?:下载|安装)(?:一下)?(.+?)(?:应用|软件|APP|app)?$")) != null) {
            return result("app", "download", named(m.group(1)));
        } else if ((m = match(t, "^(退出|关闭|关掉)(.+?)(应用|程序)?$")) != null && (m.group(3) != null || "退出".equals(m.group(1)))) {
            return result("app", "exit", named(m.group(2)));
        } else if (t.startsWith("打开") && t.length() > 2) {
            return result("app", "list", named(t.substring(2)));
        }
        return result("all", "chat", "");
    }

    private static Matcher match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m : null;
    }

    private static JSONObject result(String focus, String operation, Object object) throws JSONException {
        return new JSONObject().put("focus", focus).put("operation", operation).put("object", object);
    }

    private static JSONObject media(String focus, String player, String url) throws JSONException {
        return result(focus, "play", new JSONObject().put("mediaPlayer", player).put("playUrl", url)).put("subFocus", "play");
    }

    private static JSONObject level(String type, int percent) throws JSONException {
        return new JSONObject().put("relType", type).put("relPercent", percent);
    }

    /** One extra of an intent, as the cloud lists them: {key, valueType, value}. */
    private static JSONObject extra(String key, String type, Object value) throws JSONException {
        return new JSONObject().put("key", key).put("valueType", type).put("value", value);
    }

    /** One named entry, as the cloud lists contacts and apps: [{name}]. */
    private static JSONArray named(String name) throws JSONException {
        return new JSONArray().put(new JSONObject().put("name", name));
    }

    /** The value of the first row whose name begins the words, else "". */
    static String lookUp(String[][] table, String words) {
        for (String[] row : table) {
            if (words.startsWith(row[0])) {
                return row[1];
            }
        }
        return "";
    }

    /** The day the words name: "N月N日", 明天, 后天; else today. */
    private static Calendar day(String t) {
        Calendar day = Calendar.getInstance();
        Matcher m = match(t, "(" + N + ")月(" + N + ")[日号]");
        if (m != null) {
            day.set(Calendar.MONTH, number(m.group(1)) - 1);
            day.set(Calendar.DAY_OF_MONTH, number(m.group(2)));
        } else {
            day.add(Calendar.DAY_OF_MONTH, t.contains("后天") ? 2 : t.contains("明天") ? 1 : 0);
        }
        return day;
    }

    /** {hour, minutes} of a TIME match; 下午 and 晚上 count from noon. */
    private static int[] time(Matcher m) {
        int hour = number(m.group(2));
        if (m.group(1) != null && (m.group(1).equals("下午") || m.group(1).equals("晚上")) && hour < 12) {
            hour += 12;
        }
        return new int[]{hour, m.group(3) == null ? 0 : "半".equals(m.group(3)) ? 30 : number(m.group(3))};
    }

    /** A number in digits or Chinese numerals up to 99 ("7", "七", "十五", "二十", "零五"). */
    static int number(String s) {
        if (Character.isDigit(s.charAt(0))) {
            return Integer.parseInt(s);
        }
        s = s.replace('两', '二').replaceFirst("^零(.)", "$1");
        String digits = "零一二三四五六七八九";
        int ten = s.indexOf('十');
        if (ten < 0) {
            return digits.indexOf(s.charAt(0));
        }
        return (ten == 0 ? 1 : digits.indexOf(s.charAt(0))) * 10 + (ten == s.length() - 1 ? 0 : digits.indexOf(s.charAt(ten + 1)));
    }
}
