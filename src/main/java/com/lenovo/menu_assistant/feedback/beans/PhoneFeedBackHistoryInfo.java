/*
 * Response envelope for feedback history: code and message strings around one page of records.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

public class PhoneFeedBackHistoryInfo {
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public PhoneFeedBackHistoryBean data;
    @SerializedName("message")
    public String message;
}
