/*
 * Plain holder for one image-analysis item: an id, display text, and separate dark and light icon
 * strings. Its getters and setters read and write the private fields unchanged, and nothing here
 * chooses between the two icons.
 */
package com.lenovo.menu_assistant.bean;

public class ImgAnalyseDataItem {

    private String iconDark;
    private String id;
    private String iconLight;
    private String text;

    public String getIconDark() {
        return iconDark;
    }

    public String getId() {
        return id;
    }

    public String getIconLight() {
        return iconLight;
    }

    public String getText() {
        return text;
    }

    public void setIconDark(String iconDark) {
        this.iconDark = iconDark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIconLight(String iconLight) {
        this.iconLight = iconLight;
    }

    public void setText(String text) {
        this.text = text;
    }
}
