/*
 * One search source as fastjson fills it from the index, title and url keys; index is an Integer,
 * so it stays null when absent.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AigcSearchInfo {
    @JSONField(name = "index")
    public Integer index;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "url")
    public String url;
}
