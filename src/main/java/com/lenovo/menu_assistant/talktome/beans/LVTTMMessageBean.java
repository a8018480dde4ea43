/*
 * Mutable holder for one incoming chat message. It carries the sender name, the message kind, the
 * text to be read out, the PendingIntent that opens the conversation, an id, whether a reply may
 * be offered, and the id of the source notification. In the collector service shown here, a bean
 * is built with the no-argument constructor and filled through the setters. It is then handed to
 * LVTTMProcessWechatSms, so every field starts at its Java default until a setter runs.
 */
package com.lenovo.menu_assistant.talktome.beans;

import android.app.PendingIntent;

public class LVTTMMessageBean
{
    /**
     * Kinds a message can be classified as. The collector picks one from the bracketed label at
     * the start of the text, from URL matching, or from plain text. A body labelled "链接" is stored
     * as SHORT_MESSAGE with the brackets stripped, not as LINK.
     */
    public enum TYPE
    {
        /**
         * 普通短信
         */
        SHORT_MESSAGE,
        /**
         * 长文
         */
        LONG_MESSAGE,
        /**
         * 表情
         */
        EMJOY,
        /**
         * 图片
         */
        PICTURE,
        /**
         * 语音
         */
        AUDIO,
        /**
         * 视频
         */
        VIDEO,
        /**
         * 链接
         */
        LINK,
        /**
         * 混编链接
         */
        MIXED_LINK,
        /**
         * 小程序
         */
        APPLETS,
        /**
         * 红包
         */
        LUCKY_MONEY,
        /**
         * 混合编码的短信，包含图片、emjoy表情等
         */
        MIXED_MESSAGE,
        /**
         * 音乐
         */
        MUSIC,
        /**
         * 位置
         */
        LOCATION,
        /**
         * 转账
         */
        TRANSFER
    }

    private String name;
    private TYPE type;
    /**
     * Text to be spoken. For label-only kinds this is the label itself, and for single emoji with
     * labels of two characters or fewer the collector appends "表情".
     */
    private String content;
    /**
     * Taken from the notification's contentIntent and may be null if the notification had none.
     */
    private PendingIntent jumpIntent;
    /**
     * The collector fills this with System.currentTimeMillis() at posting time, so it orders
     * messages by arrival rather than naming the notification.
     */
    private long id;
    /**
     * True when the message may be answered. The collector sets it for plain text, audio, emoji
     * and mixed messages, and clears it for money, picture, location, video, link, applet, music
     * and transfer kinds.
     */
    private boolean isReply;
    /**
     * The StatusBarNotification id the message came from.
     */
    private int notificationId;

    /**
     * this.id is assigned from thisTime_, and notificationId from the first argument.
     */
    public LVTTMMessageBean(int notificationId, int id, String who_, TYPE type_, String content_, PendingIntent jumpIntent_, long thisTime_, boolean isReply) {
        name = who_;
        type = type_;
        content = content_;
        jumpIntent = jumpIntent_;
        this.id = thisTime_;
        this.isReply = isReply;
        this.notificationId = notificationId;
    }

    public LVTTMMessageBean() {

    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public PendingIntent getJumpIntent() {
        return jumpIntent;
    }

    public String getName() {
        return name;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJumpIntent(PendingIntent jumpIntent) {
        this.jumpIntent = jumpIntent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LVTTMMessageBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", jumpIntent=" + jumpIntent +
                ", id=" + id +
                ", isReply=" + isReply +
                ", notificationId='" + notificationId + '\'' +
                '}';
    }
}
