/*
 * Serializable holder for a public list of ChatRecord entries.
 */
package com.lenovo.menu_assistant.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.ChatRecord;

public class ImgHistoryBean implements Serializable {


    /**
     * Java serialization also writes each element, so every ChatRecord must be serializable too.
     */
    public List<ChatRecord> chatList;

}
