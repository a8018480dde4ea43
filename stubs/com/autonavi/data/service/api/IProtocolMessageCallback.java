/*
 * Stand-in for IProtocolMessageCallback of the AMap (Gaode) auto data-service SDK (outside code, not served by any
 * registry): messages that the map app pushes on its own (navigation state and the like), a code and a JSON text.
 */
package com.autonavi.data.service.api;

public interface IProtocolMessageCallback {
    void onMessage(int code, String json);
}
