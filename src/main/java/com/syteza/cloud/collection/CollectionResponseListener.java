/*
 * Handles the reply to a collection info query by parsing the text into the collection's stored
 * info, then either reporting to the collection's listener or starting the range fetches. The
 * checks run in a fixed order: null info, nonzero result code, no sync needed, network allowed.
 * Each branch ends the call.
 */
package com.syteza.cloud.collection;

import com.syteza.cloud.base.XUICloudListener;

class CollectionResponseListener implements XUICloudListener {
    public final CollectionUpdateRequest mCollection;

    public CollectionResponseListener(CollectionUpdateRequest collection) {
        this.mCollection = collection;
    }

    @Override // com.syteza.cloud.base.XUICloudListener
    public void onError(int errorCode, String errorMessage) {
        CollectionCloudListener listener = this.mCollection.listener;
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    @Override // com.syteza.cloud.base.XUICloudListener
    public void onResponse(String result) {
        // The parsed result replaces the stored info even when it is null, so an unparsable reply
        // also clears whatever was stored before.
        CollectionUpdateRequest.setInfo(this.mCollection, CollectionUpdateRequest.parseInfoOf(this.mCollection, result));
        // An unparsable reply reports 6002, and unlike the later failures, nothing is cached.
        if (CollectionUpdateRequest.getInfo(this.mCollection) == null) {
            CollectionCloudListener listener = this.mCollection.listener;
            if (listener != null) {
                listener.onError(6002, "no json format");
                return;
            }
            return;
        }
        if (CollectionUpdateRequest.getInfo(this.mCollection).resultCode != 0) {
            CollectionCloudListener listener = this.mCollection.listener;
            if (listener != null) {
                listener.onError(6002, CollectionUpdateRequest.getInfo(this.mCollection).errorMessage);
            }
            this.mCollection.saveCacheInfo(CollectionUpdateRequest.getInfo(this.mCollection));
            return;
        }
        // A success with nothing to sync is reported as code 0 with an empty message and true, the
        // same call NotifyEmptyResultTask makes.
        if (!CollectionUpdateRequest.getInfo(this.mCollection).needsSync) {
            CollectionCloudListener listener = this.mCollection.listener;
            if (listener != null) {
                listener.onResponse(0, "", true);
            }
            this.mCollection.saveCacheInfo(CollectionUpdateRequest.getInfo(this.mCollection));
            return;
        }
        if (this.mCollection.isNetworkAllowed(CollectionUpdateRequest.getInfo(this.mCollection).networkPolicy)) {
            // On this branch the info goes through cacheInfoOf rather than saveCacheInfo as on the
            // other branches, and only after resetRetryOf and requestNextOf have run.
            CollectionUpdateRequest.resetRetryOf(this.mCollection);
            CollectionUpdateRequest.requestNextOf(this.mCollection);
            CollectionUpdateRequest.cacheInfoOf(this.mCollection, CollectionUpdateRequest.getInfo(this.mCollection));
            return;
        }
        CollectionCloudListener listener = this.mCollection.listener;
        if (listener != null) {
            listener.onError(6005, "Forbidden,need the wifi network");
        }
        this.mCollection.saveCacheInfo(CollectionUpdateRequest.getInfo(this.mCollection));
    }
}
