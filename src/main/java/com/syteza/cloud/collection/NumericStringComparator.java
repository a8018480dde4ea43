/*
 * Orders id strings by their integer value, so "9" sorts before "10", the reverse of plain string
 * order. A non-numeric or out-of-range id throws NumberFormatException, and a non-String argument
 * throws ClassCastException. The stored collection is never read.
 */
package com.syteza.cloud.collection;

import android.annotation.SuppressLint;

import java.util.Comparator;

class NumericStringComparator implements Comparator {
    public final CollectionUpdateRequest mCollection;

    public NumericStringComparator(CollectionUpdateRequest collection) {
        this.mCollection = collection;
    }

    @SuppressLint({"NewApi"})
    public int compareNumeric(String id1, String id2) {
        return Integer.compare(Integer.parseInt(id1), Integer.parseInt(id2));
    }

    @Override // java.util.Comparator
    @SuppressLint({"NewApi"})
    public int compare(Object id1, Object id2) {
        return compareNumeric((String) id1, (String) id2);
    }
}
