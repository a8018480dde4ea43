/*
 * Declares the contract for a parsed module: a string parameter store keyed by the shared KEY_
 * constants, an event-tracking hook, and AIGC and recommended flags that RuleFormater reads when
 * it picks a result.
 */
package com.lenovo.menu_assistant.base.lv_module;

/**
 *@description：模块能力树
 */
public interface IModule {

    //通用化key，对一些额外参数字段的通用化，为规则解析提供有利统一方法
    String KEY_RULE_RAW = "rule_raw";
    String KEY_RULE_TEXT = "rule_text";
    String KEY_RULE_TYPE = "rule_type";//规则类型，text,url
    String KEY_RULE_NAME = "rule_name";
    String KEY_RULE_OPERATION = "rule_operation";
    String KEY_COMPANION_FLAG = "companion";

    String KEY_RULE_NLU = "rule_nlu";//第三方NLU结果，部分模块可能需要匹配原始NLU结果

    /**
     * Stores one parameter, normally under one of the KEY_ constants above.
     */
    IModule resetParm(String key,String value);

    void trackEvent();

    void isAIGC(boolean isAIGC);

    boolean isAIGC();

    boolean isRecommended();

    void isRecommended(boolean isRecommended);
}
