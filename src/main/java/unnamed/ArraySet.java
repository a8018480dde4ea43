/*
 * Keeps a set of distinct elements, null included, in two parallel arrays. hashes holds each
 * element's hash code in ascending order, and values holds the element at the same index. Lookups
 * binary-search the hash array and then scan the run of equal hashes with equals. add and removeAt
 * shift both arrays together so they stay aligned. Backing arrays of length 4 and 8 are pooled in
 * two static free lists that all instances share under the class lock, so every resize pairs
 * allocArrays with recycleArrays.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    /**
     * Head of the pool of length-4 values arrays; each pooled array links the next node in slot 0
     * and holds its paired hashes array in slot 1.
     */
    public static Object[] cache4;
    /**
     * Nodes in the length-4 pool, capped at 10 by recycleArrays; the length-8 fields below follow
     * the same layout and cap.
     */
    public static int cachedSize4;
    public static Object[] cache8;
    public static int cachedSize8;
    /**
     * Shared zero-length arrays for an empty set; add grows before writing because size 0 is not
     * below length 0, so these are never written.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public MapCollections<E, E> mapView;
    /**
     * Sorted ascending over the first size slots, with equal hashes adjacent, which the lookups
     * rely on.
     */
    public int[] hashes;
    public Object[] values;
    /**
     * Count of live entries; values slots at or past size are kept null.
     */
    public int size;

    public ArraySet() {
        this(0);
    }

    /**
     * Pushes a values/hashes pair onto the matching pool when the hash array length is 4 or 8 and
     * that pool holds fewer than 10; otherwise the pair is dropped. The values array itself
     * becomes the node: slot 0 links the old head, slot 1 stores the hashes, and slots 2 to i-1
     * are nulled. Slots from i on are expected to be null already. Callers must not use the arrays
     * afterwards.
     */
    public static void recycleArrays(int[] iArr, Object[] objArr, int i) {
        if (iArr.length == 8) {
            synchronized (ArraySet.class) {
                if (cachedSize8 < 10) {
                    objArr[0] = cache8;
                    objArr[1] = iArr;
                    for (int i2 = i - 1; i2 >= 2; i2--) {
                        objArr[i2] = null;
                    }
                    cache8 = objArr;
                    cachedSize8++;
                }
            }
        } else if (iArr.length == 4) {
            synchronized (ArraySet.class) {
                if (cachedSize4 < 10) {
                    objArr[0] = cache4;
                    objArr[1] = iArr;
                    for (int i3 = i - 1; i3 >= 2; i3--) {
                        objArr[i3] = null;
                    }
                    cache4 = objArr;
                    cachedSize4++;
                }
            }
        }
    }

    /**
     * Sets hashes and values to arrays of length i, popping a pooled pair when i is 4 or 8 and
     * that pool is non-empty. The link slots are nulled so a reused values array starts all null.
     * The previous arrays are neither copied nor recycled here; callers keep references and do
     * both.
     */
    public final void allocArrays(int i) {
        if (i == 8) {
            synchronized (ArraySet.class) {
                Object[] objArr = cache8;
                if (objArr != null) {
                    this.values = objArr;
                    cache8 = (Object[]) objArr[0];
                    this.hashes = (int[]) objArr[1];
                    objArr[1] = null;
                    objArr[0] = null;
                    cachedSize8--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                Object[] objArr2 = cache4;
                if (objArr2 != null) {
                    this.values = objArr2;
                    cache4 = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    cachedSize4--;
                    return;
                }
            }
        }
        this.hashes = new int[i];
        this.values = new Object[i];
    }

    public ArraySet(int i) {
        if (i == 0) {
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
        } else {
            allocArrays(i);
        }
        this.size = 0;
    }

    @Override
    public void clear() {
        int i = this.size;
        if (i != 0) {
            recycleArrays(this.hashes, this.values, i);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    /**
     * Grows only when capacity is below i: the old arrays are read before allocArrays replaces the
     * fields, the first size entries are copied, and then the old arrays go back to the pool.
     */
    public void ensureCapacity(int i) {
        int[] iArr = this.hashes;
        if (iArr.length < i) {
            Object[] objArr = this.values;
            allocArrays(i);
            int i2 = this.size;
            if (i2 > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i2);
                System.arraycopy(objArr, 0, this.values, 0, this.size);
            }
            recycleArrays(iArr, objArr, this.size);
        }
    }

    @Override // java.util.Collection, java.util.Set
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    /**
     * Returns the index of obj, or a negative value whose complement is the sorted insertion
     * point; null is looked up under hash 0.
     */
    public int indexOf(Object obj) {
        return obj == null ? indexOfNull() : indexOfValue(obj, obj.hashCode());
    }

    /**
     * Binary-searches for hash i, then tests the hit and scans forward and backward through
     * neighbours with the same hash. A miss with no equal hash passes the search result on
     * unchanged. A miss inside a run returns the complement of the slot just past the run.
     * Example: with hashes [3, 5, 5, 9], a new element with hash 5 that equals neither stored one
     * stops the forward scan at 3, returns ~3 = -4, and add inserts at 3.
     */
    public final int indexOfValue(Object obj, int i) {
        int i2 = this.size;
        if (i2 == 0) {
            return -1;
        }
        int binarySearch = ArrayUtils.binarySearch(this.hashes, i2, i);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (obj.equals(this.values[binarySearch])) {
            return binarySearch;
        }
        int i3 = binarySearch + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (obj.equals(this.values[i3])) {
                return i3;
            }
            i3++;
        }
        for (int i4 = binarySearch - 1; i4 >= 0 && this.hashes[i4] == i; i4--) {
            if (obj.equals(this.values[i4])) {
                return i4;
            }
        }
        return ~i3;
    }

    /**
     * Same search as indexOfValue under hash 0, matching by identity with null because equals
     * cannot be called on it.
     */
    public final int indexOfNull() {
        int i = this.size;
        if (i == 0) {
            return -1;
        }
        int binarySearch = ArrayUtils.binarySearch(this.hashes, i, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.values[binarySearch] == null) {
            return binarySearch;
        }
        int i2 = binarySearch + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.values[i2] == null) {
                return i2;
            }
            i2++;
        }
        for (int i3 = binarySearch - 1; i3 >= 0 && this.hashes[i3] == 0; i3--) {
            if (this.values[i3] == null) {
                return i3;
            }
        }
        return ~i2;
    }

    public E valueAt(int i) {
        return (E) this.values[i];
    }

    @Override // java.util.Collection, java.util.Set
    public boolean isEmpty() {
        return this.size <= 0;
    }

    /**
     * Returns false for a duplicate. Otherwise it decodes the insertion point, grows when full,
     * shifts the tail right one slot and writes the hash and the element. Growth goes 0 to 4, then
     * 4 to 8, then by half: size 8 becomes 12 and 12 becomes 18.
     */
    @Override // java.util.Collection, java.util.Set
    public boolean add(E e) {
        int indexOfNull;
        int hashCode;
        if (e == null) {
            indexOfNull = indexOfNull();
            hashCode = 0;
        } else {
            hashCode = e.hashCode();
            indexOfNull = indexOfValue(e, hashCode);
        }
        if (indexOfNull >= 0) {
            return false;
        }
        int i = ~indexOfNull;
        int i2 = this.size;
        int[] iArr = this.hashes;
        if (i2 >= iArr.length) {
            int i3 = 4;
            if (i2 >= 8) {
                i3 = (i2 >> 1) + i2;
            } else if (i2 >= 4) {
                i3 = 8;
            }
            Object[] objArr = this.values;
            allocArrays(i3);
            int[] iArr2 = this.hashes;
            if (iArr2.length > 0) {
                System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
                System.arraycopy(objArr, 0, this.values, 0, objArr.length);
            }
            // The old arrays return to the pool only after their entries are copied out.
            recycleArrays(iArr, objArr, this.size);
        }
        int i4 = this.size;
        if (i < i4) {
            int[] iArr3 = this.hashes;
            System.arraycopy(iArr3, i, iArr3, i + 1, i4 - i);
            Object[] objArr2 = this.values;
            System.arraycopy(objArr2, i, objArr2, i + 1, this.size - i);
        }
        this.hashes[i] = hashCode;
        this.values[i] = e;
        this.size++;
        return true;
    }

    /**
     * Removes and returns the element at i, which must be below size. Removing the last entry
     * recycles the arrays and falls back to the empty ones. Otherwise, arrays longer than 8 and
     * less than a third full are replaced with smaller ones. In every other case the later entries
     * shift left in place and the freed last slot is nulled.
     */
    public E removeAt(int i) {
        Object[] objArr = this.values;
        Object obj = objArr[i];
        int i2 = this.size;
        if (i2 <= 1) {
            recycleArrays(this.hashes, objArr, i2);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
        } else {
            int[] iArr = this.hashes;
            int i3 = 8;
            if (iArr.length <= 8 || i2 >= iArr.length / 3) {
                int i4 = i2 - 1;
                this.size = i4;
                if (i < i4) {
                    int i5 = i + 1;
                    System.arraycopy(iArr, i5, iArr, i, i4 - i);
                    Object[] objArr2 = this.values;
                    System.arraycopy(objArr2, i5, objArr2, i, this.size - i);
                }
                this.values[this.size] = null;
            } else {
                // The new capacity is 8, or one and a half times the old size: size 11 in a
                // length-36 array (11 is below 12) moves to length 16.
                if (i2 > 8) {
                    i3 = i2 + (i2 >> 1);
                }
                allocArrays(i3);
                this.size--;
                // Copies the part before i and the part after i from the old arrays, skipping slot
                // i.
                if (i > 0) {
                    System.arraycopy(iArr, 0, this.hashes, 0, i);
                    System.arraycopy(objArr, 0, this.values, 0, i);
                }
                int i6 = this.size;
                if (i < i6) {
                    int i7 = i + 1;
                    System.arraycopy(iArr, i7, this.hashes, i, i6 - i);
                    System.arraycopy(objArr, i7, this.values, i, this.size - i);
                }
            }
        }
        return (E) obj;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean remove(Object obj) {
        int indexOf = indexOf(obj);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public int size() {
        return this.size;
    }

    @Override // java.util.Collection, java.util.Set
    public Object[] toArray() {
        int i = this.size;
        Object[] objArr = new Object[i];
        System.arraycopy(this.values, 0, objArr, 0, i);
        return objArr;
    }

    /**
     * Allocates an array of the argument's component type when the argument is too small; when it
     * is larger, the slot after the last element is set to null.
     */
    @Override // java.util.Collection, java.util.Set
    public <T> T[] toArray(T[] tArr) {
        if (tArr.length < this.size) {
            tArr = (T[]) ((Object[]) Array.newInstance(tArr.getClass().getComponentType(), this.size));
        }
        System.arraycopy(this.values, 0, tArr, 0, this.size);
        int length = tArr.length;
        int i = this.size;
        if (length > i) {
            tArr[i] = null;
        }
        return tArr;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean containsAll(Collection<?> collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean addAll(Collection<? extends E> collection) {
        // Pre-sizes for every incoming element, so duplicates can leave spare capacity; returns
        // true if any add changed the set.
        ensureCapacity(this.size + collection.size());
        boolean z = false;
        for (E e : collection) {
            z |= add(e);
        }
        return z;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean removeAll(Collection<?> collection) {
        boolean z = false;
        for (Object obj : collection) {
            z |= remove(obj);
        }
        return z;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean retainAll(Collection<?> collection) {
        boolean z = false;
        // Walks from the end so the left shift in removeAt never moves an unvisited element below
        // the index.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.values[i])) {
                removeAt(i);
                z = true;
            }
        }
        return z;
    }

    @Override // java.util.Collection, java.lang.Iterable, java.util.Set
    public Iterator<E> iterator() {
        return getMapView().colGetKeys().iterator();
    }

    public final MapCollections<E, E> getMapView() {
        if (this.mapView == null) {
            this.mapView = new MapCollections<E, E>() {
                @Override
                public int colGetSize() {
                    return ArraySet.this.size;
                }

                @Override
                public Object colGetEntry(int i, int i2) {
                    // Key and value are the same element, so the second index is ignored.
                    return ArraySet.this.values[i];
                }

                @Override
                public int colIndexOfKey(Object obj) {
                    return ArraySet.this.indexOf(obj);
                }

                @Override
                public int colIndexOfValue(Object obj) {
                    return ArraySet.this.indexOf(obj);
                }

                @Override
                public Map<E, E> colGetMap() {
                    throw new UnsupportedOperationException("not a map");
                }

                @Override
                public void colPut(E e, E e2) {
                    ArraySet.this.add(e);
                }

                @Override
                public void colRemoveAt(int i) {
                    ArraySet.this.removeAt(i);
                }

                @Override
                public E colSetValue(int i, E e) {
                    throw new UnsupportedOperationException("not a map");
                }

                @Override
                public void colClear() {
                    ArraySet.this.clear();
                }
            };
        }
        return this.mapView;
    }

    @Override // java.util.Collection, java.util.Set
    public boolean equals(Object obj) {
        // Equal to any Set of the same size that contains each element; a NullPointerException or
        // ClassCastException from the other set's contains counts as unequal.
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            if (size() != set.size()) {
                return false;
            }
            for (int i = 0; i < this.size; i++) {
                try {
                    if (!set.contains(valueAt(i))) {
                        return false;
                    }
                } catch (NullPointerException | ClassCastException unused) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public int hashCode() {
        // Sums the stored hashes, with 0 for null, which matches the Set hash contract because
        // each element appears once.
        int[] iArr = this.hashes;
        int i = this.size;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            i2 += iArr[i3];
        }
        return i2;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            E valueAt = valueAt(i);
            // A set that contains itself prints a placeholder instead of recursing.
            if (valueAt != this) {
                sb.append(valueAt);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
