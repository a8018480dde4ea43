/*
 * Hands a locally built JSON result to a WeatherCloudListener as a Runnable, so that
 * WeatherRequester can post it to a Handler for delivery on that thread.
 */
package com.syteza.cloud.weather;

import org.json.JSONObject;

class ResponseDelivery implements Runnable {
    public final WeatherRequester owner;
    public final WeatherCloudListener listener;
    public final JSONObject json;

    public ResponseDelivery(WeatherRequester requester,WeatherCloudListener callback, JSONObject response) {
        owner = requester;
        listener = callback;
        json = response;
    }

    @Override
    public void run() {
        // The listener gets the JSON serialized as a string, not the object.
        listener.onResponse(json.toString());
    }
}
