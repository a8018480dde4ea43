package com.lenovo.menu_assistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lenovo.menu_assistant.base.lv_util.SettingsConstant;
import com.lenovo.menu_assistant.bean.AppUpdateBean;
import com.lenovo.menu_assistant.bean.BleDeviceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppUtil;

/**
 * The app's settings, in the default SharedPreferences. An on/off choice uses the key of its
 * switch on the settings screens ("com.lenovo.setting.*"), so the switch and this facade see the
 * same value; other values have keys of their own ("setting.*"). Engine choices that come from the .lasf settings file (nlu engine, news feed, trade id)
 * are read through com.lenovo.lasf.util.Settings. Scene switches that the hands-free screens
 * store as 0/1 are ints.
 */
public class Settings {
    public static final String KEY_SCENES_REPORT_INTERNET = "com.lenovo.setting.scenario_report_internet";
    private static final String KEY_HANDS_FREE = "setting.scenes_hands_free";
    private static final String KEY_PHONE_CALL = "setting.scenes_phone_call_answer";
    private static final String KEY_QQ_CALL = "setting.scenes_qq_call_answer";
    private static final String KEY_WECHAT_CALL = "setting.scenes_wechat_call_answer";
    private static final String KEY_WECHAT_MESSAGE = "setting.scenes_wechat_message";
    private static final String KEY_SMS_BROADCAST = "com.lenovo.setting.scenes_sms_broadcast_open_or_close";
    private static final String KEY_HEADSET = "com.lenovo.setting.scenes_wired_head_set_open_or_close";
    private static final String KEY_BLUETOOTH = "com.lenovo.setting.scenes_bluetooth_open_or_close";
    private static final String KEY_WIFI = "setting.scenes_wifi";
    private static final String KEY_TTM_START_MODE = "setting.ttm_start_mode";
    private static final String KEY_TTM_BLUETOOTH = "com.lenovo.setting.ttm_settings_start_mode_bluetooth";
    private static final String KEY_TTM_HEADSET = "setting.ttm_start_mode_headset";
    private static final String KEY_TTM_ALIAS = "setting.ttm_alias";
    private static final String KEY_LINE_CONTROL = "com.lenovo.setting.enable_line_control_earphone";
    private static final String KEY_AUDIO_RECORD = "com.lenovo.setting.audio_record_voicecommand";
    private static final String KEY_USER_EXPERIENCE = "com.lenovo.setting.user_experience";
    private static final String KEY_AUTO_CHECK_UPDATE = "com.lenovo.setting.auto_check_update";
    private static final String KEY_AI_BOX = "com.lenovo.setting.ai_box";
    private static final String KEY_SOUND_TRIGGER = "com.lenovo.setting.enable_voice_trigger";
    private static final String KEY_SOUND_TRIGGER_WORD = "setting.sound_trigger_hotword";
    private static final String KEY_SOUND_TRIGGER_CARD = "setting.sound_trigger_card_clicked";
    private static final String KEY_POWER_STATE = "setting.power_state";
    private static final String KEY_NAVIGATION_APP = "setting.navigation_app";
    private static final String KEY_MUSIC_SOURCE = "com.lenovo.setting.music_source";
    private static final String KEY_NEWS_CATALOG = "setting.scenario_report_news_catalog";
    private static final String KEY_NEWS_CATALOG_ID = "setting.scenario_report_news_id";
    private static final String KEY_SHOW_MODE_AUTO = "com.lenovo.setting.show_mode_auto_open";
    private static final String KEY_SHOW_MODE_WAIT_OPEN = "setting.show_mode_wait_open";
    private static final String KEY_SHOW_MODE_WAIT_TIME = "setting.show_mode_wait_time";
    private static final String KEY_SHOW_MODE_CLOSE_TIME = "setting.show_mode_close_time";
    private static final String KEY_SHOW_MODE_DATA = "setting.show_mode_data";
    private static final String KEY_SHOW_MODE_DATA_VERSION = "setting.show_mode_data_version";
    private static final String KEY_WIRED_HEADSET_ON = "setting.wired_headset_on";
    private static final String KEY_BLUETOOTH_UNLOCK = "setting.bluetooth_unlock";
    private static final String KEY_TRUST_LIST = "setting.trust_list";
    private static final String KEY_CHOOSE_LIST = "setting.prefer_apps";
    private static final String KEY_REMOVE_LIST = "setting.remove_list";
    private static final String KEY_BLUETOOTH_BANNER = "setting.bluetooth_banner_clicked";
    private static final String KEY_NEED_SHOW_UPDATE = "setting.need_show_update";
    private static final String KEY_UPDATE_VERSION = "setting.update_version";
    private static final String KEY_TTS_ENGINE = "setting.tts_engine";
    private static final String KEY_TTS_FEEDBACK = "setting.tts_engine_feedback";
    private static final String KEY_TTS_PLAY = "setting.tts_play";
    private static final String KEY_SIM_CARD = "setting.sim_card";
    private static final String KEY_HAND_FREE_SEL = "setting.hand_free";
    private static final String KEY_WECHAT_MSG_REPORT = "com.lenovo.setting.scenario_report_wechat";
    private static final String KEY_WECHAT_EXCEPT_GROUP = "setting.wechat_report_except_group";
    private static final String KEY_WECHAT_EXCEPT_NOT_TEXT = "setting.wechat_report_except_not_text";
    private static final String KEY_WECHAT_EXCEPT_WX_CALL = "setting.wechat_report_except_wx_call";
    private static final String KEY_UPLOAD_TRIGGER_DATA = "setting.upload_trigger_data";
    private static final String KEY_NOTIFY_SHOW_MODE = "setting.notify_show_mode";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private static void putStringList(String key, List<String> list) {
        putString(key, new JSONArray(list == null ? new ArrayList<String>() : list).toString());
    }

