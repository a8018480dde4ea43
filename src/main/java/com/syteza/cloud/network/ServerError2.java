package com.syteza.cloud.network;

/**
 * The server answered with an error status.
 */
public class ServerError2 extends CloudError {
    public ServerError2(NetworkResponse response) {
        super(response);
    }
}
