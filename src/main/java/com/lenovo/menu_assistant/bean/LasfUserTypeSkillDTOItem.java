/*
 * One skill entry bound by fastjson, with an id, an orderId, a skill string and a typeId. It is
 * the element type of the list in SkillsDataItem, and all of its accessors pass values through
 * unchanged.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LasfUserTypeSkillDTOItem {

    /**
     * When a key is missing, the matching int field keeps the Java default of 0.
     */
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "orderId")
    private int orderId;
    @JSONField(name = "skill")
    private String skill;
    @JSONField(name = "typeId")
    private int typeId;

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getSkill() {
        return skill;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
