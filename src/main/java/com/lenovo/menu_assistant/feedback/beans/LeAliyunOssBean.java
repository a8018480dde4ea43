/*
 * Gson-mapped response carrying a temporary credential set: access key id and secret, a security
 * token and its expiration, plus a status code and an error code and message. Fields missing from
 * the JSON keep Java defaults, which is null for the strings and 0 for statusCode.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeAliyunOssBean implements Serializable {
    @SerializedName("accessKeyId")
    public String accessKeyId;
    @SerializedName("accessKeySecret")
    public String accessKeySecret;
    @SerializedName(value = "errorCode")
    public String errorCode;
    @SerializedName(value = "errorMessage")
    public String errorMessage;
    @SerializedName(value = "expiration")
    public String expiration;
    @SerializedName(value = "securityToken")
    public String securityToken;
    @SerializedName(value = "statusCode")
    public int statusCode;

    public LeAliyunOssBean() {
    }

    /**
     * Sets all seven fields in order; the no-argument constructor leaves them at defaults for Gson
     * to fill.
     */
    public LeAliyunOssBean(String accessKeyId, String accessKeySecret, String errorCode, String errorMessage, String expiration, String securityToken, int statusCode) {
        super();
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.expiration = expiration;
        this.securityToken = securityToken;
        this.statusCode = statusCode;
    }

    /**
     * Concatenates every field in declaration order, quoting the strings; a null field prints as
     * null.
     */
    public String toString() {
        return "LeAliyunOssBean{accessKeyId=\'" + this.accessKeyId + '\'' + ", accessKeySecret=\'" + this.accessKeySecret + '\'' + ", errorCode=\'" + this.errorCode + '\'' + ", errorMessage=\'" + this.errorMessage + '\'' + ", expiration=\'" + this.expiration + '\'' + ", securityToken=\'" + this.securityToken + '\'' + ", statusCode=" + this.statusCode + '}';
    }
}
