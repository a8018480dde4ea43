package com.syteza.cloud.collection;

import com.syteza.cloud.base.XUICloudListener;

/**
 * Turns a raw reply for a CollectionUpdateRequest into listener calls and cache updates. Every
 * path except an unparsable reply stores the parsed info.
 */
class CollectionResponseListener implements XUICloudListener {
    public final CollectionUpdateRequest mCollection;

    public CollectionResponseListener(CollectionUpdateRequest collection) {
        this.mCollection = collection;
    }

    /**
     * Passes transport errors through unchanged. Without a listener the error is dropped.
     */
    @Override // com.syteza.cloud.base.XUICloudListener
    public void onError(int errorCode, String errorMessage) {
        CollectionCloudListener collectionCloudListener = this.mCollection.listener;
        if (collectionCloudListener != null) {
            collectionCloudListener.onError(errorCode, errorMessage);
        }
    }

    @Override // com.syteza.cloud.base.XUICloudListener
    public void onResponse(String result) {
        CollectionUpdateRequest collectionUpdateRequest = this.mCollection;
        // The parsed info is stored before any branch runs, so every later check and the next
        // range request see this reply.
        CollectionUpdateRequest.setInfo(collectionUpdateRequest, CollectionUpdateRequest.parseInfoOf(collectionUpdateRequest, result));
        // An unparsable reply is reported as 6002, and nothing is cached.
        if (CollectionUpdateRequest.getInfo(this.mCollection) == null) {
            CollectionCloudListener collectionCloudListener = this.mCollection.listener;
            if (collectionCloudListener != null) {
                collectionCloudListener.onError(6002, "no json format");
                return;
            }
            return;
        }
        // A non-zero result code is reported as 6002 with the server's message, and the info is
        // still cached.
        if (CollectionUpdateRequest.getInfo(this.mCollection).resultCode != 0) {
            CollectionUpdateRequest collectionUpdateRequest2 = this.mCollection;
            CollectionCloudListener collectionCloudListener2 = collectionUpdateRequest2.listener;
            if (collectionCloudListener2 != null) {
                collectionCloudListener2.onError(6002, CollectionUpdateRequest.getInfo(collectionUpdateRequest2).errorMessage);
            }
            CollectionUpdateRequest collectionUpdateRequest3 = this.mCollection;
            collectionUpdateRequest3.saveCacheInfo(CollectionUpdateRequest.getInfo(collectionUpdateRequest3));
            return;
        }
        // Nothing to sync counts as success: code 0, empty message, flag true.
        if (!CollectionUpdateRequest.getInfo(this.mCollection).needsSync) {
            CollectionCloudListener collectionCloudListener3 = this.mCollection.listener;
            if (collectionCloudListener3 != null) {
                collectionCloudListener3.onResponse(0, "", true);
            }
            CollectionUpdateRequest collectionUpdateRequest4 = this.mCollection;
            collectionUpdateRequest4.saveCacheInfo(CollectionUpdateRequest.getInfo(collectionUpdateRequest4));
            return;
        }
        CollectionUpdateRequest collectionUpdateRequest5 = this.mCollection;
        // The retry counter is reset before the next request goes out, because
        // CollectionRequest.getParams picks its range from items by that counter.
        if (collectionUpdateRequest5.isNetworkAllowed(CollectionUpdateRequest.getInfo(collectionUpdateRequest5).networkPolicy)) {
            CollectionUpdateRequest.resetRetryOf(this.mCollection);
            CollectionUpdateRequest.requestNextOf(this.mCollection);
            CollectionUpdateRequest collectionUpdateRequest6 = this.mCollection;
            CollectionUpdateRequest.cacheInfoOf(collectionUpdateRequest6, CollectionUpdateRequest.getInfo(collectionUpdateRequest6));
            return;
        }
        // Sync is needed but the network policy does not allow it. This is reported as 6005 and
        // the info is cached.
        CollectionCloudListener collectionCloudListener4 = this.mCollection.listener;
        if (collectionCloudListener4 != null) {
            collectionCloudListener4.onError(6005, "Forbidden,need the wifi network");
        }
        CollectionUpdateRequest collectionUpdateRequest7 = this.mCollection;
        collectionUpdateRequest7.saveCacheInfo(CollectionUpdateRequest.getInfo(collectionUpdateRequest7));
    }
}
