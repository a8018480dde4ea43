/*
 * Adapts network error callbacks to a XUICloudListener by turning each CloudError subtype into an
 * onError code and message.
 */
package com.syteza.cloud.base;

import com.syteza.cloud.network.CancelError;
import com.syteza.cloud.network.CloudError;
import com.syteza.cloud.network.ConnectionError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.RequestError;
import com.syteza.cloud.network.ServerError;
import com.syteza.cloud.network.TimeoutError;

/**
 * Maps CloudError types to listener codes: RequestError gives 6000, ConnectionError 6001,
 * TimeoutError 6002 and CancelError 6007.
 */
public class ErrorListenerAdapter implements NetworkCallbacks.ErrorCallback {

    private XUICloudListener listener;
    public ErrorListenerAdapter(XUICloudListener listener){
        this.listener = listener;
    }
    @Override
    public void onErrorResponse(CloudError error) {
        if(listener == null || error == null){
            return;
        }
        int errType;
        // Checks run in this order, so an error that matches several of these types gets the first
        // code; a type matching none is dropped without a callback.
        if (error instanceof RequestError) {
            errType = 6000;
        } else if (error instanceof ServerError) {
            // ServerError reports the HTTP status when a response exists, and otherwise 6002, the
            // same code as a timeout.
            if(error.networkResponse != null) {
                // The message here is the response's toString rather than the error's.
                listener.onError(error.networkResponse.statusCode, error.networkResponse.toString());
            } else {
                listener.onError(6002, error.toString());
            }
            return;
        } else if (error instanceof ConnectionError) {
            errType = 6001;
        } else if (error instanceof TimeoutError) {
            // Reports 6002 directly, the same as a ServerError without a response.
            listener.onError(6002, error.toString());
            return;
        } else if (error instanceof CancelError) {
            errType = 6007;
        } else {
            return;
        }
        listener.onError(errType, error.toString());
    }

}
