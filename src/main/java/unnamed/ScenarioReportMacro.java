/*
 * Builds and speaks a scenario report. prepareTask reads rule text and JSON params from the
 * skill's extras and appends optional parts according to the settings: the suggestion text,
 * traffic-restriction numbers fetched for the current location, buffered chat messages and a news
 * reminder. It queues one speech task and returns a ReportDialog that shows the text, and
 * MacroRunner then posts that task to the worker thread. When speech ends, one of two callbacks
 * runs. The plain callback calls runNext; the reminder callback instead starts recognition in the
 * floating window. On success the launch time is saved to shared preferences.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import com.baidu.location.BDLocation;
import com.lenovo.lasf.util.HttpConnectUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;
import com.lenovo.menu_assistant.base.lv_util.SharedPreferencesUtils;
import com.lenovo.menu_assistant.talktome.beans.LVTTMMessageBean;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ScenarioReportMacro extends MacroRunner {
    public ChatController chat;
    public SpeakCallback speakDoneCallback;
    /**
     * Used instead of speakDoneCallback when the news reminder is spoken. It starts recognition
     * and does not call runNext.
     */
    public SpeakCallback reminderDoneCallback;

    public ScenarioReportMacro() {
        super.tag = "MdScenarioReport";
        this.speakDoneCallback = new SpeakCallback() {
            @Override
            public void onDone() {
                try {
                    if (ScenarioReportMacro.this.isCancelled()) {
                        Log.d("MdScenarioReport", "macro cancelled");
                    } else {
                        // addTts queues only one task per report, so this call normally finds the
                        // queue empty and quits the worker thread.
                        ScenarioReportMacro.this.runNext();
                    }
                } catch (Exception e) {
                    Log.w("MdScenarioReport", e.getMessage());
                }
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onCancelled() {
            }
        };
        this.reminderDoneCallback = new SpeakCallback() {
            @Override
            public void onDone() {
                try {
                    if (ScenarioReportMacro.this.isCancelled()) {
                        Log.d("MdScenarioReport", "macro cancelled");
                        return;
                    }
                    // Gets the floating recognition view and starts listening; if there is no
                    // view, nothing happens.
                    RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
                    if (floatWindow == null) {
                        return;
                    }
                    floatWindow.startRecognition();
                } catch (Exception e) {
                    Log.w("MdScenarioReport", e.getMessage());
                }
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    @Override // unnamed.Skill
    public boolean requiresSpeech() {
        return true;
    }

    @Override // unnamed.MacroRunner
    public SkillResult prepareTask(ChatController controller) {
        Log.d("MdScenarioReport", "prepareTaskAndDialog()");
        String JSONStr;
        // isNetworkAllowed and getTrafficRestriction read the context from this field, and they
        // are only called after this assignment.
        this.chat = controller;
        ReportDialog dialog = null;
        try {
            // Null or malformed params make the JSONObject constructor below throw, and the catch
            // then returns without a dialog.
            String messageToSay = this.extras.getStringExtra("rule_text");
            JSONStr = this.extras.getStringExtra("params");
            JSONObject jsonObj = new JSONObject(JSONStr);
            String messageTmp = jsonObj.optString("tts");
            String messageSugg = jsonObj.optString("sugg");
            // The suggestion gets the prefix 今天 unless it already starts with it. An empty sugg
            // from optString becomes just 今天.
            if (!messageSugg.startsWith("今天")) {
                messageSugg = "今天" + messageSugg;
            }
            // Parts are joined with newlines: rule text A and tts B give A, a newline, then B.
            String spokenText = messageToSay + "\n" + messageTmp;
            if (Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_clothes")) {
                spokenText = spokenText + "\n" + messageSugg;
            }
            if (Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_trn")) {
                String restrictionMessage = getTrafficRestriction();
                if (!StringUtil.isEmpty(restrictionMessage)) {
                    spokenText = spokenText + "\n" + restrictionMessage;
                }
            }
            // the dialog shows the WeChat header but not the messages themselves
            String dialogTip = spokenText;
            if (Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_wechat")) {
                String wechatMessage = getWeChatMessages();
                if (!StringUtil.isEmpty(wechatMessage)) {
                    dialogTip = dialogTip + "\n" + AppContext.get().getString(R.string.scenario_report_wechat);
                    // spokenText is rebuilt from dialogTip, which is the old spokenText plus the
                    // header line, so speech gives the header followed by the messages.
                    spokenText = dialogTip + "\n" + wechatMessage;
                }
            }
            String saying = Settings.getScenesReportNewsCatalog();
            // The news reminder is added only when a catalog is chosen, the catalog is not the
            // "none" option and isNetworkAllowed agrees. The reminder then ends both the dialog
            // text and the speech.
            if (!StringUtil.isEmpty(saying) && !saying.equals(AppContext.get().getString(R.string.scenario_report_news_catalog_none)) && isNetworkAllowed()) {
                String reminder = AppContext.get().getString(R.string.scenario_report_news_reminder);
                dialogTip = dialogTip + "\n" + reminder;
                // This path passes reminderDoneCallback, so recognition starts after speaking; the
                // path below passes speakDoneCallback instead.
                addTts(controller, spokenText + "\n" + reminder, this.reminderDoneCallback);
                dialog = new ReportDialog(controller, this, dialogTip);
                SharedPreferencesUtils.saveLong(controller.getContext(), "com.lenovo.sp.latest.launch", System.currentTimeMillis());
                return dialog;
            }
            addTts(controller, spokenText, this.speakDoneCallback);
            dialog = new ReportDialog(controller, this, dialogTip);
            SharedPreferencesUtils.saveLong(controller.getContext(), "com.lenovo.sp.latest.launch", System.currentTimeMillis());
            return dialog;
        } catch (Exception e) {
            Log.w("MdScenarioReport", "prepareTaskAndDialog(): ", e);
            // Returns dialog as it stands, which is null unless the failure happened after the
            // dialog was created. Any task already queued stays in taskQueue.
            return dialog;
        }
    }

    /**
     * Appends a task to taskQueue under the lock. When MacroRunner posts it, the task speaks text
     * on the worker thread and passes callback to speak, which decides what runs next. Errors from
     * speak are only logged.
     */
    public final void addTts(final ChatController controller, final String text, final SpeakCallback callback) {
        synchronized (this.lock) {
            taskQueue.addLast(new MacroTask() {
                @Override // unnamed.MacroTask
                public void run() {
                    try {
                        controller.speak(text, true, callback);
                    } catch (Exception e) {
                        Log.w("MdScenarioReport", "addTts(): " + e);
                    }
                }
            });
        }
    }

    public final boolean isNetworkAllowed() {
        // Network type 4 is allowed without checking the setting; every other type defers to the
        // internet-report setting.
        if (NetworkUtils.getNetworkType(this.chat.getContext()) == 4) {
            return true;
        }
        return Settings.isEnableScenesReportInternet();
    }

    /**
     * Asks the location helper for a fix and waits up to 200 ms. It then queries a
     * traffic-restriction REST service with the coordinates and today's date, and formats the
     * returned number list together with the city. It returns null for an empty body, an errmsg
     * other than OK, an empty number or a parse error.
     */
    public final String getTrafficRestriction() {
        Log.d("MdScenarioReport", "getTRN()");
        // A local monitor whose only use is to wake this thread when the listener receives a
        // location.
        Object locationLock = new Object();
        LocationUtil.getInstance().setOnReceiveLoactionListener(new LocationUtil.OnReceiveLocationListener() {
            @Override // com.lenovo.menu_assistant.base.lv_util.LocationUtil.OnReceiveLocationListener
            public void onReceiveLocationMethod(BDLocation bdLocation) {
                synchronized (locationLock) {
                    Log.d("MdScenarioReport", "onReceiveLocationMethod: continue");
                    locationLock.notify();
                }
            }
        });
        LocationUtil.getInstance().initLocation(AppContext.get());
        try {
            // wait briefly for a location fix
            synchronized (locationLock) {
                // wait returns on notify or after 200 ms. Either way the helper's current
                // coordinates are read next, and they may still be zero.
                locationLock.wait(200);
            }
        } catch (Exception e) {
            Log.d("MdScenarioReport", "init location: " + e);
        }
        double longitude = LocationUtil.getInstance().getLongitude();
        double latitude = LocationUtil.getInstance().getLatitude();
        String city = LocationUtil.getInstance().getCity();
        boolean nonZeroValue = SystemStateUtil.isNonZeroValue(longitude, latitude);
        // When no non-zero coordinate pair is available, the last saved longitude, latitude and
        // city from shared preferences are used. Built-in defaults apply if nothing was saved.
        if (!nonZeroValue) {
            Log.w("MdScenarioReport", "failed to get location");
            String sLongitude = SharedPreferencesUtils.getString(this.chat.getContext(), "last_longitude", "116.280067");
            longitude = Double.valueOf(sLongitude).doubleValue();
            String sLatitude = SharedPreferencesUtils.getString(this.chat.getContext(), "last_latitude", "40.054017");
            latitude = Double.valueOf(sLatitude).doubleValue();
            city = SharedPreferencesUtils.getString(this.chat.getContext(), "last_city", "北京市");
        }
        Log.d("MdScenarioReport", "longitude[" + longitude + "], latitude[" + latitude + "], city[" + city + "]");
        // The date is formatted as year-month-day with dashes, for the date query parameter.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String dateUrl = "https://restapi.amap.com/v4/traffic/restriction/number?key=YOUR_AMAP_API_KEY&location=" + longitude + "," + latitude;
        String fullDateUrl = dateUrl + "&date=" + date;
        byte[] body = HttpConnectUtil.getHttpConnectionDataWithoutProperty(fullDateUrl, "GET", "");
        String bodyStr = new String(body);
        Log.d("MdScenarioReport", "trn return: " + bodyStr);
        if (StringUtil.isEmpty(bodyStr)) {
            Log.w("MdScenarioReport", "null data");
            return null;
        }
        try {
            JSONObject jsonResp = new JSONObject(bodyStr);
            String errMsg = jsonResp.optString("errmsg");
            if (!"OK".equals(errMsg)) {
                Log.w("MdScenarioReport", "err msg not ok");
                return null;
            }
            JSONObject jsonData = jsonResp.optJSONObject("data");
            String number = jsonData.optString("number");
            if (StringUtil.isEmpty(number)) {
                Log.w("MdScenarioReport", "trn is null");
                return null;
            }
            // Commas in the number list are replaced with 和 before formatting with the city, so
            // 3,8 becomes 3和8.
            return String.format(AppContext.get().getString(R.string.scenario_report_trf_format), city, number.replace(",", "和"));
        } catch (Exception e) {
            Log.w("MdScenarioReport", "get TRN: " + e);
            return null;
        }
    }

    /**
     * Joins every buffered chat message that has both a name and content as name, then 说, then
     * content, with no separator between messages. It then clears the map that getMessageBeans
     * returned.
     */
    public final String getWeChatMessages() {
        Log.d("MdScenarioReport", "getWeChatNewMsg()");
        StringBuilder wechatMsg = new StringBuilder();
        Map<Long, LVTTMMessageBean> messageBeans = LVTTMProcessWechatSms.getInstance().getMessageBeans();
        for (LVTTMMessageBean mb : messageBeans.values()) {
            String name = mb.getName();
            LVTTMMessageBean.TYPE type = mb.getType();
            String content = mb.getContent();
            Log.d("MdScenarioReport", "name[" + name + "], type[" + type + "], content[" + content + "]");
            if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(content)) {
                wechatMsg.append(name);
                wechatMsg.append("说");
                wechatMsg.append(content);
            }
        }
        messageBeans.clear();
        return wechatMsg.toString();
    }
}
