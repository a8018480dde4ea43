/*
 * One skill group bound by fastjson: its id, orderId, type string and creation time, plus the
 * LasfUserTypeSkillDTOItem list nested under it. The accessors pass values through unchanged, so
 * nothing here sorts groups or items by orderId. Any such order must come from the JSON or from
 * callers.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SkillsDataItem {

    @JSONField(name = "createTime")
    private String createTime;
    @JSONField(name = "orderId")
    private int orderId;
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "type")
    private String type;
    /**
     * The JSON key is lasfUserTypeSkillDTO even though it holds an array. It stays null when the
     * key is absent.
     */
    @JSONField(name = "lasfUserTypeSkillDTO")
    private List<LasfUserTypeSkillDTOItem> lasfUserTypeSkillDTO;

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public List<LasfUserTypeSkillDTOItem> getLasfUserTypeSkillDTO() {
        return lasfUserTypeSkillDTO;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLasfUserTypeSkillDTO(List<LasfUserTypeSkillDTOItem> lasfUserTypeSkillDTO) {
        this.lasfUserTypeSkillDTO = lasfUserTypeSkillDTO;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
