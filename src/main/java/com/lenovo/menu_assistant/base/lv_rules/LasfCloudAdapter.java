/*
 * Turns a spoken query and its cloud NLU result into a module that the assistant can run.
 * parseModule takes the NLU JSON it is given, or, when that is empty, fetches it on a background
 * thread. It reads the result's focus and operation and walks an ordered chain of branches, each
 * creating a module through MODULES.generateModule and filling its parameters. It then stamps the
 * shared rule_* parameters on the module. A hands-free alias check and a time-of-day greeting
 * check on the raw query run before any focus test, so they win over the cloud result. The last
 * NLU text is kept in mLasfNlu for getNlu. Two taxi helpers build a ride-request JSON, resolving
 * places through AddressAutoCompleteUtil and adding the device's line number: parseRentCar2Json
 * works from a raw sentence plus saved places in a content provider, and parseRentCar2Json2 works
 * from structured intent fields.
 */
package com.lenovo.menu_assistant.base.lv_rules;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.bean.Pointer;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_util.AddressAutoCompleteUtil;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.menu_assistant.base.lv_util.LocationConvertUtil;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.base.lv_util.SharedPreferencesUtils;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AnalyticsReporter;
import unnamed.AppUtil;
import unnamed.IntentDirectSkill;
import unnamed.MainControl;
import unnamed.PermissionUtils;

/**
 * Instances come only from the Context constructor, because the no-argument one is private. The
 * taxi, weather and location paths use the inherited mAppContext.
 */
public class LasfCloudAdapter extends AbsRuleAdapter{
    /**
     * These are keys read from the first element of the structured taxi intent in
     * parseRentCar2Json2. The operation, schedule time, address-context and car-type keys are also
     * written back under the same names in its output.
     */
    private   final String FIELD_OBJECT = "object";
    private   final String FIELD_INTENT = "intent";
    private   final String FIELD_TOADDRESS = "to_address";
    private   final String FIELD_OPERATION = "operation";
    private   final String FIELD_FROMADDRESS = "from_address";
    private   final String FIELD_CARTYPE = "car_type";
    private   final String FIELD_ADDRESS_CONTEXT = "to_address_context";
    private   final String FIELD_SCHEDULE_TIME = "schedule_time";



    private  static final String TAG = "LasfCloudAdapter";
    /**
     * The focus "doc" together with the operation "process" selects the documents module.
     */
    private  final String FOCUS_DOC = "doc";
    private   final  String OPERATION_PROCESS = "process";
    private static final String FOCUS_LIVE_tv = "liveTv";
    private static final String FOCUS_TAXI = "taxi";
    /**
     * TAXI_NO_ADDRESS must equal the whole query. TAXI_WITH_ADDRESS is a three-character prefix
     * followed by the destination, which is why the taxi code strips it with substring(3).
     */
    private final String TAXI_NO_ADDRESS = "我要打车";
    private final String TAXI_WITH_ADDRESS = "打车去";

    /**
     * For this focus the result's object is stored through RuleFormater.setThreeNLURule. No focus
     * branch handles it, so parseModule returns null unless one of the query-text checks matched
     * first.
     */
    private  static final String FOUCUS_3RDRULE = "3rdrule";
    
    /**
     * Words meaning home and company. They are compared with equalsIgnoreCase, so the English
     * entries match in any letter case. Both the destination text and saved-place names are
     * classified with them.
     */
    private final String[] HOME_ADDRESS_ARR = {"HOME", "住宅", "家"};
    private final String[] COMPANY_ADDRESS_ARR = {"WORK", "公司", "单位"};
    /**
     * This request path is appended to LocationConvertUtil.mapServer(). Each caller then appends
     * one "lat,lng" pair, and parseConvertResult reads the reply.
     */
    private final String URL_TX__LAT_LNG = "/ws/coord/v1/translate?type=2&key=YOUR_MAP_API_KEY&locations=";

    /**
     * These are the only two non-null return values of getHomeOrCompanyAddress. parseRentCar2Json
     * compares them to pick which saved-place name to accept.
     */
    private final String HOME = "home";
    private final String COMPANY = "company";

    /**
     * Focus and operation values that select branches in parseModule. A branch that names an
     * operation needs both the focus and the operation to match exactly.
     */
    private final String FOCUS_LOCATEPHONE = "locatephone";
    private final String FOCUS_ALARM = "clock_alarm";
    private static final String FOCUS_CALENDAR = "reminder";
    private  static final String FOCUS_NEWS = "news";
    private  final String FOCUS_CALENDAR_EVENT = "calendar_event";
    private  final String FOCUS_SEARCH = "search";
    private  final String FOCUS_TRANSLATE = "translate";
    private  final String FOCUS_CLOCK_TIMER = "clock_timer";
    private static final String FOCUS_DEEP_CONTROL = "deep_control";
    private static final String OPERATION_DEEP_CONTROL = "open";

    private static final String FOCUS_CONTACT = "contacts";
    private static final String OPERATION_CONTACT_CALL = "call";
    private static final String OPERATION_CONTACT_QUERY = "query";

    private static final String FOCUS_AUDIO_MUSIC = "audio_music";
    private static final String FOCUS_AUDIO_FM = "audio_fm";
    private static final String FOCUS_VIDEO = "video";
    private static final String FOCUS_WEATHER = "weather";
    private static final String FOCUS_MAP = "map";


    private static final String FOCUS_SMS = "message";
    private static final String OPERATION_SMS_SEND = "send";
    private static final String FOCUS_READ_SMS = "sms";
    /**
     * Used as the module type for sending a message. It is also the operation that, under the
     * contacts focus, yields the sms module.
     */
    private static final String OPERATION_SMS = "sms";
    private static final String OPERATION_READ_SMS = "read";

    private static final String FOCUS_APP = "app";
    /**
     * The same "list" operation opens an app under the app focus and drives the smart_home branch.
     */
    private static final String OPERATION_APP_OPEN = "list";
    private static final String OPERATION_APP_DOWNLOAD = "download";
    private static final String OPERATION_APP_EXIT = "exit";

    /**
     * Under this focus the web operation launches the named app if it is installed, and otherwise
     * opens a browser module.
     */
    private static final String FOCUS_OPEN_WEBSIT = "was";
    private static final String OPERATION_WAS_BROWSER = "web";

    private static final String GAME_SOUND = "game_transVoice";
    private static final String FOCUS_SMARTHOME = "smart_home";
    /**
     * The "all" focus with the chat operation carries a ready answer in its object string.
     */
    private static final String FOUCUS_ALL = "all";
    private static final String FOCUS_SYSTEMSET = "systemSet";
    private static final String OPERATION_PERMISSION = "permission";
    private static final String OPERATION_CALENDAR_QUERY = "reminder_query";
    private static final String FOUCUS_CHAT = "chat";
    private static final String OPERATION_CHAT = "chat";


    /**
     * Module type used by both taxi branches of parseModule.
     */
    private static final String RESULT_RENT_CAR = "rent_car";
    private static final String RESULT_NLU_DOMAIN_RENT_CAR = "rent_car";
    /**
     * In the after3rd chat case, an answer that starts with TIME_FLAG or contains TIME_DURATION
     * keeps the module's default recommendation flags.
     */
    private static final String TIME_FLAG = "现在时间是";
    private static final String TIME_DURATION = "距现在还有";

    /**
     * Static monitor shared by all instances. The NLU fetch thread calls notifyAll on it, and
     * parseModule waits on it for up to five seconds.
     */
    private static final Object lock = new Object();
    /**
     * Holds whichever NLU text the latest parseModule call used: the supplied JSON, or the fetched
     * response, which may be null.
     */
    private  String mLasfNlu = null;
    private List<String> macrosNameList = null;
    private  DumiAdapter mDumiAdapter = null;

