/*
 * Nests plain public fields three levels deep. A titled home item holds a list of DataHomeList
 * sections, and each section holds an icon, a type, texts, a colorchange flag and a list of named
 * DataDetailItem entries, each with an isOpen flag.
 */
package com.lenovo.menu_assistant.bean;

import java.util.List;

public class DataHomeItem {
    public List<DataHomeList> content;

    public String title;

    public static class DataHomeList{

        public List<DataDetailItem> content;

        public String icon;
        public String type;
        public boolean colorchange;
        public String item;
        public String describ;

        public static class DataDetailItem{
            public String name;
            public boolean isOpen;
        }
    }
}
