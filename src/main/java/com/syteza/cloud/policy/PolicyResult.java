/*
 * Plain holder for one parsed policy check reply; fields absent from the JSON keep their Java
 * defaults of 0, false or null.
 */
package com.syteza.cloud.policy;

class PolicyResult {
    public int status;
    public String errorMessage;
    public long timestamp;
    public boolean hasUpdate;
    public long accessInterval;
    public long expireTime;
    public long cacheExpireTime;
    public String url;
    public byte[] rawBytes;
    public long version;
    public String policyId;
    public boolean encrypted;
    public String md5;
    public String downloadCondition;

    public PolicyResult() {
    }
}
