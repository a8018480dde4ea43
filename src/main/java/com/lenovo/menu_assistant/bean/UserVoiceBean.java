/*
 * Voice settings response bound by fastjson: a code and message around data with a clone limit,
 * example text, a sayHiTxt string and a default voice id.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserVoiceBean {

    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public VoiceData data;
    @JSONField(name = "message")
    public String message;



    public static class VoiceData {

        /**
         * An Integer, so it is null, not 0, when the key is absent.
         */
        @JSONField(name = "cloneLimit")
        public Integer cloneLimit;
        @JSONField(name = "exampleTxt")
        public String exampleTxt;
        @JSONField(name = "sayHiTxt")
        public String sayHiTxt;
        @JSONField(name = "defaultVoiceId")
        public String defaultVoiceId;


    }
}
