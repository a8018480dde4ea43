/*
 * Maps a configuration reply through fastjson: a code and message around data whose ext object is
 * parsed into EnergyExtBean and whose spec stays a raw string.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class EnergyConfigBean {

    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public DataDTO data;
    @JSONField(name = "message")
    public String message;

    public static class DataDTO {
        @JSONField(name = "ext")
        public EnergyExtBean ext;
        @JSONField(name = "spec")
        public String spec;

    }
}
