/*
 * Holds one entry for a home list: display strings (title, icon name, detail), an int view type,
 * three boolean flags and an optional list of nested detail entries. Every accessor reads or
 * writes its field with no checks. Until a setter runs, the strings and the list read as null, the
 * flags as false and the view type as 0.
 */
package com.lenovo.menu_assistant.bean;

import java.util.List;

public class HomeDataBean {
    public String getDetail() {
        return detail;
    }

    private String detail;

    private String title;
    private String iconName;
    private int viewType;
    private boolean colorChange;
    /**
     * The setters drop the "is" prefix (setGroupFirst, setGroupLast) while the getters keep it.
     * Both write these fields directly.
     */
    private boolean isGroupFirst;
    private boolean isGroupLast;
    /**
     * setDetailDataBeans assigns the list reference it is given, so later changes made through
     * either reference are seen by both.
     */
    private List<HomeDetailDataBean> detailDataBeans;

    public List<HomeDetailDataBean> getDetailDataBeans() {
        return detailDataBeans;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isColorChange() {
        return colorChange;
    }

    public void setColorChange(boolean colorChange) {
        this.colorChange = colorChange;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDetailDataBeans(List<HomeDetailDataBean> detailDataBeans) {
        this.detailDataBeans = detailDataBeans;
    }

    public boolean isGroupFirst() {
        return isGroupFirst;
    }

    public boolean isGroupLast() {
        return isGroupLast;
    }

    public void setGroupFirst(boolean groupFirst) {
        isGroupFirst = groupFirst;
    }

    public void setGroupLast(boolean groupLast) {
        isGroupLast = groupLast;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Static nested type, so it can be built without an outer HomeDataBean. Its open flag starts
     * false.
     */
    public static class HomeDetailDataBean {
        private String title;
        private boolean isOpen;

        public String getTitle() {
            return title;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
