/*
 * Groups pooled values by key and keeps the groups in a circular doubly linked list around a
 * sentinel head. get() relinks its group just before head and pops one value. put() links a new
 * group just after head and appends the value. evict() walks forward from head.next, popping the
 * first value it finds and unlinking groups that are empty. A lookup key is recycled whenever an
 * equal key is already stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap<K extends PoolableKey, V> {
    /**
     * Sentinel with a null key; its next and prev start at itself, so an empty list is head alone.
     */
    public final LinkedEntry<K, V> head = new LinkedEntry<>();
    public final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap();

    public static class LinkedEntry<K, V> {
        public final K key;
        /**
         * Self-links let removeEntry run harmlessly on an entry that was never linked.
         */
        public LinkedEntry<K, V> next = this;
        public LinkedEntry<K, V> prev = this;
        public List<V> values;

        public LinkedEntry() {
            this(null);
        }

        public LinkedEntry(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (this.values == null) {
                this.values = new ArrayList();
            }
            this.values.add(value);
        }

        /**
         * Values come back last-in first-out within a group; an empty group yields null.
         */
        public V removeLast() {
            int valueCount = size();
            if (valueCount > 0) {
                return this.values.remove(valueCount - 1);
            }
            return null;
        }

        public int size() {
            List<V> list = this.values;
            if (list != null) {
                return list.size();
            }
            return 0;
        }
    }

    /**
     * A miss still creates and registers an empty group for the key and returns null, so the key
     * is kept rather than recycled.
     */
    public V get(K key) {
        LinkedEntry<K, V> entry = this.keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            this.keyToEntry.put(key, entry);
        } else {
            key.recycle();
        }
        moveToFront(entry);
        return entry.removeLast();
    }

    public final void moveToFront(LinkedEntry<K, V> entry) {
        // Despite the name, this links the entry between head.prev and head, the end evict()
        // reaches last.
        removeEntry(entry);
        LinkedEntry head = this.head;
        entry.next = head;
        entry.prev = head.prev;
        insertEntry(entry);
    }

    public final void insertNewEntry(LinkedEntry<K, V> entry) {
        removeEntry(entry);
        LinkedEntry head = this.head;
        // Links the entry right after head, the first place evict() looks.
        entry.next = head.next;
        entry.prev = head;
        insertEntry(entry);
    }

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = this.keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            insertNewEntry(entry);
            this.keyToEntry.put(key, entry);
        } else {
            key.recycle();
        }
        entry.add(value);
    }

    public V evict() {
        // For head→A(empty)→B(2 values)→head, A is unlinked, removed from the map and its key
        // recycled, then B gives up its last value and B stays in place.
        for (LinkedEntry last = this.head.next; !last.equals(this.head); last = last.next) {
            V removed = (V) last.removeLast();
            if (removed != null) {
                return removed;
            }
            removeEntry(last);
            this.keyToEntry.remove(last.key);
            ((PoolableKey) last.key).recycle();
        }
        return null;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        // Walks backwards from head.prev, so groups list from most to least recently requested.
        for (LinkedEntry current = this.head.prev; !current.equals(this.head); current = current.prev) {
            hadAtLeastOneItem = true;
            sb.append('{');
            sb.append(current.key);
            sb.append(':');
            sb.append(current.size());
            sb.append("}, ");
        }
        if (hadAtLeastOneItem) {
            // Trims the trailing ", " left by the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    /**
     * Unlinks by joining the neighbours. The entry's own pointers are left as they were and are
     * overwritten by the caller before reinsertion.
     */
    public static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
        entry.next.prev = entry.prev;
        entry.prev.next = entry.next;
    }

    public static <K, V> void insertEntry(LinkedEntry<K, V> entry) {
        entry.prev.next = entry;
        entry.next.prev = entry;
    }
}
