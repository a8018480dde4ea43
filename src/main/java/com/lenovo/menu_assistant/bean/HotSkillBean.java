/*
 * Response envelope that fastjson fills by matching the JSON keys code, data and message through
 * @JSONField. The payload is a nested HotSkillData, and every accessor passes its value through
 * unchanged.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class HotSkillBean {

    @JSONField(name = "code")
    private int code;
    @JSONField(name = "data")
    private HotSkillData data;
    @JSONField(name = "message")
    private String message;

    public int getCode() {
        return code;
    }

    public HotSkillData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HotSkillData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
