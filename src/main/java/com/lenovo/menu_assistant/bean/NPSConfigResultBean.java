/*
 * Holds a survey configuration response and decides whether to show a survey and which kind. Each
 * type check first calls hasSurvey, which requires data to be present with hasSurvey equal to 1.
 * The check then compares surveyType with a string code. clearSurvey sets the flag to 0 in place,
 * so every later check on the same object returns false.
 */
package com.lenovo.menu_assistant.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class NPSConfigResultBean {

    public String spaceCode;


    public void clearSurvey() {
        if (data != null) {
            data.hasSurvey = 0;
        }
    }

    public boolean hasSurvey() {
        return data != null && data.hasSurvey == 1;
    }


    @JSONField(name = "status")
    public int status;

    @JSONField(name = "data")
    public DataDTO data;

    @JSONField(name = "message")
    public String message;

    public boolean isNps() {
        if (hasSurvey()) {
            // TextUtils.equals returns false when surveyType is null, so a survey with no type is
            // neither NPS nor feature satisfaction.
            return data != null && TextUtils.equals("1", data.surveyType);
        } else return false;
    }

    public boolean isFeatureSatification() {
        if (hasSurvey()) {
            return data != null && TextUtils.equals("3", data.surveyType);
        } else return false;

    }

    public String getRateTitle() {
        // Falls back to the fixed prompt only when data is null. If data is present but its title
        // is null, this returns null.
        return data == null ? "您对小天的服务还满意吗？" : data.title;
    }

    public static class DataDTO {

        @JSONField(name = "hasSurvey")
        public int hasSurvey;
        @JSONField(name = "surveyId")
        public String surveyId;
        @JSONField(name = "bizKey")
        public String bizKey;
        @JSONField(name = "source")
        public String source;
        @JSONField(name = "surveyType")
        public String surveyType;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "surveyUrl")
        public String surveyUrl;


    }
}
