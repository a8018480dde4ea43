package com.syteza.cloud.network;

/**
 * The AuthError that the weather, collection and wallpaper requests declare.
 */
public class NetworkException extends AuthError {
    public NetworkException(String message) {
        super(message);
    }
}
