/*
 * A timestamp with a list of events. The list starts empty, so callers can add to it without a
 * null check.
 */
package com.lenovo.menu_assistant.bean;

import java.util.ArrayList;
import java.util.List;

public class UserEventBean {

    public long timestamp;
    public List<UserEventDataBean> data = new ArrayList<>();
}
