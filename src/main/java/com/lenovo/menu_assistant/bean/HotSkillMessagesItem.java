/*
 * One item of a hot-skill message list, bound by fastjson, with command, icon and title strings
 * and plain accessors.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class HotSkillMessagesItem {

    @JSONField(name = "command")
    private String command;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "title")
    private String title;

    public String getCommand() {
        return command;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
