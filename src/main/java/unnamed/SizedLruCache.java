/*
 * Bounded cache that evicts the least recently used entries once the summed entry sizes exceed
 * maxSize. Entries live in an access-ordered LinkedHashMap, so getItem and put move a key to the
 * end, and trimToSize removes from the front. Subclasses supply item sizes through getSize and
 * react to removals through onItemEvicted. With the default size of 1, the limit is an entry
 * count.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache<T, Y> {
    public long currentSize;
    /**
     * Access order (the true argument) makes iteration run from least to most recently used.
     */
    public final Map<T, Entry<Y>> entries = new LinkedHashMap<>(100, 0.75f, true);
    public final long initialSize;
    public long maxSize;

    public static final class Entry<Y> {
        public final int size;
        public final Y value;

        public Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }

    public SizedLruCache(long size) {
        this.initialSize = size;
        this.maxSize = size;
    }

    public void clearMemory() {
        trimToSize(0L);
    }

    public final void evictToMaxSize() {
        trimToSize(this.maxSize);
    }

    public synchronized Y getItem(T key) {
        Entry<Y> entry;
        entry = this.entries.get(key);
        return entry != null ? entry.value : null;
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }

    public synchronized Y put(T key, Y item) {
        int itemSize = getSize(item);
        long j = itemSize;
        // An item at least as large as the whole cache is rejected and reported as evicted, and
        // any existing entry for the key stays. With default sizes and maxSize 1, nothing is ever
        // stored.
        if (j >= this.maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            this.currentSize += j;
        }
        // A null item removes the key instead of storing anything.
        Entry<Y> entryPut = item == null ? this.entries.remove(key)
                : this.entries.put(key, new Entry<>(item, itemSize));
        if (entryPut != null) {
            this.currentSize -= entryPut.size;
            // The replaced value is reported unless it equals the new one; remove() never reports.
            if (!entryPut.value.equals(item)) {
                onItemEvicted(key, entryPut.value);
            }
        }
        evictToMaxSize();
        return entryPut != null ? entryPut.value : null;
    }

    public synchronized Y remove(T key) {
        Entry<Y> entryRemove;
        entryRemove = this.entries.remove(key);
        if (entryRemove == null) {
            return null;
        }
        this.currentSize -= entryRemove.size;
        return entryRemove.value;
    }

    public int getSize(Y item) {
        return 1;
    }

    public void onItemEvicted(T key, Y value) {
    }

    public synchronized void trimToSize(long size) {
        // Takes the eldest entry from a fresh iterator each pass until the total fits; clearMemory
        // passes 0 to empty the cache.
        while (this.currentSize > size) {
            Iterator<Map.Entry<T, Entry<Y>>> it = this.entries.entrySet().iterator();
            Map.Entry<T, Entry<Y>> next = it.next();
            Entry<Y> value = next.getValue();
            this.currentSize -= value.size;
            T key = next.getKey();
            it.remove();
            onItemEvicted(key, value.value);
        }
    }
}
