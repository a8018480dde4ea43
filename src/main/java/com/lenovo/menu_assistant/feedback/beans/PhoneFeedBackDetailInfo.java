/*
 * Response envelope for a feedback detail: code and message strings around a list of detail
 * entries in data.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneFeedBackDetailInfo {
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public List<PhoneFeedBackDetailBean> data;
    @SerializedName("message")
    public String message;
}
