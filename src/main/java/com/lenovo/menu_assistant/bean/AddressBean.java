/*
 * Holds one place result as plain properties: name, address, coordinates, phone number, distance,
 * price and score, plus a default app, way point and mode string. Every field is set and read only
 * through its matching setter and getter, with no checks, so any value, null included, is stored
 * as given.
 */
package com.lenovo.menu_assistant.bean;

public class AddressBean {
    private String address;
    private String defaultApp;
    /**
     * The float fields read 0 when never set, and a reader cannot tell that apart from a real zero
     * distance, price or score.
     */
    private float distance;
    /**
     * Latitude and longitude are kept as strings, not numbers, so they pass through unchanged and
     * a reader must parse them itself.
     */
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDefaultApp(String defaultApp) {
        this.defaultApp = defaultApp;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setWayPoint(String wayPoint) {
        this.wayPoint = wayPoint;
    }

    /**
     * Prints every field except defaultApp and wayPoint, and a null string field prints as null.
     */
    @Override
    public String toString() {
        return "AddressBean{lat='" + this.lat + "', lng='" + this.lng + "', name='" + this.name + "', address='" + this.address + "', distance=" + this.distance + ", score=" + this.score + ", phoneNum='" + this.phoneNum + "', price=" + this.price + ", mode ='" + this.mode + "'}";
    }
}
