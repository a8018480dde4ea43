/*
 * Holds a parsed language-understanding reply as plain mutable objects, with no logic beyond
 * accessors and toString. The top level carries a status code, a message and a DataDTO. DataDTO
 * carries action, focus and operation strings, the query text, a union id, an ObjectDTO of slot
 * values and an IntendDTO. Every class follows JavaBean getter and setter naming, so bean-based
 * mappers can fill it by property name. Nothing is validated, and any reference field stays null
 * when unset.
 */
package com.lenovo.menu_assistant.base.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class XTNluBean {
    /**
     * A primitive, so an absent value reads as 0 rather than null.
     */
    private int code;
    private String message;
    /**
     * Null until set, so callers must check it before reading nested fields.
     */
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Includes data through DataDTO.toString; a null data prints as the text null.
     */
    @Override
    public String toString() {
        return "XTNluBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Bundles the per-result strings with two nested holders, ObjectDTO and IntendDTO, all
     * starting as null.
     */
    public static class DataDTO {
        private String action;
        private String focus;
        private String operation;
        private ObjectDTO object;
        private String queryText;
        private String dataUnionId;
        private IntendDTO intend;

        public String getAction() {
            return action;
        }

        public String getDataUnionId() {
            return dataUnionId;
        }

        public String getFocus() {
            return focus;
        }

        public IntendDTO getIntend() {
            return intend;
        }

        public ObjectDTO getObject() {
            return object;
        }

        public String getOperation() {
            return operation;
        }

        public String getQueryText() {
            return queryText;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDataUnionId(String dataUnionId) {
            this.dataUnionId = dataUnionId;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public void setIntend(IntendDTO intend) {
            this.intend = intend;
        }

        public void setObject(ObjectDTO object) {
            this.object = object;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public void setQueryText(String queryText) {
            this.queryText = queryText;
        }

        /**
         * Lists every field except intend; object appears as the default Object.toString output of
         * a class name and hash, because ObjectDTO defines no toString.
         */
        @Override
        public String toString() {
            return "DataDTO{" +
                    "action='" + action + '\'' +
                    ", focus='" + focus + '\'' +
                    ", operation='" + operation + '\'' +
                    ", object=" + object +
                    ", queryText='" + queryText + '\'' +
                    ", dataUnionId='" + dataUnionId + '\'' +
                    '}';
        }

        /**
         * Holds a history type and size together with a list of strings; it defines no toString
         * and is left out of DataDTO's text.
         */
        public static class IntendDTO {
            private String historyType;
            /**
             * Boxed Integer, so it can be null, and unboxing a null into an int throws
             * NullPointerException.
             */
            private Integer historySize;
            /**
             * Null when unset, not an empty list.
             */
            private List<String> intend;

            public Integer getHistorySize() {
                return historySize;
            }

            public String getHistoryType() {
                return historyType;
            }

            public List<String> getIntend() {
                return intend;
            }

            public void setHistorySize(Integer historySize) {
                this.historySize = historySize;
            }

            public void setHistoryType(String historyType) {
                this.historyType = historyType;
            }

            /**
             * Stores the given list reference as is, so later changes to that list show through
             * getIntend.
             */
            public void setIntend(List<String> intend) {
                this.intend = intend;
            }
        }

        /**
         * Holds slot values as separate nullable strings plus one open JSONObject.
         */
        public static class ObjectDTO {
            /**
             * A fastjson JSONObject, so it keeps whatever keys it is given, with no fixed schema.
             */
            private JSONObject objectParams;
            private String appName;
            private String content;
            private String time;
            private String name;
            private String toAddress;
            private String formAddress;
            private String filmName;
            private String contact;
            /**
             * The field is capitalized, but its accessors are getEpisode and setEpisode, so the
             * bean property is episode while code that reads fields directly sees Episode.
             */
            private String Episode;
            private String keyWords;
            private String singer;
            private String song;
            private String songType;

            public String getAppName() {
                return appName;
            }

            public String getContact() {
                return contact;
            }

            public String getContent() {
                return content;
            }

            public String getEpisode() {
                return Episode;
            }

            public String getFilmName() {
                return filmName;
            }

            public String getFormAddress() {
                return formAddress;
            }

            public String getKeyWords() {
                return keyWords;
            }

            public String getName() {
                return name;
            }

            public JSONObject getObjectParams() {
                return objectParams;
            }

            public String getSinger() {
                return singer;
            }

            public String getSong() {
                return song;
            }

            public String getSongType() {
                return songType;
            }

            public String getTime() {
                return time;
            }

            public String getToAddress() {
                return toAddress;
            }

            public void setAppName(String app_name) {
                this.appName = app_name;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setEpisode(String episode) {
                // Assigns without this because the parameter name differs from the field only in
                // case.
                Episode = episode;
            }

            public void setFilmName(String filmName) {
                this.filmName = filmName;
            }

            public void setFormAddress(String formAddress) {
                this.formAddress = formAddress;
            }

            public void setKeyWords(String keyWords) {
                this.keyWords = keyWords;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setObjectParams(JSONObject objectParams) {
                this.objectParams = objectParams;
            }

            public void setSinger(String singer) {
                this.singer = singer;
            }

            public void setSong(String song) {
                this.song = song;
            }

            public void setSongType(String songType) {
                this.songType = songType;
            }

            public void setToAddress(String toAddress) {
                this.toAddress = toAddress;
            }
        }
    }
}
