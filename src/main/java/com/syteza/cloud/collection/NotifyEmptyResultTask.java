/*
 * A Runnable that reports a successful empty result (code 0, empty message, true) to the
 * collection's listener, and does nothing when no listener is set; it is the same call
 * CollectionResponseListener makes when no sync is needed.
 */
package com.syteza.cloud.collection;

class NotifyEmptyResultTask implements Runnable {
    public final CollectionUpdateRequest mCollection;

    public NotifyEmptyResultTask(CollectionUpdateRequest collection) {
        this.mCollection = collection;
    }

    @Override // java.lang.Runnable
    public void run() {
        CollectionCloudListener collectionCloudListener = this.mCollection.listener;
        if (collectionCloudListener != null) {
            collectionCloudListener.onResponse(0, "", true);
        }
    }
}