    // --- engines, from the .lasf settings file with these defaults ---

    public static int getNluMode() {
        try {
            return Integer.parseInt(com.lenovo.lasf.util.Settings.getProperty("setting.nlu_eng", "0").trim());
        } catch (Exception e) {
            return SettingsConstant.NLUMODE.NLU_SOGOU;
        }
    }

    public static String getBdTradeId() {
        return com.lenovo.lasf.util.Settings.getProperty("setting.bd_id", "");
    }

    /** The news feed: the settings file's address, else the feed of the news server ("news.server"). */
    public static String getNewsFeedUrl() {
        return com.lenovo.lasf.util.Settings.getProperty("setting.news_feed", System.getProperty("news.server", "https://news.assistant.example") + "/news/rss");
    }

    /** The TTS engine package; null means the system's default engine. */
    public static String getTtsEngineSel() {
        return getString(KEY_TTS_ENGINE, null);
    }

    public static String getTtsEngineFeedBack() {
        return getString(KEY_TTS_FEEDBACK, SettingsConstant.TTS_ENGINE_NONE);
    }

    public static boolean isEnableTtsPlay() {
        return getBoolean(KEY_TTS_PLAY, true);
    }

    public static SettingsConstant.SimCardName getSimCardSel() {
        try {
            return SettingsConstant.SimCardName.valueOf(getString(KEY_SIM_CARD, SettingsConstant.SimCardName.SIMCARD_NO.name()));
        } catch (IllegalArgumentException e) {
            return SettingsConstant.SimCardName.SIMCARD_NO;
        }
    }

    /** "0": hands-free always; "2": only when woken by voice; else off. */
    public static String getHandFreeSel() {
        return getString(KEY_HAND_FREE_SEL, "1");
    }

    // --- hands-free (talk to me) scenes ---

    public static int isEnableHandsFreeScenes() {
        return getInt(KEY_HANDS_FREE, 0);
    }

    public static void saveEnableHandsFreeScenes(int value) {
        putInt(KEY_HANDS_FREE, value);
    }

    public static int isEnableAnswerPhoneCallScenes() {
        return getInt(KEY_PHONE_CALL, 0);
    }

    public static void saveEnableAnswerPhoneCallScenes(int value) {
        putInt(KEY_PHONE_CALL, value);
    }

    public static int isEnableAnswerQQCallScenes() {
        return getInt(KEY_QQ_CALL, 0);
    }

    public static void saveEnableAnswerQQCallScenes(int value) {
        putInt(KEY_QQ_CALL, value);
    }

