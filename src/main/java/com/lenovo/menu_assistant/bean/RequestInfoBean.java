/*
 * Gathers client and device details into private fields with plain getters and setters. It has no
 * JSON annotations, so a serializer maps it by property names. Nothing is validated: unset strings
 * stay null and enableSimCard stays 0.
 */
package com.lenovo.menu_assistant.bean;

public class RequestInfoBean {

    private String channel;
    private String clientVersion;
    private String deviceType;
    /**
     * An int rather than a boolean, so the setter accepts any integer and nothing here limits it
     * to 0 or 1.
     */
    private int enableSimCard;
    private String mt;
    private String os;
    private String sn;
    private String spec;

    public String getChannel() {
        return channel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getEnableSimCard() {
        return enableSimCard;
    }

    public String getMt() {
        return mt;
    }

    public String getOs() {
        return os;
    }

    public String getSn() {
        return sn;
    }

    public String getSpec() {
        return spec;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnableSimCard(int enableSimCard) {
        this.enableSimCard = enableSimCard;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
