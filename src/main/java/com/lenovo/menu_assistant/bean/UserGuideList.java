/*
 * Home page guidance response bound by fastjson: a code and message around data that holds two
 * lists, one of cards and one of guidance entries. The nested types are public static, so fastjson
 * can build them without an outer instance.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserGuideList {

    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public GuideData data;
    @JSONField(name = "message")
    public String message;


    public static class GuideData {

        @JSONField(name = "homePageCards")
        public List<HomeCardData> homePageCards;
        @JSONField(name = "homePageGuidance")
        public List<UserGuideData> homePageGuidance;


    }

    public static class HomeCardData {

        /**
         * Read as sent. Nothing here sorts cards by it.
         */
        @JSONField(name = "order")
        public int order;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "iconDark")
        public String iconDark;
        @JSONField(name = "iconLight")
        public String iconLight;


    }

    public static class UserGuideData {

        @JSONField(name = "iconDark")
        public String iconDark;
        @JSONField(name = "iconLight")
        public String iconLight;
        /**
         * An Integer here, while HomeCardData uses a String id.
         */
        @JSONField(name = "id")
        public Integer id;
        @JSONField(name = "guidance")
        public String guidance;


    }


}
