/*
 * Composite key over an array of ItemSpec entries. The constructor copies the array and builds an
 * IndexMap from each position to that entry's key. Equality, hashing and toString all use only the
 * copied array.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayKey
{
    public final IndexMap lookup;
    public final ItemSpec<?>[] items;
    
    public ArrayKey(final ItemSpec<?>[] keys) {
        // The shallow clone keeps later writes to the caller's array from changing this key's
        // hash, though the elements are still shared.
        this.items = keys.clone();
        this.lookup = new IndexMap(keys.length);
        for (int i = 0; i < keys.length; ++i) {
            this.lookup.put(i, keys[i].key);
        }
    }
    
    @Override
    public boolean equals(final Object o) {
        // The lookup map is ignored here and in hashCode, so keys with equal items in the same
        // order match.
        return o instanceof ArrayKey && Arrays.equals(((ArrayKey)o).items, this.items);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(this.items);
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int n = 0; n < this.items.length; ++n) {
            if (n > 0) {
                sb.append(", ");
            }
            sb.append(this.items[n]);
        }
        return sb.toString();
    }
}
