/*
 * One user event. Category, action and the parameter map are set by the single constructor, and
 * the map reference is stored as passed.
 */
package com.lenovo.menu_assistant.bean;

import java.util.HashMap;

public class UserEventDataBean {

    public UserEventDataBean(String category, String action, HashMap<String, String> params) {
        this.category = category;
        this.action = action;
        this.params = params;
    }

    public String category;
    public String action;
    public HashMap<String, String> params;
}
