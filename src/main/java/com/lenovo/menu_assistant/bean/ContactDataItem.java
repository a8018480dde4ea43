/*
 * Describes one phone number of a contact: the contact's display and raw names, two ids, a
 * portrait, the number and a NumberType. setPhoneType turns an Android ContactsContract Phone type
 * constant into one of four NumberType values, whose toString gives a Chinese label.
 * ContactItemLine reuses NumberType.
 */
package com.lenovo.menu_assistant.bean;

import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactDataItem {

    private String contactName;
    /**
     * contactID is a Long wrapper and stays null until set; id is a separate string with its own
     * setter.
     */
    private Long contactID;
    private String rawName;
    private String id;
    private Drawable mPortrait;
    public NumberType type;
    public String number;

    /**
     * type and number are public fields like this one; setPhoneType is the only method here that sets
     * type.
     */
    public boolean isSuprePrimary = false;

    public Long getContactID() {
        return contactID;
    }

    public String getContactName() {
        return contactName;
    }

    public String getId() { return id;}

    public String getNumber() {
        return number;
    }

    public Drawable getPortrait() {
        return mPortrait;
    }

    public String getRawName() {
        return rawName;
    }

    public NumberType getType() {
        return type;
    }

    public boolean isSuprePrimary() {
        return isSuprePrimary;
    }

    public void setContactID(Long contactID) {
        this.contactID = contactID;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSuprePrimary(boolean isSuprePrimary) {
        this.isSuprePrimary = isSuprePrimary;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPortrait(Drawable drawable) {
        this.mPortrait = drawable;
    }

    public void setRawName(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Maps TYPE_HOME to HOME, TYPE_MOBILE to PHONE and TYPE_WORK to COMPANY. For example,
     * TYPE_MOBILE gives PHONE, whose toString is 手机.
     */
    public void setPhoneType(int phoneType) {
        switch (phoneType) {
            case Phone.TYPE_HOME:
                this.type = NumberType.HOME;
                return;
            case Phone.TYPE_MOBILE:
                this.type = NumberType.PHONE;
                return;
            case Phone.TYPE_WORK:
                this.type = NumberType.COMPANY;
                return;
            // TYPE_OTHER and every code not listed, such as a fax or custom type, both end up as
            // ELSE, so ELSE cannot tell them apart.
            case Phone.TYPE_OTHER:
                this.type = NumberType.ELSE;
                return;
            default:
                this.type = NumberType.ELSE;
                return;
        }
    }

    /**
     * Prints all fields, with the portrait through Drawable.toString and the type through its
     * Chinese label.
     */
    public String toString() {
        return "ContactDataItem{contactName='" + this.contactName + "', contactID=" + this.contactID + ", rawName=" + this.rawName + ", id=" + this.id + ", mPortrait=" + this.mPortrait + ", type=" + this.type + ", number='" + this.number + "', isSuprePrimary='" + this.isSuprePrimary + "'}";
    }

    /**
     * Each constant carries its display label in name, and toString returns that label instead of
     * the constant name, so string concatenation shows the label.
     */
    public enum NumberType {
        PHONE("手机"), HOME("住宅"), COMPANY("单位"), ELSE("其他");

        public String name;

        NumberType(String name){
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
}
