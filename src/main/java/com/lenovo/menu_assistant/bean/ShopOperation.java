/*
 * Action and text pair bound through Gson's @SerializedName, unlike the fastjson-bound types
 * beside it.
 */
package com.lenovo.menu_assistant.bean;

import com.google.gson.annotations.SerializedName;

public class ShopOperation {

    @SerializedName("action")
    public String action;

    @SerializedName("text")
    public String text;

}
