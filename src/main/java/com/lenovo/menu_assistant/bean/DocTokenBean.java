/*
 * Maps a token reply through fastjson: a code and message around a data object carrying a cid, an
 * expires value, a function string and the token itself. expires is an Integer, so it reads null
 * when absent.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DocTokenBean {
    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public DataDTO data;
    @JSONField(name = "message")
    public String message;

    public static class DataDTO {
        @JSONField(name = "cid")
        public String cid;
        @JSONField(name = "expires")
        public Integer expires;
        @JSONField(name = "function")
        public String function;
        @JSONField(name = "token")
        public String token;
    }
}
