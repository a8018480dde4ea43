package com.syteza.cloud.network;

/**
 * The AuthError that the weather, collection and wallpaper requests declare.
 */
public class AuthFailureError extends AuthError {
    public AuthFailureError(String message) {
        super(message);
    }
}
