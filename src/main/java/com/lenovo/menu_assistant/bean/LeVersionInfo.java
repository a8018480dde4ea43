/*
 * Describes an update-check response: a code, a message and nested version data. The helper
 * methods read the raw upgrade mode and the version string.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lenovo.menu_assistant.biz.CheckUpdateBiz;

/**
 * 检查版本更新返回数据结构
 */
public class LeVersionInfo {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "data")
    public VersionData data;
    @JSONField(name = "message")
    public String message = "";

    public static class VersionData {
        @JSONField(name = "id")
        public int id;

        /**
         * The JSON key upgradeMode is stored in pageType. A value of 3 makes isForce true, 2 makes
         * isHomePage true, and any other value makes both false.
         */
        @JSONField(name = "upgradeMode")
        public int pageType;
        @JSONField(name = "personalThreshold")
        public int personalThreshold;
        @JSONField(name = "personalThresholdMethod")
        public int personalThresholdMethod;
        /**
         * These strings start empty, so an absent key leaves them as "" instead of null.
         */
        @JSONField(name = "apkUrl")
        public String apkUrl = "";
        @JSONField(name = "apkVersion")
        public String version = "";
        @JSONField(name = "updateContent")
        public String des = "";
        @JSONField(name = "updateTitle")
        public String title = "";

        /**
         * Returns the stored version string as transformed by CheckUpdateBiz.getVersionCode, not
         * the raw string.
         */
        public String getVersion() {
            return CheckUpdateBiz.getVersionCode(version);
        }

        public boolean isForce() {
            return pageType == 3;
        }

        public boolean isHomePage() {
            return pageType == 2;
        }
    }


}
