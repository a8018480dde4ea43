/*
 * Base class for the rule adapters that RuleFormater consults in turn. Subclasses override the
 * hooks they support, chiefly parseModule and getNlu. Every hook here returns null except the
 * calendar, trip and baike parsers, which hand off to NlpParserUtil. The RESULT_ constants name
 * keys for result data.
 */
package com.lenovo.menu_assistant.base.lv_rules;

import android.content.Context;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_sogou.NlpParserUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AbsRuleAdapter {

    private static final String TAG = "AbsRuleAdapter";


    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_TYPE_WEB = "webview";
    public static final String RESULT_TYPE_TEXT = "text";
    public static final String RESULT_NAME = "result_name";
    public static final String FINAL_RESULT = "final_result";
    public static final String RESP_STAT = "contentRespStat";

    public String mCachedResultStr;
    public Context mAppContext;

    /**
     * Static, so one value is shared by every adapter instance.
     */
    public static String currentQuery = "";

    /**
     * Only stores the context; subclasses that override this need to keep that step.
     */
    public void init( Context context) {
        mAppContext = context;
    }

    public void unInit() {
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing adapter instance.
     */
    public class ModuleHolder {
        public IModule mModule = null;
    }

    /**
     * Null means "no match": RuleFormater skips null results and moves to the next adapter.
     */
    public IModule parseModule(String rawQuery, String nlpJson) {
        return null;
    }

    public JSONObject requestNLU(String query) {return null;}

    public JSONObject parseWeather(JSONObject nluResult) {
        return null;
    }

    public JSONObject parseWeatherXML2JSonArray(String srcXML) throws Exception {
        return null;
    }

    public String parseJoke(JSONObject nluResult) {
        return null;
    }

    /**
     * Like parseTrip2JSon, a hook with a working default: it passes straight to NlpParserUtil and
     * lets its exceptions through.
     */
    public HashMap parseCalendarResult(String res) throws Exception {
        return NlpParserUtil.parseCalendarResult(res);
    }

    public JSONObject parseTrip2JSon(String res) throws Exception {
        return NlpParserUtil.parseTrip2JSon(res);
    }

    public JSONObject parseRentCar2Json(String res) throws Exception {
        return null;
    }

    /**
     * Like the calendar and trip parsers, this defers to NlpParserUtil and lets its exceptions
     * through.
     */
    public JSONObject parseBaike2JsonObj(String baikeStr) throws Exception {
        return NlpParserUtil.parseBaike2JsonObj(baikeStr);
    }

    public JSONObject parseMusic2JsonObj(String musicStr) throws Exception {
        return null;
    }

    public HashMap parseMusicResult(String musicStr) throws Exception {
        return null;
    }

    public HashMap parseStockResult(String stockResult) throws Exception {
        return null;
    }

    public HashMap parseWebCardInfo(String webViewInfo) {
        return null;
    }

    public String parseWebViewUrl() {
        return null;
    }

    /**
     * RuleFormater reads this from the winning adapter. A null or empty value makes it store the
     * raw query as the module's NLU instead.
     */
    public String getNlu() {
        return null;
    }

    public String getDataSource() {
        return null;
    }

}
