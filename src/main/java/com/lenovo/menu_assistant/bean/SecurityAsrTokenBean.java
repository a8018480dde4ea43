/*
 * Token response bound by fastjson: a code and message around data that holds an access token and
 * expiresIn.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SecurityAsrTokenBean {

    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public TokenDTO data;
    @JSONField(name = "message")
    public String message;

    public static class TokenDTO {

        @JSONField(name = "accessToken")
        public String accessToken;
        /**
         * An Integer, so it is null, not 0, when the key is absent.
         */
        @JSONField(name = "expiresIn")
        public Integer expiresIn;

    }
}
