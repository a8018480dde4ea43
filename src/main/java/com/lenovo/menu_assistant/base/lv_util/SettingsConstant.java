/*
 * Holds shared setting constants: preference key names, NLU time and length limits, confirmation
 * words, card tags and NLU mode codes. It also has static fields for loaded settings and one
 * lookup that reads the disabled domain through SharedPreferencesUtils.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;

import java.util.Properties;

public class SettingsConstant {

    private static final String LASF_TTS_PACKAGENAME = "com.lenovo.menu_assistant";

    public static final String TTS_ENGINE_NONE = "tts_engine_none";

    public static final String SETTING_DIR_IN_SD = ".lasf";

    public static final String SETTING_NAME = "settings.config";

    private final static String KEY_NEWS_FEED_URL = "setting.news_feed";

    private static final String KEY_ASRENG = "setting.asr_eng";

    private static final String KEY_ASRENG_ST = "setting.asr_eng_st";

    private static final String KEY_ASRENG_ET = "setting.asr_eng_et";

    private static final String KEY_BDTRADEID = "setting.bd_id";

    private static final String KEY_ENABLESIMI = "setting.enable_simi";

    private static final String KEY_NLUENG = "setting.nlu_eng";

    private static final String TAG = "Settings";

    /**
     * 1000 * 5 = 5000 ms.
     */
    public final static int SETTING_NLU_INIT_TIMEOUT_IN_MS = 1000 * 5;

    public final static int SETTING_NLU_MAX_CHAT_LENGTH = 200;

    /**
     * 1000 * 10 = 10000 ms.
     */
    public final static int SETTING_NLU_PROC_TIMEOUT_IN_MS = 1000 * 10;

    public static final String CONFIRM_WORD_YES = "确定";
    public static final String CONFIRM_WORD_NO = "取消";

    private static Properties propertiesTest = new Properties();

    private static Properties properties = new Properties();

    private static int mAsrEng = -1;

    private static int mAsrEngST = -1;

    private static int mAsrEngET = -1;

    private static String mBdTradeId = null;

    private static boolean mEnableSimi = false;

    private static String mNewsFeedUrl;

    /**
     * 上次加载时间
     */
    public static long lastLoadTime = 0;

    /**
     * Returns the DISABLE_DOMAIN preference, or an empty string when that key is not set.
     */
    public static String getDisabledDomain(Context context) {
        return SharedPreferencesUtils.getString(context, "DISABLE_DOMAIN", "");
    }

    public enum SimCardName {
        SIMCARD_NO, SIMCARD_1, SIMCARD_2
    }

    /**
     * A non-static inner class, but its constants can still be read as
     * SettingsConstant.CARD_TAG.NAME without an instance.
     */
    public class CARD_TAG {
        public static final String CONTACT = "card_Contact";
        public static final String WEATHER = "card_Weather";
        public static final String NEWS = "card_News";
        public static final String APP = "card_App";
        public static final String JOKE = "card_Joke";
    }


    /**
     * Integer codes for choosing the NLU mode; the names with two parts list the engines in pairs.
     */
    public class NLUMODE {
        public static final int NLU_SOGOU = 0;
        public static final int NLU_BAIDU = 1;
        public static final int NLU_SOGOU_BAIDU = 2;
        public static final int NLU_BAIDU_SOGOU = 3;
        public static final int NLU_DUER = 4;
        public static final int NLU_SOGOU_DUER = 5;
        public static final int NLU_DUER_SOGOU = 6;
    }

}
