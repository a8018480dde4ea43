package com.syteza.cloud.network;

import java.util.Map;

/**
 * Status, headers (case-insensitive names) and body of one HTTP reply.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "HTTP " + statusCode;
    }
}
