/*
 * Holds the extended configuration that EnergyConfigBean nests under ext: titles and descriptions,
 * integer months and energy values, a list of services each with a name and icon, and a list of
 * activity text lines. fastjson fills every public field by its annotated key, so absent lists and
 * Integer fields stay null.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EnergyExtBean {
    @JSONField(name = "months")
    public Integer months;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "serviceTitle")
    public String serviceTitle;
    @JSONField(name = "shortDesc")
    public String shortDesc;
    @JSONField(name = "energy")
    public Integer energy;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "activityTitle")
    public String activityTitle;
    @JSONField(name = "serviceList")
    public List<ServiceListDTO> serviceList;
    @JSONField(name = "activityContents")
    public List<String> activityContents;

    public static class ServiceListDTO {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "icon")
        public String icon;
    }
}
