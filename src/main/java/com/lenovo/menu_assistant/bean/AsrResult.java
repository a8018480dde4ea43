/*
 * One speech recognition reply as fastjson fills it: status fields, a session id, a sequence
 * number sn and the recognised text. code, isEnd and status are wrappers, so they read null when
 * absent, while sn falls back to 0.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AsrResult {
    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "isEnd")
    public Boolean isEnd;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "sid")
    public String sid;
    @JSONField(name = "sn")
    public int sn;
    @JSONField(name = "status")
    public Integer status;
    @JSONField(name = "text")
    public String text;
}
