package com.syteza.cloud.base;

/**
 * Store of cloud results by key (SharedPrefsCache). One entry holds the raw server reply (data),
 * the downloaded content (contentData), its version and the time (ttl, epoch ms) until which it
 * stays valid.
 */
public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    class Entry {
        public String id;
        public long ttl;
        public long version;
        public byte[] data;
        public byte[] contentData;
    }
}
