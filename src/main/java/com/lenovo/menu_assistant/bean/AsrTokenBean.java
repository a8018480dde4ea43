/*
 * Holds an access token reply mapped by fastjson, with snake_case keys such as access_token and
 * expires_in renamed to Java fields.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AsrTokenBean {
    @JSONField(name = "access_token")
    public String accessToken;
    @JSONField(name = "expires_in")
    public int expiresIn;
    @JSONField(name = "jti")
    public String jti;
    @JSONField(name = "license")
    public String license;
    @JSONField(name = "lid")
    public String lid;
    @JSONField(name = "scope")
    public String scope;
    @JSONField(name = "token_type")
    public String tokenType;
    @JSONField(name = "username")
    public String username;
    /**
     * Filled only when the JSON carries an elapsedRealtime key; otherwise it keeps its starting
     * value of 0.
     */
    @JSONField(name = "elapsedRealtime")
    public long elapsedRealtime = 0;
}
