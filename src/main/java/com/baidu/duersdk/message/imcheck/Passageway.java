/*
 * Describes one channel: a host, its transport type, the query and probe paths, and the detect
 * interval kept as raw text. CheckPassageway fills these fields from the config and copies them
 * through clone.
 */
package com.baidu.duersdk.message.imcheck;

public class Passageway implements Cloneable{

    private String host;

    private String type;

    private String queryPath;

    private String detectPath;

    private String detectInterval;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Field-by-field copy; all fields are Strings, so the copy does not depend on the
        // original.
        return super.clone();
    }

    public String getDetectInterval() {
        return detectInterval;
    }

    public String getDetectPath() {
        return detectPath;
    }

    public String getHost() {
        return host;
    }

    public String getQueryPath() {
        return queryPath;
    }

    public String getType() {
        return type;
    }

    public void setDetectInterval(String detectInterval) {
        this.detectInterval = detectInterval;
    }

    public void setDetectPath(String detectPath) {
        this.detectPath = detectPath;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setQueryPath(String queryPath) {
        this.queryPath = queryPath;
    }

    public void setType(String type) {
        this.type = type;
    }

}
