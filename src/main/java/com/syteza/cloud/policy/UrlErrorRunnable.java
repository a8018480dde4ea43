/*
 * Runnable posted when the content URL is null; it reports 6002 with a "url is null" message to
 * the request's listener, if one is set.
 */
package com.syteza.cloud.policy;

class UrlErrorRunnable implements Runnable {
    public final PolicyUpdateRequest request;

    public UrlErrorRunnable(PolicyUpdateRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        PolicyCloudListener pl = request.listener;
        if (pl != null) {
            pl.onError(6002, "url is null");
        }
    }
}
