package com.lenovo.menu_assistant.base.lv_rules;

import android.app.Application;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_sogou.NlpParserUtil;

import org.json.JSONObject;

/**
 * The Baidu Duer adapter. RuleFormater keeps it only as legacy: it is never added to the adapter
 * chain, so initDuerSDK only records the application (no app id or key is given to start the SDK).
 */
public class DumiAdapter extends AbsRuleAdapter {
    private static final String TAG = "DumiAdapter";

    public static Application sApplication;

    public static synchronized void initDuerSDK(Application application) {
        if (sApplication == null) {
            Log.d(TAG, "initDuerSDK");
            sApplication = application;
        }
    }

    /**
     * The weather XML of the NLU answer as the JSON that the weather cards read (city, url,
     * weatherarray); null when it cannot be parsed.
     */
    public static JSONObject parseWeatherXML2JSonArrayNew(String response) {
        try {
            return NlpParserUtil.parseWeatherXML2JSonArray(response);
        } catch (Exception e) {
            Log.w(TAG, "parseWeatherXML2JSonArrayNew error: " + e.getMessage());
            return null;
        }
    }
}
