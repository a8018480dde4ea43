package com.syteza.cloud.collection;

/**
 * Result of a collection sync: state 1 with the reply JSON, or 0 with "" when nothing changed;
 * retry tells that more changes wait on the server. Errors use the cloud error codes.
 */
public interface CollectionCloudListener {
    void onResponse(int state, String json, boolean retry);

    void onError(int errorCode, String errorMessage);
}
