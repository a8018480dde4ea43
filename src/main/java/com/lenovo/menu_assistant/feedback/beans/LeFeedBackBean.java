package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

/** The feedback service's answer to a submitted or appended feedback; message "Success" when it was taken. */
public class LeFeedBackBean {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
}
