/*
 * Indexes an array of singly linked buckets by XOR-folding each key's two halves, modulo the
 * capacity. put adds new keys at the head of their chain and doubles the array once size passes
 * threshold. rehash relinks every existing entry into a new array. capacity must stay positive,
 * because every lookup takes a modulo by it.
 */
package unnamed;

import java.util.Arrays;

// Hash map from long keys to objects, using chained buckets.
public final class LongObjectMap {
    public LongObjectEntry[] buckets;
    public int capacity;
    public int size;
    /**
     * Set to four thirds of capacity, so chains average above one entry before growth: 16 buckets
     * hold 21 entries, and the 22nd new key doubles the array to 32.
     */
    public int threshold;

    public LongObjectMap() {
        this(16);
    }

    public LongObjectMap(int capacity) {
        this.capacity = capacity;
        this.threshold = capacity * 4 / 3;
        this.buckets = new LongObjectEntry[capacity];
    }

    public void clear() {
        this.size = 0;
        Arrays.fill(this.buckets, null);
    }

    public Object get(long key) {
        // XORs the high and low 32 bits and clears the sign bit so the remainder is non-negative;
        // key 0x100000002 gives 1 ^ 2 = 3, bucket 3 of 16.
        int index = ((((int) (key >>> 32)) ^ (int) key) & Integer.MAX_VALUE) % this.capacity;
        LongObjectEntry entry = this.buckets[index];

        while(entry != null) {
            if (entry.key == key) {
                return entry.value;
            }

            entry = entry.next;
        }

        // null means either an absent key or a stored null value.
        return null;
    }

    public Object put(long key, Object value) {
        int index = ((((int) (key >>> 32)) ^ (int) key) & Integer.MAX_VALUE) % this.capacity;
        LongObjectEntry head = this.buckets[index];

        for(LongObjectEntry entry = head; entry != null; entry = entry.next) {
            if (entry.key == key) {
                Object previous = entry.value;
                entry.value = value;
                return previous;
            }
        }

        // A new key becomes the chain head; only new keys change size or can trigger growth.
        this.buckets[index] = new LongObjectEntry(key, value, head);
        ++this.size;
        if (this.size > this.threshold) {
            this.rehash(this.capacity * 2);
        }

        return null;
    }

    public Object remove(long key) {
        int index = ((((int) (key >>> 32)) ^ (int) key) & Integer.MAX_VALUE) % this.capacity;
        LongObjectEntry head = this.buckets[index];
        LongObjectEntry previous = null;

        for(LongObjectEntry entry = head; entry != null; entry = entry.next) {
            LongObjectEntry next = entry.next;
            if (entry.key == key) {
                if (previous == null) {
                    // Removing the head repoints the bucket slot; otherwise the predecessor skips
                    // over the entry.
                    this.buckets[index] = next;
                } else {
                    previous.next = next;
                }

                --this.size;
                return entry.value;
            }

            previous = entry;
        }

        return null;
    }

    public void ensureCapacity(int count) {
        // Always rebuilds to count*5/3 buckets, so 30 gives 50 buckets and threshold 66; this can
        // also make the table smaller than it was.
        this.rehash(count * 5 / 3);
    }

    public void rehash(int newCapacity) {
        LongObjectEntry[] newBuckets = new LongObjectEntry[newCapacity];
        int length = this.buckets.length;

        for(int i = 0; i < length; ++i) {
            LongObjectEntry entry = this.buckets[i];

            while(entry != null) {
                long key = entry.key;
                // Gives the same index as get and put, since XOR is order-independent; each entry
                // is pushed onto its new chain head, which reverses chain order.
                int index = ((((int) key) ^ (int) (key >>> 32)) & Integer.MAX_VALUE) % newCapacity;
                LongObjectEntry next = entry.next;
                entry.next = newBuckets[index];
                newBuckets[index] = entry;
                entry = next;
            }
        }

        this.buckets = newBuckets;
        this.capacity = newCapacity;
        this.threshold = newCapacity * 4 / 3;
    }
}
