/*
 * Holds a survey detail response and turns its three tag string lists into TagUtil.TagItem
 * objects. groupTagsByRate picks one list by a rating, while groupTags joins all three. Both build
 * a new list on each call and return an empty list, never null, when data, tags or a chosen list
 * is missing.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import unnamed.TagUtil;

public class NPSDetailResultBean {

    public Integer status;
    @JSONField(name = "message")
    public Object message;
    @JSONField(name = "data")
    public DataDTO data;


    public static class DataDTO {

        @JSONField(name = "bizInfo")
        public String bizInfo;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "source")
        public String source;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "questionnaireSource")
        public Integer questionnaireSource;
        @JSONField(name = "isBindTag")
        public Integer isBindTag;
        @JSONField(name = "targetUrl")
        public Object targetUrl;
        @JSONField(name = "tags")
        public TagsDTO tags;



        public static class TagsDTO {
            @JSONField(name = "suggest")
            public List<String> suggest;
            @JSONField(name = "derogate")
            public List<String> derogate;
            @JSONField(name = "neutral")
            public List<String> neutral;

        }
    }

    /**
     * Rate 2 picks suggest, 1 picks neutral and 0 picks derogate. Any other rate, such as 3,
     * matches no case and returns an empty list. Example: rate 1 with neutral ["a","b"] gives
     * items a then b.
     */
    public List<TagUtil.TagItem> groupTagsByRate(int rate) {
        List<TagUtil.TagItem> allTags = new ArrayList<>();
        if (data != null && data.tags != null) {
            switch (rate) {
                case 2:
                    if (data.tags.suggest != null) {
                        data.tags.suggest.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
                    }
                    break;
                case 1:
                    if (data.tags.neutral != null) {
                        data.tags.neutral.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
                    }
                    break;
                case 0:
                    if (data.tags.derogate != null) {
                        data.tags.derogate.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
                    }
                    break;
            }
        }
        return allTags;
    }


    /**
     * Order is suggest, then neutral, then derogate, and duplicates across lists are kept.
     * Example: suggest ["x"], neutral null and derogate ["y"] give x then y.
     */
    public List<TagUtil.TagItem> groupTags() {
        List<TagUtil.TagItem> allTags = new ArrayList<>();
        if (data != null && data.tags != null) {
            if (data.tags.suggest != null) {

                data.tags.suggest.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
            }

            if (data.tags.neutral != null) {
                data.tags.neutral.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
            }

            if (data.tags.derogate != null) {
                data.tags.derogate.forEach(s -> allTags.add(new TagUtil.TagItem(s)));
            }
        }
        return allTags;
    }

}
