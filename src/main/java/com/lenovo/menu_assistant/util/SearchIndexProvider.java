/*
 * Serves settings-search data through three cursor queries. Each query asks a subclass hook for a
 * list, returns null when that list is null or empty, and otherwise fills a MatrixCursor built on
 * the matching contract column set with one row per item. Subclasses supply the lists through
 * getNonIndexableKeys, getRawDataList and getXmlResources. The to*RowArray helpers place an item's
 * fields at the column positions the contract defines, and raw rows come from RawEntry, which adds
 * text fields to the framework's indexable data.
 */
package com.lenovo.menu_assistant.util;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexableData;
import android.provider.SearchIndexableResource;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;
import android.util.Log;

import java.util.List;

public abstract class SearchIndexProvider extends SearchIndexablesProvider {
    @Override
    public boolean onCreate() {
        // Returns true with no setup, because every query builds its cursor fresh from the hooks
        // at call time.
        return true;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        final List<String> nonIndexableKeys = getNonIndexableKeys();
        if (nonIndexableKeys == null || nonIndexableKeys.isEmpty()) {
            // No keys yields a null cursor rather than an empty one; the raw and XML queries do
            // the same.
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        nonIndexableKeys.forEach(key -> addNonIndexableKey(cursor, key));
        return cursor;
    }

    public abstract List<String> getNonIndexableKeys();

    public static void addNonIndexableKey(MatrixCursor cursor, String key) {
        // The row is sized to the full non-indexable column set, but only the first slot, the key,
        // is filled; any other columns stay null.
        final Object[] ref = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
        ref[0] = key;
        cursor.addRow(ref);
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        final List<RawEntry> rawEntries = getRawDataList();
        if (rawEntries == null || rawEntries.isEmpty()) {
            // Unlike the other two queries, an empty or null raw list is also logged as an error
            // before returning null.
            Log.e("SettingsExtSearchProvider", "queryRawData null raw list");
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        rawEntries.forEach(rawEntry -> addRawRow(cursor, rawEntry));
        return cursor;
    }

    public abstract List<RawEntry> getRawDataList();

    private void addRawRow(MatrixCursor cursor, RawEntry rawEntry) {
        cursor.addRow(toRawRowArray(rawEntry));
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        final List<SearchIndexableResource> searchList = getXmlResources();
        if (searchList == null || searchList.isEmpty()) {
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
        searchList.forEach(res -> addXmlRow(cursor, res));
        return cursor;
    }

    public abstract List<SearchIndexableResource> getXmlResources();

    private void addXmlRow(MatrixCursor cursor, SearchIndexableResource res) {
        cursor.addRow(toXmlRowArray(res));
    }

    public final Object[] toXmlRowArray(SearchIndexableResource res) {
        // Each index must match the column at that position in INDEXABLES_XML_RES_COLUMNS, so a
        // change to the contract's column order means changing these indices.
        final Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length];
        ref[0] = res.rank;
        ref[1] = res.xmlResId;
        ref[2] = res.className;
        ref[3] = res.iconResId;
        ref[4] = res.intentAction;
        ref[5] = res.intentTargetPackage;
        // The last column holds the intent target class.
        ref[6] = res.intentTargetClass;
        return ref;
    }

    public final Object[] toRawRowArray(RawEntry rawEntry) {
        // Indices must line up with INDEXABLES_RAW_COLUMNS: the entry's own text fields fill 1 to
        // 6, and the fields inherited from SearchIndexableData fill 7 to 13.
        final Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ref[1] = rawEntry.title;
        ref[2] = rawEntry.summaryOn;
        ref[3] = rawEntry.summaryOff;
        ref[4] = rawEntry.entries;
        ref[5] = rawEntry.keywords;
        ref[6] = rawEntry.screenTitle;
        ref[7] = rawEntry.className;
        ref[8] = rawEntry.iconResId;
        ref[9] = rawEntry.intentAction;
        ref[10] = rawEntry.intentTargetPackage;
        ref[11] = rawEntry.intentTargetClass;
        ref[12] = rawEntry.key;
        ref[13] = rawEntry.userId;
        return ref;
    }

    /**
     * Holds the text of one raw search row; className, iconResId, the intent fields, key and
     * userId are inherited from SearchIndexableData.
     */
    public static class RawEntry extends SearchIndexableData {
        public String title;
        public String summaryOn;
        public String summaryOff;
        public String entries;
        public String keywords;
        public String screenTitle;
    }
}
