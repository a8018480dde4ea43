/*
 * Upload response with public fields. The returned id is read from data.imageId.
 */
package com.lenovo.menu_assistant.bean;

public class ImageUploadBean {

    public int code;
    public DataBean data;
    public String message;

    public static class DataBean {
        public String imageId;
    }


}
