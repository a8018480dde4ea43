package com.syteza.cloud.network;

/**
 * Thrown while a request's headers or body are built.
 */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
