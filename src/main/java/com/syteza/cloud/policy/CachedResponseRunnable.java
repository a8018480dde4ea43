/*
 * Runnable posted to deliver a cached policy entry to the request's listener. If the entry's
 * version is newer than the client's, it reports code 1 with that version and the cached content
 * decoded in the platform charset. Otherwise it reports 0 with the client's own version and an
 * empty string.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.base.Cache;

class CachedResponseRunnable implements Runnable {
    public final PolicyUpdateRequest request;
    public final Cache.Entry entry;

    public CachedResponseRunnable(PolicyUpdateRequest request, Cache.Entry entry) {
        this.request = request;
        this.entry = entry;
    }

    @Override
    public void run() {
        Cache.Entry ce = entry;
        long newVersion = ce.version;
        PolicyUpdateRequest pr = request;
        long oldVersion = pr.timestamp;
        if (newVersion > oldVersion) {
            PolicyCloudListener cl = pr.listener;
            if (cl != null) {
                cl.onResponse(1, newVersion, new String(ce.contentData));
            }

        } else {
            PolicyCloudListener cl = pr.listener;
            if (cl != null) {
                cl.onResponse(0, oldVersion, "");
            }
        }
    }
}
