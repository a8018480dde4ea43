/*
 * Payload of a hot-skill response, bound by fastjson, holding a list of message items and a
 * position string.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotSkillData {

    /**
     * Stays null when the JSON has no messages key, so callers must check it before iterating.
     */
    @JSONField(name = "messages")
    private List<HotSkillMessagesItem> messages;
    @JSONField(name = "position")
    private String position;

    public List<HotSkillMessagesItem> getMessages() {
        return messages;
    }

    public String getPosition() {
        return position;
    }

    public void setMessages(List<HotSkillMessagesItem> messages) {
        this.messages = messages;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