    public static int isEnableAnswerWechatCallScenes() {
        return getInt(KEY_WECHAT_CALL, 0);
    }

    public static void saveEnableAnswerWechatCallScenes(int value) {
        putInt(KEY_WECHAT_CALL, value);
    }

    public static int isEnableBroadcastWechatMessageScenes() {
        return getInt(KEY_WECHAT_MESSAGE, 0);
    }

    public static void saveEnableBroadcastWechatMessageScenes(int value) {
        putInt(KEY_WECHAT_MESSAGE, value);
    }

    public static boolean isEnableSMSBroadcastScenes() {
        return getBoolean(KEY_SMS_BROADCAST, false);
    }

    public static void saveEnableSMSBroadcastScenes(boolean value) {
        putBoolean(KEY_SMS_BROADCAST, value);
    }

    public static boolean isEnableHeadSetScenes() {
        return getBoolean(KEY_HEADSET, false);
    }

    public static void saveEnableHeadSetScenes(boolean value) {
        putBoolean(KEY_HEADSET, value);
    }

    public static boolean isEnableBluetoothScenes() {
        return getBoolean(KEY_BLUETOOTH, false);
    }

    public static void saveEnableBluetoothScenes(boolean value) {
        putBoolean(KEY_BLUETOOTH, value);
    }

    public static boolean isEnableWifiScenes() {
        return getBoolean(KEY_WIFI, false);
    }

    public static void saveEnableWifiScenes(boolean value) {
        putBoolean(KEY_WIFI, value);
    }

    public static String getTtmStartMode() {
        return getString(KEY_TTM_START_MODE, "");
    }

    public static void saveTtmStartMode(String mode) {
        putString(KEY_TTM_START_MODE, mode == null ? "" : mode);
    }

    public static boolean getTtmStartModeIsBluetooth() {
        return getBoolean(KEY_TTM_BLUETOOTH, false);
    }

    public static boolean getTtmStartModeIsWiredHeadset() {
        return getBoolean(KEY_TTM_HEADSET, false);
    }

    public static void saveTtmStartModeBluetoothAndWiredHeadset(boolean bluetooth, boolean wiredHeadset) {
        prefs().edit().putBoolean(KEY_TTM_BLUETOOTH, bluetooth).putBoolean(KEY_TTM_HEADSET, wiredHeadset).apply();
    }

    public static boolean getEnableWiredHeadsetOn() {
        return getBoolean(KEY_WIRED_HEADSET_ON, false);
    }

    public static void saveEnableWiredHeadsetOn(boolean value) {
        putBoolean(KEY_WIRED_HEADSET_ON, value);
    }

    public static boolean isEnableLineControlEarphone() {
        return getBoolean(KEY_LINE_CONTROL, false);
    }

    public static void saveEnableLineControlEarphone(boolean value) {
        putBoolean(KEY_LINE_CONTROL, value);
    }

    public static void saveTTMAlias(String alias) {
        putString(KEY_TTM_ALIAS, alias == null ? "" : alias);
    }

    /** Read by LasfCloudAdapter through reflection: is the query the user's hands-free command. */
    public static boolean isTTMAlias(String query) {
        String alias = getString(KEY_TTM_ALIAS, "");
        return query != null && !alias.isEmpty() && alias.equals(query.trim());
    }

    /** -1: empty alias; 0: it is already the hands-free command; 1: it can be saved. */
    public static int isAliasAvailable(String alias) {
        if (alias == null || alias.trim().isEmpty()) {
            return -1;
        }
        return isTTMAlias(alias) ? 0 : 1;
    }

    // --- scenario report ---

    public static boolean isEnableScenesReport(String key) {
        return getBoolean(key, false);
    }

