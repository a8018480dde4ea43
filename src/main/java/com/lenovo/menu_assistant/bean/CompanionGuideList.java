/*
 * Maps a guidance list reply through fastjson. The reply is a code and message envelope around a
 * data object, which holds a list of guidance entries, each with an id, text, group type, parent
 * id and order id. Each level has a toString that prints its fields, so printing the outer object
 * prints the whole tree.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CompanionGuideList {

    @JSONField(name = "code")
    public Integer code;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "data")
    public GuideData data;

    /**
     * Joining data into the string calls GuideData.toString, which prints the list and so each
     * CompanionGuideData.toString; a null data prints as null.
     */
    @Override
    public String toString() {
        return "CompanionGuideList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class GuideData {

        @Override
        public String toString() {
            return "GuideData{" +
                    "guidances=" + guidances +
                    '}';
        }

        @JSONField(name = "guidances")
        public List<CompanionGuideData> guidances;
    }

    public static class CompanionGuideData {
        @JSONField(name = "id")
        public Integer id;
        @JSONField(name = "guidance")
        public String guidance;
        @JSONField(name = "groupType")
        public String groupType;
        /**
         * parentId and orderId are wrappers, so entries missing those keys hold null rather than
         * 0, and unboxing them would throw NullPointerException.
         */
        @JSONField(name = "parentId")
        public Integer parentId;
        @JSONField(name = "orderId")
        public Integer orderId;

        @Override
        public String toString() {
            return "CompanionGuideData{" +
                    "id=" + id +
                    ", guidance='" + guidance + '\'' +
                    ", groupType='" + groupType + '\'' +
                    ", parentId=" + parentId +
                    ", orderId=" + orderId +
                    '}';
        }
    }
}
