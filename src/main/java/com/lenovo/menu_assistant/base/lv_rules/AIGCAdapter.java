/*
 * Builds modules for AI-generated-content handling from a query and its NLU JSON. Each factory
 * asks MODULES.generateModule for a module by task name ("aigc" or "companionAigc") and fills its
 * rule_raw, rule_text and rule_nlu parameters. The skill-based overload takes any missing values
 * from the skill's intent extras. Any exception is logged and null is returned, so callers must
 * handle null.
 */
package com.lenovo.menu_assistant.base.lv_rules;

import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;

import unnamed.BaseSkill;

/**
 *@description：AIGC模块生成
 */
public class AIGCAdapter {

    private static final String TAG="AIGCAdapter";


    /**
     * Differs from parseModule(String, String) only in the task name it asks MODULES for.
     */
    public static IModule parseCompanionModule(String rawQuery, String nlpJson) {
        try {
            Log.d(TAG, "parseModule ==" + rawQuery);
            OSBuild.show(TAG, "nlpJson : " + nlpJson);
            // 构造IModule
            String currentTaskName = "companionAigc";
            // If generateModule yields null, the resetParm call below throws NullPointerException,
            // which the catch turns into a null result.
            IModule mModule = MODULES.generateModule(currentTaskName);
            mModule.resetParm(IModule.KEY_RULE_RAW, rawQuery);
            // The same NLU JSON goes under both the text key and the NLU key, so a consumer
            // reading either key finds it.
            mModule.resetParm(IModule.KEY_RULE_TEXT, nlpJson);
            mModule.resetParm(IModule.KEY_RULE_NLU, nlpJson);
            return mModule;
        } catch (Exception e){
            Log.w(TAG,"catched exception:"+e.getMessage());
            return null;
        }
    }

    public static IModule parseModule(String rawQuery, String nlpJson) {
        try {
            Log.d(TAG, "parseModule ==" + rawQuery);
            OSBuild.show(TAG, "nlpJson : " + nlpJson);
            // 构造IModule
            String currentTaskName = "aigc";
            IModule mModule = MODULES.generateModule(currentTaskName);
            mModule.resetParm(IModule.KEY_RULE_RAW, rawQuery);
            mModule.resetParm(IModule.KEY_RULE_TEXT, nlpJson);
            mModule.resetParm(IModule.KEY_RULE_NLU, nlpJson);
            return mModule;
        } catch (Exception e){
            Log.w(TAG,"catched exception:"+e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the skill or its intent is null. An explicit query wins over the rule_raw
     * extra, and rule_text wins over rule_nlu.
     */
    public static IModule parseModule(BaseSkill baseSkill,String query){
        try {
            if (baseSkill != null && baseSkill.getIntent() != null) {
                String rawQuery = query;
                if (TextUtils.isEmpty(rawQuery)) {
                    // 大部分场景 mRawQuery 取 rule_raw
                    rawQuery = baseSkill.getIntent().getStringExtra(IModule.KEY_RULE_RAW);
                }
                // 部分场景 mNLU 取 rule_text
                String nlpJson = baseSkill.getIntent().getStringExtra(IModule.KEY_RULE_TEXT);
                if(TextUtils.isEmpty(nlpJson)) {
                    nlpJson = baseSkill.getIntent().getStringExtra(IModule.KEY_RULE_NLU);
                }
                String currentTaskName = "aigc";
                // 构造IModule
                IModule mModule = MODULES.generateModule(currentTaskName);

                // Empty values are not written, so the module keeps whatever it had; e.g. query ""
                // with no rule_raw extra leaves KEY_RULE_RAW unset.
                if (!TextUtils.isEmpty(rawQuery)) {
                    mModule.resetParm(IModule.KEY_RULE_RAW, rawQuery);
                }
                if (!TextUtils.isEmpty(nlpJson)) {
                    mModule.resetParm(IModule.KEY_RULE_TEXT, nlpJson);
                    mModule.resetParm(IModule.KEY_RULE_NLU, nlpJson);
                }
                return mModule;
            }
        } catch (Exception e){
            Log.w(TAG,"catched exception:"+e.getMessage());
        }
        return null;
    }


}
