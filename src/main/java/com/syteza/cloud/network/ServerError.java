package com.syteza.cloud.network;

/**
 * The server answered with an error status.
 */
public class ServerError extends CloudError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
