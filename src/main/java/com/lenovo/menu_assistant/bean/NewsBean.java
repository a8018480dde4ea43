/*
 * Holds one news entry (sid, title, source and an hms string) through plain getters and setters
 * that apply no formatting or checks.
 */
package com.lenovo.menu_assistant.bean;

public class NewsBean {

    private String sid;
    private String title;
    private String source;
    private String hms;

    public String getHms() {
        return hms;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setHms(String hms) {
        this.hms = hms;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints all four fields in quotes, so a null field shows as the text null inside quotes. It
     * does not escape quotes found inside the values.
     */
    @Override
    public String toString() {
        return "NewsBean{" +
                "sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", hms='" + hms + '\'' +
                '}';
    }
}
