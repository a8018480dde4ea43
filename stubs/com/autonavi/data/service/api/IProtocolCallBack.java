/*
 * Stand-in for IProtocolCallBack of the AMap (Gaode) auto data-service SDK (outside code, not served by any
 * registry): the map app's answer to one call, its protocol code and a JSON text whose "code" is 10000 on success.
 */
package com.autonavi.data.service.api;

public interface IProtocolCallBack {
    void onJSONResult(int flags, String json);
}
