/*
 * Maps a user points reply through fastjson: a code and message around a user record with its id,
 * account id, current points and two times kept as raw strings.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class EnergyUserBean {

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "data")
    public EnergyUser data;

    public static class EnergyUser {
        /**
         * The int fields here fall back to 0 when a key is missing, so a user with no currPoints
         * key reads as having 0 points.
         */
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "userLenovoId")
        public String userLenovoId;
        @JSONField(name = "currPoints")
        public int currPoints;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "lastModifyTime")
        public String lastModifyTime;
    }
}
