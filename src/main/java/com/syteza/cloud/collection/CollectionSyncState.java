/*
 * A plain mutable record of one collection update reply: result code and message, sync flag,
 * network policy, timestamps, payload and the ranges to fetch.
 */
package com.syteza.cloud.collection;

import java.util.ArrayList;

class CollectionSyncState {
    public byte[] payload;
    public boolean needsSync;

    public long version;
    public String networkPolicy;
    public long updateTime;
    public long fetchedAt;

    public long expiresAt;
    public int resultCode;
    public String errorMessage;
    public ArrayList<CollectionRange> items = new ArrayList<>();
}
