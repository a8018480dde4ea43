/*
 * Wraps a list reply mapped by fastjson: a numeric code, a message and a data list of
 * SkillsDataItem entries. Unlike most beans here, its fields are private and exposed through
 * getters and setters. code reads 0 and data reads null when the key is absent.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommonSkillsBean {

    @JSONField(name = "code")
    private int code;
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "data")
    private List<SkillsDataItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SkillsDataItem> getData() {
        return data;
    }

    public void setData(List<SkillsDataItem> data) {
        this.data = data;
    }

}
