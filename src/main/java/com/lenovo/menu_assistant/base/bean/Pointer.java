package com.lenovo.menu_assistant.base.bean;

/**
 * A place as the map services give it: latitude and longitude (as text), name and address.
 */
public class Pointer {
    private String lat;
    private String lng;
    private String name;
    private String address;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