    public static void saveEnableScenesReport(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean isEnableScenesReportInternet() {
        return getBoolean(KEY_SCENES_REPORT_INTERNET, true);
    }

    public static void saveEnableScenesInternet(boolean value) {
        putBoolean(KEY_SCENES_REPORT_INTERNET, value);
    }

    /**
     * The news catalog is kept in a file of its own: the catalog screen listens on the default
     * preferences and reads each changed key as a check box's boolean.
     */
    private static SharedPreferences newsPrefs() {
        return AppContext.get().getSharedPreferences("scenario_report_news", Context.MODE_PRIVATE);
    }

    public static String getScenesReportNewsCatalog() {
        return newsPrefs().getString(KEY_NEWS_CATALOG, "");
    }

    public static void saveScenesReportNewsCatalog(String catalog) {
        newsPrefs().edit().putString(KEY_NEWS_CATALOG, catalog).apply();
    }

    public static int getScenesReportNewsCatalogId() {
        return newsPrefs().getInt(KEY_NEWS_CATALOG_ID, com.lenovo.menu_assistant.R.string.setting_scenario_report_news_suggest);
    }

    public static void saveScenesReportNewsCatalogId(int catalogResId) {
        newsPrefs().edit().putInt(KEY_NEWS_CATALOG_ID, catalogResId).apply();
    }

    public static boolean isEnableWechatMsgReport() {
        return getBoolean(KEY_WECHAT_MSG_REPORT, false);
    }

    public static void saveEnableWechatMsgReport(boolean value) {
        putBoolean(KEY_WECHAT_MSG_REPORT, value);
    }

    public static boolean isEnableWechatMsgReportExceptGroup() {
        return getBoolean(KEY_WECHAT_EXCEPT_GROUP, false);
    }

    public static boolean isEnableWechatMsgReportExceptNotText() {
        return getBoolean(KEY_WECHAT_EXCEPT_NOT_TEXT, false);
    }

    public static boolean isEnableWechatMsgReportExceptWXCall() {
        return getBoolean(KEY_WECHAT_EXCEPT_WX_CALL, false);
    }

    // --- general switches ---

    public static boolean isEnableAudioRecordVoiceCommand() {
        return getBoolean(KEY_AUDIO_RECORD, false);
    }

    public static void saveEnableAudioRecordVoiceCommand(boolean value) {
        putBoolean(KEY_AUDIO_RECORD, value);
    }

    public static boolean isEnableUserExperience() {
        return getBoolean(KEY_USER_EXPERIENCE, false);
    }

    public static void saveEnableUserExperience(boolean value) {
        putBoolean(KEY_USER_EXPERIENCE, value);
    }

    public static boolean isEnableUploadTriggerData() {
        return getBoolean(KEY_UPLOAD_TRIGGER_DATA, false);
    }

    public static boolean isEnableAutoCheckUpdate() {
        return getBoolean(KEY_AUTO_CHECK_UPDATE, true);
    }

    public static void saveEnableAutoCheckUpdate(boolean value) {
        putBoolean(KEY_AUTO_CHECK_UPDATE, value);
    }

    public static boolean isEnableAutoCheckAiBox(Context context) {
        return prefs(context).getBoolean(KEY_AI_BOX, false);
    }

    public static void saveEnableAutoCheckAiBox(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_AI_BOX, value).apply();
    }

    public static void saveEnableSoundTrigger(boolean value) {
        putBoolean(KEY_SOUND_TRIGGER, value);
    }

    public static void saveSoundTriggerWord(String word) {
        putString(KEY_SOUND_TRIGGER_WORD, word);
    }

    public static void setSoundTriggerMainCardClicked() {
        putBoolean(KEY_SOUND_TRIGGER_CARD, true);
    }

    public static void setPowerState(int state) {
        putInt(KEY_POWER_STATE, state);
    }

    /** The chosen map app; else the installed one (Baidu Map first); else "no_navigation_app". */
    public static String getDefaultNavigationApp() {
        String chosen = getString(KEY_NAVIGATION_APP, null);
        if (chosen != null) {
            return chosen;
        }
        return AppUtil.isPackageInstalled(AppContext.get(), "com.baidu.BaiduMap") ? "com.baidu.BaiduMap"
                : AppUtil.isPackageInstalled(AppContext.get(), "com.autonavi.minimap") ? "com.autonavi.minimap" : "no_navigation_app";
    }

    public static void saveDefaultNavigationApp(String pkg) {
        putString(KEY_NAVIGATION_APP, pkg);
    }

    /** The music app package the user picked; "" when none. */
    public static String getSourcePkg() {
        return getString(KEY_MUSIC_SOURCE, "");
    }

    public static String getMusicSource() {
        return getSourcePkg();
    }