    /**
     * Private, so instances must go through the Context constructor, which runs init.
     */
    private LasfCloudAdapter() {
    }

    /**
     * The home words are checked before the company words, and the first match wins. A null or
     * unmatched input returns null, because equalsIgnoreCase(null) is false. For example, "work"
     * in any case gives COMPANY.
     */
    private String getHomeOrCompanyAddress(String fromAddress) {
        for (int i = 0; i < HOME_ADDRESS_ARR.length; i++) {
            if (HOME_ADDRESS_ARR[i].equalsIgnoreCase(fromAddress)) {
                return  HOME;
            }
        }

        for (int i = 0; i < COMPANY_ADDRESS_ARR.length; i++) {
            if (COMPANY_ADDRESS_ARR[i].equalsIgnoreCase(fromAddress)) {
                return  COMPANY;
            }
        }

        return null;
    }

    /**
     * Calls the static no-argument Settings.getSupportMacrosName by reflection. It returns null if
     * the method is missing, if the call throws, or if the value is not a List. The element type
     * is not checked.
     */
    private List<String> getSupportMacrosList() {
        try {
            Log.d(TAG, "getSupportMacrosList: ");
            Class clazz = Settings.class;
            Method method = clazz.getDeclaredMethod("getSupportMacrosName");
            // The null receiver works only because the target method is static.
            Object names = method.invoke(null);
            List<String> listNames = null;
            if (names instanceof List<?>) {
                listNames = (List<String>) names;
            }
            Log.d(TAG, "getSupportMacrosList: names : " + listNames);
            return listNames;
        } catch (Exception e) {
            Log.d(TAG, "getSupportMacrosList have a exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * The match ignores case. A null title gives false.
     */
    private boolean isBelongToCompany(String title) {
        for (int i = 0; i < COMPANY_ADDRESS_ARR.length; i++) {
            if (COMPANY_ADDRESS_ARR[i].equalsIgnoreCase(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isBelongToCompany, applied to the home words.
     */
    private boolean isBelongToHome(String title) {
        for (int i = 0; i < HOME_ADDRESS_ARR.length; i++) {
            if (HOME_ADDRESS_ARR[i].equalsIgnoreCase(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text to use as the greeting reply, or null when reporting is switched off or the
     * greeting does not fit the current hour. Its result doubles as ruleText in parseModule.
     */
    private String isReportScenario(String command) {
        // Reads the setting under this fixed key. When it is off, no greeting is recognised at
        // all.
        if (!Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_enabled")) {
            return null;
        }
        String scenario = null;
        Calendar calendar = Calendar.getInstance(); // 创建一个Calendar实例，表示当前时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 获取当前小时，使用HOUR_OF_DAY来得到24小时制的时间
        int minute = calendar.get(Calendar.MINUTE);
        // Each greeting has its own window of 24-hour hours: before 4; 4 to 8; 9 to 11; exactly
        // 12; 13 to 18; and 19 or later. A greeting said outside its window falls through to null.
        if("凌晨好".equals(command) && hour < 4) {
            scenario = command;
        }else if("早上好".equals(command) && hour >= 4 && hour < 9) {
            // The morning and forenoon replies add the time with unpadded minutes. For example,
            // the morning greeting at 7:05 becomes the greeting, then the morning word, then
            // "7点5分".
            scenario = String.format(Locale.CHINA,"%1$s， 现在是%2$s%3$d点%4$d分",command,"早上",hour,minute);
        }else if("上午好".equals(command) && hour >= 9 && hour < 12) {
            scenario = String.format(Locale.CHINA,"%1$s， 现在是%2$s%3$d点%4$d分",command,"上午",hour,minute);
        }else if("中午好".equals(command) && hour == 12) {
            scenario = command;
        }else  if("下午好".equals(command) && hour >= 13 && hour < 19){
            scenario = command;
        }else if("晚上好".equals(command) && hour >= 19){
            scenario = command;
        }
        return scenario;
    }

    /**
     * Calls the static Settings.isTTMAlias(String) by reflection. It falls back to false when the
     * call fails or the value is not a Boolean.
     */
    private boolean isTTMAlias(String query) {
        boolean result = false;
        try {
            Log.d(TAG, "isTTMAlias: ");
            Class clazz = Settings.class;
            Method method = clazz.getDeclaredMethod("isTTMAlias", String.class);
            Object res = method.invoke(null, query);
            result = false;
            if (res instanceof Boolean) {
                result = (Boolean) res;
            }
            Log.d(TAG, "isTTMAlias: result : " + result);
        } catch (Exception e) {
            Log.d(TAG, "isTTMAlias have a exception : " + e.getMessage());
        }

        return result;
    }

    /**
     * Expects a reply with a "locations" array and reads lat and lng from its first element as
     * strings. It returns null on a parse error, a missing array or a missing first element, and
     * the callers then keep the raw coordinates.
     */
    private Pointer parseConvertResult(String result){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("locations");
            if (jsonArray == null) {
                return null;
            }

            JSONObject tmpObject  = jsonArray.optJSONObject(0);
            if(tmpObject == null) {
                return null;
            }
            Pointer pointer = new Pointer();
            pointer.setLat(tmpObject.optString("lat"));
            pointer.setLng(tmpObject.optString("lng"));
            return pointer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns whatever parseModule last stored, so it is meaningful only after a parseModule call.
     */
    @Override
    public String getNlu() {
        return mLasfNlu;
    }

    /**
     * Any exception thrown inside the branch chain, such as a missing required JSON field or a
     * getString on an absent key, lands in the final catch and yields null. A null return also
     * comes from an unmatched focus, or from a branch that deliberately drops its module.
     */
    @Override
    public IModule parseModule(String query, String nlpJson) {
        Log.d(TAG, "parseModule ==" + query);
        try
        {
            // The debug dump sits in its own try so that a failure in it does not stop parsing.
            OSBuild.show(TAG, "nlpJson : " + nlpJson);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Recorded before parsing. The fetch path below overwrites it with the fetched response.
        mLasfNlu = nlpJson;
        try {
            JSONObject result = null;
            JSONObject extras = null;
            String parseJson = null;
            // With no NLU supplied, the query is sent to the cloud NLU service on a worker thread
            // while this thread blocks.
            if(StringUtil.isEmpty(nlpJson)) {
                // A one-element array lets the anonymous Runnable write the response into a
                // variable that is final.
                final String[] nlp = {null};
                LocationUtil locationUtil = LocationUtil.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                String city = locationUtil.getCity();
                map.put("city",city);
                String latitude = String.valueOf(locationUtil.getLatitude());
                map.put("latitude",latitude);
                String longitude  = String.valueOf(locationUtil.getLongitude());
                map.put("longitude",longitude);
                map.put("query", query);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            AnalyticsReporter.trackEventWithValue("nlu", "lasf-request", "",0);
                            LasfHttpClientImpl lasfHttpclient = new LasfHttpClientImpl();
                            nlp[0] = lasfHttpclient.requestLasfNlpWithToken(query, "");
                            AnalyticsReporter.trackEventWithValue("nlu", "lasf-receive", "",0);
                            Log.d(TAG, "nlp: "+nlp[0]);
                        } catch (Exception e) {
                            AnalyticsReporter.trackEventWithValue("nlu", "lasf-request-error", "",0);
                            Log.e(TAG, "run  error: ", e);
                        }
                        // Runs after both success and failure, so the waiting thread is released
                        // as soon as the request ends.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }}).start();
                // Waits at most 5000 ms. After a timeout or an interruption, parsing goes on with
                // whatever nlp[0] holds at that moment, possibly null.
                synchronized (lock) {
                    try {
                        Log.d(TAG, "to wait nlu");
                        lock.wait(5000);
                        Log.d(TAG, "wait is returned");
                        Log.d(TAG, "nlp[0] : " + nlp[0]);
                    } catch (InterruptedException e) {
                        Log.w(TAG, "wait is Interrupted");
                    }
                }
                // The fetched response is used whole as result, whereas supplied JSON is unwrapped
                // to its "result" child. parseJson keeps the raw response text for the taxi
                // branch. extras stays null on this path.
                if (!StringUtil.isEmpty(nlp[0])) {
                    result = new JSONObject(nlp[0]);
                    parseJson = nlp[0];
                } else {
                    extras = null;
                }
                mLasfNlu = nlp[0];
                Log.d(TAG, "to wait nlu mLasfNlu：" + mLasfNlu);
            } else {
                // Supplied JSON carries the NLU result under "result" and extra fields such as
                // gender under "ext".
                JSONObject jsObj = new JSONObject(nlpJson);
                result = jsObj.optJSONObject("result");
                extras = jsObj.optJSONObject("ext");
            }
            if (result != null) {
                OSBuild.show(TAG, result.toString());
            }
            // optString returns an empty string for a missing key. focus and operation are null
            // only when there is no result, and in that case just the query-text branches can
            // match.
            String focus = result == null ? null : result.optString("focus");
            String operation = result == null ? null : result.optString("operation");
            String gender = extras == null ? null : extras.optString("gender");

            Log.d(TAG, " asr result focus: " + focus + "\noperation: " + operation + "\ngender: " + gender + "\nrules: " + String.valueOf(result == null ? null : result.optJSONObject("object")));
            if(FOUCUS_3RDRULE.equals(focus)){
                JSONObject object = result.optJSONObject("object");
                if (object != null && !StringUtil.isEmpty(object.toString())) {
                    RuleFormater.setThreeNLURule(object.toString());
                }
            }

            // ruleText starts as the raw query. ruleName stays null unless a branch sets it.
            String ruleType = null;
            String ruleName = null;
            String ruleText = query;
            IModule module = null;
            // The alias check comes first, so an alias query always becomes the HandsFree
            // systemset rule, whatever the cloud returned.
            if(isTTMAlias(query)) {
                ruleType = "systemset";
                operation = "HandsFree";
                ruleName = operation;
                module = MODULES.generateModule("systemset");
            } else if ((ruleText = isReportScenario(query)) != null) {
                ruleType = "scenarioReport";
                module = MODULES.generateModule(ruleType);
                // Current weather is passed as params, or "{}" when none is available.
                JSONObject weather = MainControl.getInstance().getWeatherInfo(true);
                module.resetParm("params", weather == null ? "{}" : weather.toString());
            } else if (FOCUS_TAXI.equals(focus)) {
                ruleType = RESULT_RENT_CAR;
                module = MODULES.generateModule(ruleType);
                if (StringUtil.isEmpty(parseJson) && result != null) {
                    parseJson = result.toString();
                    Log.d(TAG, " asr result car json : " + parseJson);
                }
                if (module != null) {
                    module.resetParm("dataObj", parseJson);
                }
            } else if (TAXI_NO_ADDRESS.equals(query) || (query != null && (query.startsWith(TAXI_WITH_ADDRESS) || query.startsWith("用高德打车去")))) {
                ruleType = RESULT_RENT_CAR;
                Log.d(TAG, "module rent");
                module = MODULES.generateModule(ruleType);
                // This local monitor is separate from the static lock and is paired only with the
                // location listener below.
                final Object lock = new Object();
                // When no city is known yet, a location fix is started and waited for, for at most
                // 200 ms. Parsing then continues whether or not the fix arrived.
                if (StringUtil.isEmpty(LocationUtil.getInstance().getCity())) {
                    LocationUtil.getInstance().setOnReceiveLoactionListener(new LocationUtil.OnReceiveLocationListener() {
                        @Override
                        public void onReceiveLocationMethod(BDLocation bdLocation) {
                            synchronized (lock) {
                                Log.d(TAG, "onReceiveLocationMethod: continue");
                                lock.notify();
                            }
                        }
                    });
                    LocationUtil.getInstance().initLocation(mAppContext);
                    try {
                        synchronized (lock) {
                            lock.wait(200);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "init location : " + e);
                    }
                }

                // Without supplied NLU, dataObj becomes {"rawText": ...}, which is the shape
                // parseRentCar2Json reads.
                String dataObj = nlpJson;
                if (StringUtil.isEmpty(dataObj)) {
                    JSONObject object = new JSONObject();
                    // Dropping the first three characters of the longer prefix leaves text that
                    // starts with TAXI_WITH_ADDRESS.
                    if (query != null && query.startsWith("用高德打车去")) {
                        object.put("rawText", query.substring(3));
                    } else {
                        object.put("rawText", query);
                    }
                    dataObj = object.toString();
                }
                Log.d(TAG, "nlpJson: " + dataObj);
                module.resetParm("dataObj", dataObj);
            } else if ("map".equals(focus)) {
                Log.d(TAG, "focus map");
                ruleType = FOCUS_MAP;
                module = MODULES.generateModule(FOCUS_MAP);
                if (!StringUtil.isEmpty(operation)){
                    Log.d(TAG, "operation: "+operation);
                    ruleName = operation;
                    JSONObject object = result.optJSONObject("object");
                    if (module != null && object != null) {
                        module.resetParm("object", object.toString());
                    }
                }
            } else if (FOCUS_CALENDAR.equals(focus)
                    && (OPERATION_CALENDAR_QUERY.equals(operation))) {
                // Builds a fixed view command for the calendar module from the result's
                // semantic.intent.focusDate.
                ruleType = "calendar";
                module = MODULES.generateModule(ruleType);
                JSONObject semantic = result.optJSONObject("semantic");
                JSONObject intent = semantic.optJSONObject("intent");
                String date = intent.optString("focusDate");
                // Hyphens are removed, so a dashed date becomes digits only. If semantic or intent
                // is missing, the call throws and the outer catch returns null.
                date = date.replace("-","");
                String jsonStr = "{\"final_result\":[{\"cmd\":\"view\",\"content\":\"\",\"result\":\"\",\"time\":\"\",\"date_type\":0,\"description\":\"提醒-提醒/闹钟\",\"date\":\""+date+"\"}]}";
                Log.d(TAG, "jsonStr="+jsonStr);
                if(module != null) {
                    module.resetParm("dataObj", jsonStr);
                }
            } else if (FOCUS_CONTACT.equals(focus)
                    && (OPERATION_CONTACT_CALL.equals(operation))) {
                // Contact names from every array element are joined with "|". The pinyin hint is
                // added when extras exist.
                ruleType = "call";
                module = MODULES.generateModule(ruleType);
                String name = null;

                JSONArray array = result.optJSONArray("object");
                if (array != null) {
                    JSONObject object = array.optJSONObject(0);
                    name = object.optString("name");
                    if (array.length() > 1) {
                        // Names after the first are appended only when non-empty. For example,
                        // names A, empty and B give "A|B".
                        for (int i = 1; i < array.length(); i++) {
                            String tmp = array.optJSONObject(i).optString("name");
                            if (!StringUtil.isEmpty(tmp)) {
                                name += "|" + tmp;
                            }
                        }
                    }
                }
                JSONObject jsonExtra = result.optJSONObject("extras");
                if(jsonExtra != null) {
                    module.resetParm("pinyin", jsonExtra.optString("pinyinForContacts"));
                }
                module.resetParm("$contact", name);

            } else if (FOCUS_CONTACT.equals(focus)
                    && (OPERATION_CONTACT_QUERY.equals(operation))) {
                // The object array is read without a null check here. A missing array raises an
                // exception, and parseModule returns null through the outer catch.
                ruleType = "query_contact";
                module = MODULES.generateModule(ruleType);
                String name = null;

                JSONArray array = result.optJSONArray("object");
                JSONObject object = array.optJSONObject(0);
                name = object.optString("name");
                if (array.length() > 1) {
                    for (int i = 1; i < array.length(); i++) {
                        String tmp = array.optJSONObject(i).optString("name");
                        if (!StringUtil.isEmpty(tmp)) {
                            name += "|" + tmp;
                        }
                    }
                }
                JSONObject jsonExtra = result.optJSONObject("extras");
                if(jsonExtra != null) {
                    module.resetParm("pinyin", jsonExtra.optString("pinyinForContacts"));
                }
                module.resetParm("$contact", name);
            } else if (FOCUS_SMS.equals(focus)
                    && (OPERATION_SMS_SEND.equals(operation))) {
                // The message is sent to the first contact's number if it has one. Otherwise the
                // names are joined with "|" for lookup. content is set in both cases.
                ruleType = OPERATION_SMS;
                module = MODULES.generateModule(ruleType);
                JSONObject object = result.optJSONObject("object");
                if (object != null) {
                    JSONArray array = object.optJSONArray("contacts");
                    // getJSONObject throws when the contacts array is empty, which ends in the
                    // outer catch.
                    JSONObject contactObject = array.getJSONObject(0);
                    String number = contactObject.optString("number");
                    String content = object.optString("content");
                    if (!StringUtil.isEmpty(number)) {
                        module.resetParm("number", number);
                    } else {
                        String name = contactObject.optString("name");
                        if (array.length() > 1) {
                            for (int i = 1; i < array.length(); i++) {
                                String tmp = array.optJSONObject(i).optString("name");
                                if (!StringUtil.isEmpty(tmp)) {
                                    name += "|" + tmp;
                                }
                            }
                        }
                        module.resetParm("$contact", name);
                    }
                    JSONObject jsonExtra = result.optJSONObject("extras");
                    if(jsonExtra != null) {
                        module.resetParm("pinyin", jsonExtra.optString("pinyinForContacts"));
                    }
                    module.resetParm("content", content);
                }
            } else if (FOCUS_READ_SMS.equals(focus)
                    && (OPERATION_READ_SMS.equals(operation))) {
                // Reading messages needs no parameters beyond the common rule_* fields.
                ruleType = "readsms";
                module = MODULES.generateModule(ruleType);
            } else if (FOCUS_APP.equals(focus)
                    && (OPERATION_APP_OPEN.equals(operation))) {
                // Only the first named app is used.
                JSONArray object = result.optJSONArray("object");
                ruleType = "launch_app";
                module = MODULES.generateModule(ruleType);
                String name = object.optJSONObject(0).optString("name");
                // One fixed app name is replaced by another before being passed as $app.
                if (name.equals("一键清理")) {
                    name = "乐安全";
                }
                module.resetParm("$app", name);
            } else if (FOCUS_APP.equals(focus)
                    && (OPERATION_APP_DOWNLOAD.equals(operation))) {
                // The first app name from the object array is passed as "app", and ruleName is
                // fixed to "lestore".
                ruleType = "download_app";
                ruleName = "lestore";
                module = MODULES.generateModule(ruleType);
                JSONArray object = result.optJSONArray("object");
                module.resetParm("app", object.optJSONObject(0).optString("name"));
            } else if (FOCUS_APP.equals(focus)
                    && (OPERATION_APP_EXIT.equals(operation))) {
                // Exiting an app is served by the systemset module with the clear_app_by_package
                // rule, using the first object name as $app.
                ruleType = "systemset";
                module = MODULES.generateModule(ruleType);
                ruleName = "clear_app_by_package";
                if (module != null) {
                    module.resetParm("$app", result.optJSONArray("object").optJSONObject(0).optString("name"));
                }
            } else if (FOCUS_OPEN_WEBSIT.equals(focus)
                    && (OPERATION_WAS_BROWSER.equals(operation))) {
                JSONArray array = result.optJSONArray("object");
                JSONObject object = array.optJSONObject(0);
                String title = object.optString("name");
                // A site name that matches an installed app, ignoring case, launches that app
                // instead of opening a browser.
                if (AppUtil.isAppInstalledIgnoreCase(title)) {
                    ruleType = "launch_app";
                    module = MODULES.generateModule(ruleType);
                    module.resetParm("$app", title);
                } else {
                    module = MODULES.generateModule("browser");
                    // The browser data is built by string concatenation in the final_result shape,
                    // with the site title and its url.
                    String jsonStr = "{\"final_result\":[{\"title\":\""+ title+ "\",\"name\":\""+ object.optString("url")+"\"}]}";
                    module.resetParm("website", title);
                    module.resetParm("dataObj", jsonStr);
                    ruleType = "browser";
                }
            } else if (FOCUS_NEWS.equals(focus)) {
                // "function" carries the operation. channel and keyword are added only when an
                // object exists.
                ruleType = "news";
                module = MODULES.generateModule(ruleType);
                module.resetParm("function", result.optString("operation"));

                JSONObject jsonObj = result.optJSONObject("object");
                if(jsonObj != null) {
                    String channel = jsonObj.optString("channel");
                    String keyword = jsonObj.optString("keyword");
                    module.resetParm("channel", channel);
                    module.resetParm("keyword", keyword);
                }
            } else if (FOCUS_SMARTHOME.equals(focus)
                    && (OPERATION_APP_OPEN.equals(operation))) {
                // The device reply text from the object is passed as aidevice. A missing object
                // throws and ends in the outer catch.
                JSONObject object = result.optJSONObject("object");
                String ruleValue = object.optString("reply_text");
                Log.d(TAG, "parseModule: " + ruleValue);
                ruleType = "smart_home";
                module = MODULES.generateModule(ruleType);
                module.resetParm("aidevice", ruleValue);
            } else if (FOUCUS_ALL.equals(focus) && OPERATION_CHAT.equals(operation)) {
                // A reply containing the fixed music-service-stopped phrase yields no module. Any
                // other reply becomes a chat answer marked as AIGC.
                String object = result.optString("object");
                if(object != null && object.contains("音乐源停止提供服务")) {
                    module = null;
                } else {
                    ruleType = FOUCUS_CHAT;
                    module = MODULES.generateModule(ruleType);
                    module.resetParm("answer", result.optString("object"));
                    module.resetParm("subFocus", result.optString("subFocus"));
                    module.isAIGC(true);
                }

            } else if (FOCUS_SYSTEMSET.equals(focus) && (operation.contains("Game_Accelerate")
                    || operation.contains("GPUOverclock")
                    || operation.contains("Game_ScreenRecord")
                    || operation.contains("NoDisturbNotification")
                    || operation.contains("NoDisturbCall")
                    || operation.contains("ScreenTouch")
                    || operation.contains("Network_Change")
                    || operation.contains("Network_UseWLAN")
                    || operation.contains("Network_UseCellularData")
                    || operation.contains("LightEffect_")
                    || (SharedPreferencesUtils.getBoolean(AppContext.getContext(), "Game_mode", false) && operation.contains("Vibration_"))
                    || operation.contains("GameVibration_"))) {
                // Game operations are recognised by substring. Vibration_ counts only while the
                // Game_mode preference is true, while GameVibration_ always counts. This branch is
                // tested before the other systemSet branches, so these operations never reach the
                // generic systemset rule.
                ruleType = "game";
                module = MODULES.generateModule(ruleType);
                module.resetParm("game", operation);
                module.resetParm("gameValue", query);
            } else if (FOCUS_SYSTEMSET.equals(focus)
                    && ("LeVoice_Update".equals(operation))) {
                // Checks for an app update and blocks on a latch until the callback reports it.
                ruleType = "update_app";
                final IModule finalModule = MODULES.generateModule(ruleType);
                final CountDownLatch updateLatch = new CountDownLatch(1);
                AppUpdateUtil.checkAppUpdate(AppContext.getContext(),true,new AppUpdateUtil.UpdateCallback() {
                    @Override
                    public void hasUpdateVersion(boolean forceUpdate) {
                        finalModule.resetParm("hasUpdate", String.valueOf(forceUpdate));
                        updateLatch.countDown();
                    }
                });
                module = finalModule;
                // Waits at most 5000 ms. If the callback has not fired by then, the module is
                // returned without hasUpdate set at that moment.
                updateLatch.await(5000, TimeUnit.MILLISECONDS);
            } else if (FOCUS_SYSTEMSET.equals(focus)
                    && (operation.startsWith("Notify_"))) {
                // Eight Notify_ operations map to notify rule names. Any other Notify_ value
                // leaves ruleName null.
                ruleType = "notify";
                module = MODULES.generateModule(ruleType);
                if("Notify_On".equals(operation)) {
                    operation = "open_notify";
                } else if ("Notify_Group_On".equals(operation)) {
                    operation = "open_group_notify";
                } else if ("Notify_NoText_On".equals(operation)) {
                    operation = "open_no_text_notify";
                } else if ("Notify_WXCall_On".equals(operation)) {
                    operation = "open_call_notify";
                } else if ("Notify_Off".equals(operation)) {
                    operation = "close_notify";
                } else if ("Notify_Group_Off".equals(operation)) {
                    operation = "close_group_notify";
                } else if ("Notify_NoText_Off".equals(operation)) {
                    operation = "close_no_text_notify";
                } else if ("Notify_WXCall_Off".equals(operation)) {
                    operation = "close_call_notify";
                } else {
                    operation = null;
                }
                ruleName = operation;
            } else if (FOCUS_SYSTEMSET.equals(focus)) {
                // This is the remaining systemSet case. The operation is re-read and becomes
                // ruleName.
                ruleType = "systemset";
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    if (!StringUtil.isEmpty(operation= result.optString("operation"))) {
                        ruleName = operation;
                        if("VolumeControl".equals(ruleName) || "BrightnessControl".equals(ruleName)) {
                            // Volume and brightness rules take the extras object. A missing extras
                            // object throws and ends in null.
                            module.resetParm("extras", result.optJSONObject("extras").toString());
                        } else if (ruleName.startsWith("ManagePermission_")) {
                            // Permission rules need both permission fields on the result.
                            // getString throws if either is absent.
                            module.resetParm("$permission", result.getString("permission"));
                            module.resetParm("$permissionName", result.getString("permissionName"));
                        }
                    }

                }

            } else if (FOCUS_LOCATEPHONE.equals(focus)) {
                // Locating the phone needs no parameters beyond the common rule_* fields.
                ruleType = FOCUS_LOCATEPHONE;
                module = MODULES.generateModule(ruleType);
            } else if (FOUCUS_CHAT.equals(focus)) {
                // displayReply is shown and speechReply is spoken.
                ruleType = FOUCUS_CHAT;
                module = MODULES.generateModule(ruleType);
                JSONObject object = result.optJSONObject("object");
                String answer = object.optString("displayReply");
                module.resetParm("answer", answer);
                module.resetParm("ttsplay", object.optString("speechReply"));
                // After a third-party turn, a non-time answer is not recommended and is marked as
                // AIGC.
                if ("after3rd".equals(operation)) {
                    if(TextUtils.isEmpty(answer) || !(answer.startsWith(TIME_FLAG) || answer.contains(TIME_DURATION))){
                        module.isRecommended(false);
                        module.isAIGC(true);
                    }
                }
            } else if (FOCUS_ALARM.equals(focus)) {
                // The whole result is passed to the alarm module.
                ruleType = "alarm";
                module = MODULES.generateModule(ruleType);
                module.resetParm("dataObj", result.toString());
            } else if (FOCUS_DEEP_CONTROL.equals(focus) && OPERATION_DEEP_CONTROL.equals(operation)) {
                // Deep control splits four ways: by subFocus permission, by subFocus uninstaller,
                // by a non-empty intentDirect array, and otherwise by click steps.
                Log.d(TAG, "generating deep control module");
                JSONObject object = result.optJSONObject("object");
                JSONArray intentDirectArray = object.optJSONArray("intentDirect");
                // getString throws when subFocus is absent, so this branch needs that key.
                String subFocus = result.getString("subFocus");
                if (subFocus != null && subFocus.equals("permission")) {
                    ruleType = "permission_manager";
                    module = MODULES.generateModule(ruleType);
                    String pkgName = object.has("package") ? object.getString("package") : "";
                    String perName = object.has("permsion") ? object.getString("permsion") : "";
                    // The permission rule name depends on which of package and permsion are
                    // present. Both gives AppDetail, only package gives App, only permsion gives
                    // Perm, and neither gives Main.
                    ruleName = !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(perName) ? "ManagePermission_AppDetail" :
                            !TextUtils.isEmpty(pkgName) && TextUtils.isEmpty(perName) ? "ManagePermission_App" :
                                    TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(perName) ? "ManagePermission_Perm" :
                                            "ManagePermission_Main";

                    if (object.has("inputAppName")) {
                        module.resetParm("$app", object.getString("inputAppName"));
                    }
                    if (object.has("package")) {
                        module.resetParm("$package", object.getString("package"));
                    }
                    if (object.has("permsion")) {
                        module.resetParm("$permission", object.getString("permsion"));
                    }
                    if (object.has("inputPermissionName")) {
                        module.resetParm("$permissionName", object.getString("inputPermissionName"));
                    }
                } else if (subFocus != null && subFocus.equals("uninstaller")) {
                    // The uninstaller rule takes the app name and package when they are present.
                    ruleType = "uninstaller";
                    module = MODULES.generateModule(ruleType);
                    ruleName = "UninstallApp";

                    if (object.has("inputAppName")) {
                        module.resetParm("$app", object.getString("inputAppName"));
                    }
                    if(object.has("package")) {
                        module.resetParm("$package", object.getString("package"));
                    }
                } else if(intentDirectArray != null && intentDirectArray.length() > 0) {
                    // Only the first intentDirect entry is used. subFocus is reported to analytics
                    // when it is non-empty.
                    Log.d(TAG, "intent direct object");
                    JSONObject intentDirectObj = intentDirectArray.optJSONObject(0);
                    subFocus = result.optString("subFocus");
                    Log.d(TAG, "subFocus: " + subFocus);
                    if (!StringUtil.isEmpty(subFocus)) {
                        AnalyticsReporter.trackEventWithValue("deep_control",subFocus,"",0);
                    }
                    ruleType = "intentDirect";
                    module = MODULES.generateModule(ruleType);
                    // optBoolean defaults to false. The module is cast to IntentDirectSkill, so
                    // the intentDirect type must produce that class.
                    boolean lockRun = intentDirectObj.optBoolean("lockRun");
                    if (module != null) {
                        ((IntentDirectSkill) module).setLocked(lockRun);
                        module.resetParm("object", intentDirectObj.toString());
                    }
                } else {
                    Log.d(TAG, "click steps object");
                    // Click steps are passed as a JSON array string. A missing clickSteps array
                    // throws and ends in null.
                    JSONArray array = object.optJSONArray("clickSteps");
                    ruleType = "accessibilityOperation";
                    module = MODULES.generateModule(ruleType);
                    if (module != null) {
                        module.resetParm("object", array.toString());
                    }
                }
                Log.d(TAG, "module: " + module);
            } else if (FOCUS_CONTACT.equals(focus) && OPERATION_SMS.equals(operation)) {
                // The contacts focus with the sms operation maps to the sms module with no extra
                // parameters.
                ruleType = "sms";
                module = MODULES.generateModule(ruleType);
            } else if (FOCUS_CALENDAR_EVENT.equals(focus)) {
                // Calendar events pass the whole result, unlike the reminder query, which builds
                // its own command.
                ruleType = "calendar";
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    module.resetParm("dataObj", result.toString());
                }
            } else if (FOCUS_SEARCH.equals(focus)) {
                // keyword comes from the object. A missing object throws and ends in the outer
                // catch.
                ruleType = FOCUS_SEARCH;
                module = MODULES.generateModule(ruleType);
                JSONObject object = result.optJSONObject("object");
                String keyword = object.optString("keyword");
                String tools = object.optString("tools");
                module.resetParm("keyword", keyword);
                if (tools.equals("必应"))
                    module.resetParm("rule_name", "bing_search");
                else if (tools.equals("谷歌"))
                    module.resetParm("rule_name", "google_search");
                else if (tools.equals("百度"))
                    module.resetParm("rule_name", "baidu_search");
            }  else if (FOCUS_TRANSLATE.equals(focus)) {
                // The object is passed only when it is present.
                ruleType = "translate";
                module = MODULES.generateModule(ruleType);
                if (module != null && result.optJSONObject("object") != null) {
                    module.resetParm("dataObj", result.optJSONObject("object").toString());
                }
            } else if (FOCUS_CLOCK_TIMER.equals(focus)) {
                // Countdown timers receive the whole result.
                ruleType = "count_down";
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    module.resetParm("dataObj", result.toString());
                }
            } else if (FOCUS_LIVE_tv.equals(focus) && SystemStateUtil.isPackageInstalled(AppContext.getContext(), "tv.newtv.minilive")) {
                // This branch is reached only when the live-TV package is installed. Otherwise the
                // focus falls through to null.
                ruleType = "live_tv";
                module = MODULES.generateModule(ruleType);
                String tmpOperation = result.optString("operation");
                String packageName = SystemStateUtil.getTopPackage();

                // In normal mode a recommendation is suppressed, unless the live-TV package is
                // already in the foreground.
                if ("recommend".equals(tmpOperation) && !App.isShowModeActive() && !"tv.newtv.minilive".equals(packageName)) {
                    Log.d(TAG, "not recommend livetv in normal mode");
                    module.isRecommended(false);
                }

                JSONObject object = result.optJSONObject("object");
                if(module != null && object != null) {
                    module.resetParm("object", object.toString());
                }
            } else if (FOCUS_AUDIO_MUSIC.equals(focus)) {
                // A music recommendation is suppressed outside show mode.
                ruleType = FOCUS_AUDIO_MUSIC;
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    module.resetParm("dataObj", result.toString());
                }
                if ("recommend".equals(result.optString("subFocus")) && !App.isShowModeActive()) {
                    Log.d(TAG, "not recommend music in normal mode");
                    module.isRecommended(false);
                }
                String  acceptString = result.optString("object");
                // An empty object, or the literal text "null", drops the module, so nothing is
                // played.
                if(TextUtils.isEmpty(acceptString) || "null".equalsIgnoreCase(acceptString)) {
                    Log.d(TAG, "audio music, object is null");
                    module = null;
                }
            }else if (FOCUS_VIDEO.equals(focus)) {
                // A video recommendation is suppressed outside show mode, unless the video app is
                // in the foreground. An empty or "null" object drops the module.
                ruleType = FOCUS_VIDEO;
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    module.resetParm("dataObj", result.toString());
                }
                if ("recommend".equals(result.optString("subFocus")) && !App.isShowModeActive() && !"com.tencent.qqlive".equals(SystemStateUtil.getTopPackage())) {
                    Log.d(TAG, "not recommend video in normal mode");
                    module.isRecommended(false);
                }

                String  acceptString = result.optString("object");
                if(TextUtils.isEmpty(acceptString) || "null".equalsIgnoreCase(acceptString)) {
                    Log.d(TAG, "video, object is null");
                    module = null;
                }
            }else if (FOCUS_AUDIO_FM.equals(focus)) {
                // The FM focus maps to the audio_book module, with the same suppression and
                // empty-object rules as music.
                ruleType = "audio_book";
                module = MODULES.generateModule(ruleType);
                if (module != null) {
                    module.resetParm("dataObj", result.toString());
                }
                if ("recommend".equals(result.optString("subFocus")) && !App.isShowModeActive()) {
                    Log.d(TAG, "not recommend fm in normal mode");
                    module.isRecommended(false);
                }
                String  acceptString = result.optString("object");
                if(TextUtils.isEmpty(acceptString) || "null".equalsIgnoreCase(acceptString)) {
                    Log.d(TAG, "audio fm, object is null");
                    module = null;
                }
            } else if (FOCUS_WEATHER.equals(focus)) {
                // The only weather outcome is a permission module. It appears when the location
                // type is default and fine location is not granted. Otherwise module stays null
                // and null is returned.
                JSONObject object = result.optJSONObject("object");
                if (object != null) {
                    String locationType = object.optString("locationType");
                    if ("default".equals(locationType) && PermissionUtils.isPermissionNotGranted(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        module = MODULES.generateModule("permission");
                    }
                }
            } else if (GAME_SOUND.equals(focus)) {
                // The game voice changer: enable/disable, with the timbre the user named.
                ruleType = "game";
                module = MODULES.generateModule(ruleType);
                JSONObject object = result.optJSONObject("object");
                module.resetParm("focus", focus);
                module.resetParm("operation", operation);
                // timbre is empty when the result has no object.
                module.resetParm("timbre", object == null ? "" : object.optString("timbre"));
                module.resetParm("gameValue", query);
            } else if (FOCUS_DOC.equals(focus) && OPERATION_PROCESS.equals(operation)) {
                // Documents need no parameters beyond the common rule_* fields.
                ruleType = "documents";
                module = MODULES.generateModule(ruleType);
            } else {
                // An unmatched focus ends here with no module.
                return null;
            }

            // Every non-null module except the weather permission module gets the four common rule
            // parameters. A value set earlier under the same name is replaced here.
            if(module != null && !FOCUS_WEATHER.equals(focus)) {
                module.resetParm("rule_text", ruleText);
                module.resetParm("rule_raw", query);
                module.resetParm("rule_type", ruleType);
                module.resetParm("rule_name", ruleName);
            }

            return module;

        } catch (Exception e) {
            Log.w(TAG,  "catched exception:" + e.getMessage());
        }
        return  null;
    }

    /**
     * Builds the ride request from rawText. The destination is taken from a saved place when the
     * text names home, company or a saved name. Otherwise it comes from autocomplete within a
     * known city. Whatever has been filled is returned even if a step fails.
     */
    @Override
    public JSONObject parseRentCar2Json(String jsonStr) throws Exception {
        JSONObject jsonObj = null;
        try {
            Log.i(TAG, "parseRentCar2Json: ");
            jsonObj = new JSONObject();
            JSONObject jsonData = new JSONObject(jsonStr);
            Log.d(TAG, " jsonData " + jsonData);
            JSONObject result = jsonData.optJSONObject("result");
            // rawText is the key written by the taxi-phrase branch of parseModule.
            String rawText = jsonData.optString("rawText");
            LocationUtil locationUtil = LocationUtil.getInstance();

            // The start is always the current position. No start fields are written.
            jsonObj.put("isStartLocationIsCurrPos", true);
            if (!TextUtils.isEmpty(locationUtil.getAddress())) {
            }
            if (!TextUtils.isEmpty(locationUtil.getAddressName())) {
            }

            Log.d(TAG, "parseRentCar2Json: locationUtil.getAddress() : " + locationUtil.getAddress());
            // The destination is the text after the taxi-to prefix, with the longer prefix's first
            // three characters removed first. For example, the taxi-to prefix followed by the
            // company word leaves just that word. Text without the prefix gives an empty
            // destination.
            String end_pointer = rawText.replace("用高德", "");

            if (end_pointer != null) {
                if (end_pointer.startsWith(TAXI_WITH_ADDRESS)) {
                    end_pointer = end_pointer.substring(3);
                } else {
                    end_pointer ="";
                }
            } else {
                end_pointer ="";
            }

            Log.d(TAG, "end_pointer : " + end_pointer);
            Log.d(TAG, "locationUtil.getCity() : " + locationUtil.getCity());
            jsonObj.put("end_address", end_pointer);
            jsonObj.put("end_name", end_pointer);

            boolean result_lc = false;
            // Classifies the destination so that a saved place named as home or company can be
            // matched below.
            String homeOrCompany = getHomeOrCompanyAddress(end_pointer);
            Cursor cursor = null;
            String[] projection = new String[] {"address", "latitude", "longitude", "name"};
            try {
                // Saved places are read from this content provider. A failure here is logged and
                // the fallback below still runs.
                Uri uri = Uri.parse("content://com.motorola.context.internal/location");
                    cursor = mAppContext.getContentResolver().query(
                        uri
                        , projection
                        , null
                        , null, null);

                // put with a null value removes the key, so the destination starts blank whenever
                // the provider answers.
                if (cursor != null) {
                    jsonObj.put("end_address", null);
                    jsonObj.put("end_name", null);
                    jsonObj.put("end_latitude", null);
                    jsonObj.put("end_longitude", null);
                    // Rows are checked in provider order, and the first home, company or
                    // exact-name match wins.
                    while(cursor.moveToNext()) {
                        String title = cursor.getString(cursor.getColumnIndex("address"));
                        String pointer_lat = cursor.getFloat(cursor.getColumnIndex("latitude")) + "";
                        String pointer_lng = cursor.getFloat(cursor.getColumnIndex("longitude")) + "";
                        String name = cursor.getString(cursor.getColumnIndex("name"));

                        Log.d(TAG, "query : " + title + "  " + pointer_lat + "  " + pointer_lng + " " + name);
                        //比较姓名是否是家或者是公司
                        if (homeOrCompany != null && homeOrCompany.equals(HOME) && name != null && isBelongToHome(name)) {
                            result_lc = true;
                            // The saved coordinates are sent through the map server's translate
                            // call, as "lat,lng" read from float columns.
                            String response = HttpUrlConnectionUtil.requestByGet(LocationConvertUtil.mapServer() + URL_TX__LAT_LNG +
                                    pointer_lat + "," + pointer_lng);
                            Pointer pointer = parseConvertResult(response);
                            // When the reply cannot be parsed, the provider's own coordinates are
                            // kept.
                            if (pointer == null) {
                                jsonObj.put("end_latitude", pointer_lat);
                                jsonObj.put("end_longitude", pointer_lng);
                            } else {
                                jsonObj.put("end_latitude", pointer.getLat());
                                jsonObj.put("end_longitude", pointer.getLng());
                            }
                            jsonObj.put("end_address", title);
                            jsonObj.put("end_name", title);

                            // Stops at the first match, so later rows never override it.
                            break;
                        }

                        if (homeOrCompany != null && homeOrCompany.equals(COMPANY) && name != null && isBelongToCompany(name)) {
                            result_lc = true;
                            String response = HttpUrlConnectionUtil.requestByGet(LocationConvertUtil.mapServer() + URL_TX__LAT_LNG +
                                    pointer_lat + "," + pointer_lng);
                            Pointer pointer = parseConvertResult(response);

                            if (pointer == null) {
                                jsonObj.put("end_latitude", pointer_lat);
                                jsonObj.put("end_longitude", pointer_lng);
                            } else {
                                jsonObj.put("end_latitude", pointer.getLat());
                                jsonObj.put("end_longitude", pointer.getLng());
                            }
                            jsonObj.put("end_address", title);
                            jsonObj.put("end_name", title);

                            break;
                        }

                        // Any saved place whose name equals the destination text exactly is also
                        // accepted.
                        if (name != null && name.equals(end_pointer)) {
                            result_lc = true;
                            String response = HttpUrlConnectionUtil.requestByGet(LocationConvertUtil.mapServer() + URL_TX__LAT_LNG + pointer_lat + "," + pointer_lng);
                            Pointer pointer = parseConvertResult(response);
                            if (pointer == null) {
                                jsonObj.put("end_latitude", pointer_lat);
                                jsonObj.put("end_longitude", pointer_lng);
                            } else {
                                jsonObj.put("end_latitude", pointer.getLat());
                                jsonObj.put("end_longitude", pointer.getLng());
                            }
                            jsonObj.put("end_address", title);
                            jsonObj.put("end_name", title);

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "parseRentCar2Json have a exception: " + e.getMessage());
            } finally {
                // The cursor is closed on every path, including exceptions.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Autocomplete runs only when no saved place matched, the destination is non-empty, a
            // city is known, and the destination is not a home or company word. A home or company
            // word with no saved row therefore leaves the destination blank.
            if (!result_lc && !TextUtils.isEmpty(end_pointer) &&
                    !TextUtils.isEmpty(locationUtil.getCity()) &&
                    getHomeOrCompanyAddress(end_pointer) == null) {
                Map<String, String> addressMap = null;
                Log.d(TAG, "locationUtil.getCity() : " + locationUtil.getCity());
                Log.d(TAG, "end_pointer : " + end_pointer);
                if (!StringUtil.isEmpty(end_pointer)) {
                    // A destination of six or more characters is looked up by its first five. For
                    // example, eight characters look up five, while a five-character destination
                    // is looked up whole.
                    if (end_pointer.length() >= 6) {
                        addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(end_pointer.substring(0, 5), mAppContext);
                    } else {
                        addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(end_pointer, mAppContext);
                    }
                } else {
                    jsonObj.put("errorCode", "-2");
                    jsonObj.put("errorMsg", "目的地位置不正确");
                }

                // The autocomplete map gives the longitude under "LNG", unlike the other keys.
                if (addressMap != null) {
                    jsonObj.put("end_address", addressMap.get("address"));
                    jsonObj.put("end_name", addressMap.get("title"));
                    jsonObj.put("end_latitude", addressMap.get("lat"));
                    jsonObj.put("end_longitude", addressMap.get("LNG"));
                }
            }

            // Adds the device's line number. It may be null.
            if (mAppContext != null) {
                String phone = ((TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                // Longer numbers keep only their last 11 characters. For example, a 14-character
                // number loses its first three.
                if(phone != null && phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11);
                }
                jsonObj.put("phone", phone);
            }


        } catch (Exception e) {
            // Exceptions are swallowed, so callers receive the partly filled object rather than an
            // error.
            Log.w(TAG, "parseRentCar2JsonObj error: " + e.getMessage());
        }

        Log.d(TAG, "rent car jsonObj : " + jsonObj);

        return jsonObj;
    }

    /**
     * Builds the ride request from structured NLU fields: operation, an optional schedule time,
     * start, destination, car type and phone. Once jsonObj exists, any failure returns what has
     * been filled so far.
     */
    public JSONObject parseRentCar2Json2(String dataObj) throws Exception {
        Log.d(TAG, " parse taxi ");
        JSONObject jsonObj = null;
        try {
            LocationUtil locationUtil = LocationUtil.getInstance();
            jsonObj = new JSONObject();
            final JSONObject jsonData = new JSONObject(dataObj);
            // object and its intent array are required, and only the first intent is read. A
            // missing one throws, which is caught below.
            final JSONObject object = jsonData.optJSONObject(FIELD_OBJECT);
            jsonObj.put(FIELD_OPERATION, object.optString(FIELD_OPERATION));
            JSONArray intentArray = object.optJSONArray(FIELD_INTENT);
            JSONObject intentObj = intentArray.optJSONObject(0);
            jsonObj.put("isStartLocationIsCurrPos", true);

            // The schedule time is copied only when non-empty.
            if (!StringUtil.isEmpty(intentObj.optString(FIELD_SCHEDULE_TIME))) {
                jsonObj.put(FIELD_SCHEDULE_TIME, intentObj.optString(FIELD_SCHEDULE_TIME));
            }

            String to_address = intentObj.optString(FIELD_TOADDRESS);

            String from_address = intentObj.optString(FIELD_FROMADDRESS);

            // The address context is always copied. When it is non-empty, no destination fields
            // are resolved here.
            String toAddressCurrent = intentObj.optString(FIELD_ADDRESS_CONTEXT);
            jsonObj.put(FIELD_ADDRESS_CONTEXT, toAddressCurrent);

            Log.d(TAG, " to address : " + to_address);
            Log.d(TAG, " from address : " + from_address);

            Map<String, String> addressMap = null;

            // A spoken start is autocompleted, using the same first-five-characters rule for six
            // or more characters. Failure sets errorCode -1.
            if (!TextUtils.isEmpty(from_address)) {
                if (from_address.length() >= 6) {
                    addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(from_address.substring(0, 5), mAppContext);
                } else {
                    addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(from_address, mAppContext);
                }
                if (addressMap != null) {
                    jsonObj.put("start_address", addressMap.get("address"));
                    jsonObj.put("start_name", addressMap.get("title"));
                    jsonObj.put("start_latitude", addressMap.get("lat"));
                    jsonObj.put("start_longitude", addressMap.get("LNG"));
                } else {
                    jsonObj.put("errorCode", "-1");
                    jsonObj.put("errorMsg", "始发地位置不正确");
                }
            } else {
                // Without a spoken start, the current location's address and name are used. The
                // current address is then autocompleted, and the result overrides them when found.
                if (!TextUtils.isEmpty(locationUtil.getAddress())) {
                    jsonObj.put("start_address", locationUtil.getAddress());
                    from_address = locationUtil.getAddress();
                }
                if (!TextUtils.isEmpty(locationUtil.getAddressName())) {
                    jsonObj.put("start_name", locationUtil.getAddressName());
                    from_address = locationUtil.getAddress();
                }

                if (!StringUtil.isEmpty(from_address)) {
                    addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(from_address, mAppContext);
                    if (addressMap != null) {
                        jsonObj.put("start_address", addressMap.get("address"));
                        jsonObj.put("start_name", addressMap.get("title"));
                        jsonObj.put("start_latitude", addressMap.get("lat"));
                        jsonObj.put("start_longitude", addressMap.get("LNG"));
                    }
                }
            }

            Log.d(TAG, " locationUtil.getAddress() " + locationUtil.getAddress());
            // The destination is resolved from the saved-place lookup first, then by autocomplete.
            if (StringUtil.isEmpty(toAddressCurrent)) {
                jsonObj.put("end_address", to_address);
                jsonObj.put("end_name", to_address);
                // The lookup by destination text returns a pointer whose address must be non-empty
                // to be used.
                Pointer pointer = LocationConvertUtil.getMotoDBAddressInfo(mAppContext, to_address);
                Log.d(TAG, "moto pointer : " + pointer);
                if (pointer == null || StringUtil.isEmpty(pointer.getAddress())) {
                    // A home or company word with no saved entry sets errorCode -3 rather than
                    // attempting autocomplete.
                    if (LocationConvertUtil.getHomeOrCompanyAddress(to_address) != null) {
                        jsonObj.put("errorCode", "-3");
                        jsonObj.put("errorMsg", "没有在moto里设置" + to_address + "相关信息");
                    } else if (!TextUtils.isEmpty(to_address) && !TextUtils.isEmpty(locationUtil.getCity()) &&
                            LocationConvertUtil.getHomeOrCompanyAddress(to_address) == null) {
                        // Other destinations in a known city are autocompleted. A miss sets
                        // errorCode -2 while keeping the raw text as end_address.
                        if (to_address.length() >= 6) {
                            addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(to_address.substring(0, 5), mAppContext);
                        } else {
                            addressMap = AddressAutoCompleteUtil.getFullAddressByHalfAddr(to_address, mAppContext);
                        }
                        if (addressMap != null) {
                            jsonObj.put("end_address", addressMap.get("address"));
                            jsonObj.put("end_name", addressMap.get("title"));
                            jsonObj.put("end_latitude", addressMap.get("lat"));
                            jsonObj.put("end_longitude", addressMap.get("LNG"));
                        } else {
                            jsonObj.put("errorCode", "-2");
                            jsonObj.put("errorMsg", "目的地位置不正确");
                        }
                    }
                } else {
                    // A saved-place hit supplies the address, name and coordinates directly.
                    jsonObj.put("end_address", pointer.getAddress());
                    jsonObj.put("end_name", pointer.getName());
                    jsonObj.put("end_latitude", pointer.getLat());
                    jsonObj.put("end_longitude", pointer.getLng());
                }
            }

            // Car classes are matched by substring, in order: the three named classes map to "2",
            // "3" and "5", and any other text, or none, maps to "1".
            String carType = intentObj.optString(FIELD_CARTYPE);
            if (!StringUtil.isEmpty(carType)) {
                if (carType.contains("专车")) {
                    jsonObj.put(FIELD_CARTYPE, "2");
                } else if (carType.contains("快车")) {
                    jsonObj.put(FIELD_CARTYPE, "3");
                } else if (carType.contains("顺风车")) {
                    jsonObj.put(FIELD_CARTYPE, "5");
                } else {
                    jsonObj.put(FIELD_CARTYPE, "1");
                }
            } else {
                jsonObj.put(FIELD_CARTYPE, "1");
            }
            // Adds the line number with the same rule of keeping the last 11 characters.
            if (mAppContext != null) {
                String phone = ((TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                if(phone != null && phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11);
                }
                jsonObj.put("phone", phone);
            }
        } catch (Exception e) {
            Log.d(TAG, "parseRentCar2JsonObj error:" + e.getMessage());
        }
        Log.d(TAG, "rent car jsonObj : " + jsonObj);
        // Not null once jsonObj was created, even after an exception.
        return jsonObj;
    }
    /**
     * Delegates setup to the inherited init with the given context before any parsing is done.
     */
    public LasfCloudAdapter(Context context) {
        init(context);

    }
}
