/*
 * Forwards a JSON network response to a XUICloudListener as the JSON's string form; with a null
 * listener the response is dropped.
 */
package com.syteza.cloud.base;

import com.syteza.cloud.network.NetworkCallbacks;

import org.json.JSONObject;

public class ResponseListenerAdapter implements NetworkCallbacks.ResponseCallback<JSONObject> {
    private XUICloudListener listener;
    public ResponseListenerAdapter(XUICloudListener listener){
        this.listener = listener;
    }
    @Override
    public void onResponse(JSONObject response) {
        if(listener != null){
            listener.onResponse(response.toString());
        }

    }

}
