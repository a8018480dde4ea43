package com.syteza.cloud.base;

/**
 * Receives the text of a cloud reply, or an error code (6000 request, 6001 connection, 6002
 * timeout or server, 6007 cancel, else the HTTP status) with its message.
 */
public interface XUICloudListener {
    void onResponse(String response);

    void onError(int errorCode, String errorMessage);
}
