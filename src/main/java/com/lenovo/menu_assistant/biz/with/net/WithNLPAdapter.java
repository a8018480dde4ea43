package com.lenovo.menu_assistant.biz.with.net;

import android.app.Application;
import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.AbsRuleAdapter;
import com.lenovo.menu_assistant.base.lv_rules.NLPAdapter;

import org.json.JSONObject;

/**
 * The companion's NLU adapter: the first chunk of the mmskill answer names an operation under
 * "data"; the module registered for that operation handles it, with the query and the answer as
 * its rule parameters. The query is understood as the main chat understands it (NLPAdapter): when
 * that gives the operation's skill, that skill runs, with the values it reads ($contact, dataObj,
 * rule_name, the app's name). An unknown operation, or an answer that is no JSON, gives null, and
 * the caller falls back to the AIGC chat module.
 */
public class WithNLPAdapter extends AbsRuleAdapter {
    private static final String TAG = "WithNLPAdapter";
    public Application mApplication;
    private String mNlu;

    public WithNLPAdapter(Context context, Application application) {
        init(context);
        mApplication = application;
    }

    @Override
    public IModule parseModule(String rawQuery, String nlpJson) {
        currentQuery = rawQuery;
        mNlu = nlpJson;
        try {
            JSONObject data = new JSONObject(nlpJson).optJSONObject("data");
            String operation = data == null ? null : data.optString("operation");
            MODULES.OPERATION_MODULES entry = MODULES.OPERATION_MODULES.findEnumByOperation(operation);
            if (entry == MODULES.OPERATION_MODULES.no_this_command) {
                return null;
            }
            IModule main = new NLPAdapter(mAppContext, mApplication).parseModule(rawQuery, null);
            IModule module = entry.moduleClass.isInstance(main) ? main : entry.getiModule();
            if (module != null) {
                module.resetParm(IModule.KEY_RULE_RAW, rawQuery);
                module.resetParm(IModule.KEY_RULE_TEXT, nlpJson);
                module.resetParm(IModule.KEY_RULE_NLU, nlpJson);
                module.resetParm(IModule.KEY_RULE_OPERATION, operation);
            }
            return module;
        } catch (Exception e) {
            Log.w(TAG, "parseModule: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String getNlu() {
        return mNlu;
    }
}
