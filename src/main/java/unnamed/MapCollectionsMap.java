/*
 * Array-backed map that adds the java.util.Map views on top of ArrayMapBase. Entries sit in one
 * flat array, two slots each; getCollections lazily builds a single MapCollectionViews adapter
 * whose callbacks read and edit that array, and entrySet, keySet and values all come from it, so
 * changes made through a view reach this map.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class MapCollectionsMap<K, V> extends ArrayMapBase<K,V> implements Map<K,V> {
    public MapCollectionViews<K,V> mapCollections;

    public MapCollectionsMap() {
    }

    public MapCollectionsMap( ArrayMapBase<K, V> baseArray) {
        super(baseArray);
    }

    /**
     * Created on first use and cached, so every call returns the same adapter.
     */
    public final MapCollectionViews<K,V> getCollections() {
        if (mapCollections == null) {
            mapCollections = new MapCollectionViews<K,V>() {
                @Override
                public int getSize() {
                    return MapCollectionsMap.this.count;
                }

                @Override
                public Object getArrayEntry(int index, int offset) {
                    // Each entry takes two slots, so index 3 with offset 1 reads array[7].
                    return MapCollectionsMap.this.array[(index<<1) + offset];
                }

                @Override
                public int findKey( Object key) {
                    return MapCollectionsMap.this.indexOfKey(key);
                }

                @Override
                public int findValue( Object value) {
                    return MapCollectionsMap.this.indexOfValue(value);
                }

                @Override
                public Map<K, V> getMap() {
                    return MapCollectionsMap.this;
                }

                @Override
                public void putEntry( K key,  V value) {
                    MapCollectionsMap.this.put(key, value);
                }

                @Override
                public V replaceValueAt(int index,  V value) {
                    return MapCollectionsMap.this.setValueAt(index, value);
                }

                @Override
                public void removeEntryAt(int index) {
                    MapCollectionsMap.this.removeAt(index);
                }

                @Override
                public void clearMap() {
                    MapCollectionsMap.this.clear();
                }
            };
        }
        return mapCollections;
    }

    @Override
    public Set<java.util.Map.Entry<K,V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }

    @Override
    public void putAll( Map<? extends K, ? extends V> map) {
        // Asks for room for every incoming entry up front, the case where no key is already
        // present, instead of growing during the loop; duplicate keys simply overwrite through
        // put.
        ensureCapacity(count+map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Delegates removal of entries by value to the static MapCollectionViews helper and returns
     * its result.
     */
    public boolean removeValuesIn(Collection<?> collection) {
        return MapCollectionViews.removeValuesIn(this, collection);
    }

}