    // --- show mode ---

    public static boolean getAutoOpenShowMode() {
        return getBoolean(KEY_SHOW_MODE_AUTO, false);
    }

    public static void setAutoOpenShowMode(boolean value) {
        putBoolean(KEY_SHOW_MODE_AUTO, value);
    }

    public static boolean isNotifyShowMode() {
        return getBoolean(KEY_NOTIFY_SHOW_MODE, false);
    }

    public static boolean isShowModeWaitTimeOpen() {
        return getBoolean(KEY_SHOW_MODE_WAIT_OPEN, true);
    }

    public static void saveShowModeWaitTimeOpen(boolean value) {
        putBoolean(KEY_SHOW_MODE_WAIT_OPEN, value);
    }

    /** Minutes, as text. */
    public static String getShowModeWaitTime() {
        return getString(KEY_SHOW_MODE_WAIT_TIME, "30");
    }

    public static void saveShowModeWaitTime(String minutes) {
        putString(KEY_SHOW_MODE_WAIT_TIME, minutes);
    }

    /** "show_mode_time_system", "show_mode_time_never" or minutes as text. */
    public static String getShowModeCloseTime() {
        return getString(KEY_SHOW_MODE_CLOSE_TIME, "show_mode_time_system");
    }

    public static void saveShowModeCloseTime(String value) {
        putString(KEY_SHOW_MODE_CLOSE_TIME, value);
    }

    public static String getShowModeData() {
        return getString(KEY_SHOW_MODE_DATA, "");
    }

    public static void saveShowModeData(String json) {
        putString(KEY_SHOW_MODE_DATA, json);
    }

    public static String getShowModeDataVersion() {
        return getString(KEY_SHOW_MODE_DATA_VERSION, "");
    }

    public static void saveShowModeDataVersion(String version) {
        putString(KEY_SHOW_MODE_DATA_VERSION, version);
    }

    public static List<String> getChooseList() {
        return getStringList(KEY_CHOOSE_LIST);
    }

    public static void saveChooseList(List<String> packages) {
        putStringList(KEY_CHOOSE_LIST, packages);
    }

    public static List<String> getRemoveList() {
        return getStringList(KEY_REMOVE_LIST);
    }

    // --- bluetooth unlock ---

    public static boolean getBluetoothUnlockState() {
        return getBoolean(KEY_BLUETOOTH_UNLOCK, false);
    }

    public static void setBluetoothUnlockState(boolean value) {
        putBoolean(KEY_BLUETOOTH_UNLOCK, value);
    }

    public static List<BleDeviceData> getTrustList() {
        List<BleDeviceData> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(KEY_TRUST_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject device = array.getJSONObject(i);
                list.add(new BleDeviceData(device.optString("name"), device.optString("address")));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static void saveTrustList(List<BleDeviceData> devices) {
        JSONArray array = new JSONArray();
        try {
            for (BleDeviceData device : devices) {
                array.put(new JSONObject().put("name", device.getName()).put("address", device.getAddress()));
            }
        } catch (Exception ignored) {
        }
        putString(KEY_TRUST_LIST, array.toString());
    }

    public static int getClickedBluetoothBanner() {
        return getInt(KEY_BLUETOOTH_BANNER, 0);
    }

    public static void saveClickedBluetoothBanner() {
        putInt(KEY_BLUETOOTH_BANNER, 1);
    }

    // --- app update ---

    public static boolean getNeedShowUpdate() {
        return getBoolean(KEY_NEED_SHOW_UPDATE, false);
    }

    public static void setNeedShowUpdate(boolean value) {
        putBoolean(KEY_NEED_SHOW_UPDATE, value);
    }

    /** The last update offer; an empty one when none was saved (callers read it unchecked). */
    public static AppUpdateBean getUpdateVersion() {
        String json = getString(KEY_UPDATE_VERSION, null);
        return json == null ? new AppUpdateBean() : new com.google.gson.Gson().fromJson(json, AppUpdateBean.class);
    }

    public static void setUpdateVersion(AppUpdateBean bean) {
        putString(KEY_UPDATE_VERSION, bean == null ? null : new com.google.gson.Gson().toJson(bean));
    }
}
