package com.lenovo.menu_assistant.bean;

/**
 * A place entry whose coordinates are kept as strings, so parse lat and lng before any numeric
 * use.
 */
public class AddressBean {
    private String address;
    private String defaultApp;
    /**
     * The float fields default to 0 when unset, so a real zero cannot be told apart from a missing
     * value.
     */
    private float distance;
    private String lat;
    private String lng;
    private String name;
    private String phoneNum;
    private float price;
    private float score;
    private String wayPoint;
    private String mode;

    public String getAddress() {
        return address;
    }

    public String getDefaultApp() {
        return defaultApp;
    }

    public float getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public float getPrice() {
        return price;
    }

    public float getScore() {
        return score;
    }

    public String getWayPoint() {
        return wayPoint;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setDefaultApp(String str) {
        this.defaultApp = str;
    }

    public void setDistance(float f) {
        this.distance = f;
    }

    public void setLat(String str) {
        this.lat = str;
    }

    public void setLng(String str) {
        this.lng = str;
    }

    public void setMode(String str) {
        this.mode = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPhoneNum(String str) {
        this.phoneNum = str;
    }

    public void setPrice(float f) {
        this.price = f;
    }

    public void setScore(float f) {
        this.score = f;
    }

    public void setWayPoint(String str) {
        this.wayPoint = str;
    }

    /**
     * Leaves out defaultApp and wayPoint.
     */
    @Override
    public String toString() {
        return "AddressBean{lat='" + this.lat + "', lng='" + this.lng + "', name='" + this.name + "', address='" + this.address + "', distance=" + this.distance + ", score=" + this.score + ", phoneNum='" + this.phoneNum + "', price=" + this.price + ", mode ='" + this.mode + "'}";
    }
}
