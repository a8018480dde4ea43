/*
 * Stores one integer per string key in the wx_report table, reaching it through
 * WxReportContentProvider's URI. getValue reads a key and, when the key is absent, creates it with
 * 0 through addModel. updateModel then changes the value in place. Because name is the primary key
 * and inserts replace on conflict, each key has at most one row.
 */
package com.lenovo.levoice.trigger.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.lasf.util.Log;

public class WxReportTable {
    private static final String TAG = WxReportTable.class.getSimpleName();
    /**
     * The table name appended to the authority equals WxReportContentProvider.PATH, which is what
     * lets its matcher accept this URI.
     */
    private static final Uri CONTENT_URI = Uri.withAppendedPath(WxReportContentProvider.AUTHORITY_URI, WxReportTable.TABLE_NAME);
    public static final String TABLE_NAME = "wx_report";
    public static final String NAME = "name";
    public static final String SUGGEST_VALUE = "suggest_value";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            NAME + " TEXT PRIMARY KEY, " +
            SUGGEST_VALUE + " INTEGER )";


    /**
     * Because the insert replaces on conflict, calling addModel(k, 3) and then addModel(k, 5)
     * leaves 5 stored for k. Insert exceptions are only logged.
     */
    public static void addModel(Context context, String key,int value) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        ContentValues values = putValues(key, value);
        try {
            contentResolver.insert(uri, values);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Returns the stored value for the key; a missing key is inserted with 0, and 999 is returned on failure.
     */
    public static int getValue(String key, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = getContentUri();
            Cursor cursor = contentResolver.query(uri, null, NAME + " =?", new String[]{key}, null);
            // At most one row can match, because name is the primary key. The cursor is closed on
            // both branches before returning.
            if (cursor != null && cursor.moveToNext()) {
                int value = getValues(cursor);
                cursor.close();
                return value;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // The first read of a key creates its row with 0, so that later updateModel calls,
                // which only change existing rows, have a row to change.
                addModel(context, key, 0);
                return 0;
            }
        } catch (Exception e) {
            return 999;
        }
    }

    /**
     * Reads suggest_value from the cursor's current row, so the cursor must already be positioned
     * and include that column.
     */
    public static int getValues(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(SUGGEST_VALUE));
    }

    public static ContentValues putValues(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(NAME, key);
        values.put(SUGGEST_VALUE, value);
        return values;
    }

    /**
     * Updating a key that has no row changes nothing and reports nothing. getValue or addModel
     * must create the row first.
     */
    public static void updateModel(Context context, String key, int value) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        ContentValues values = putValues(key, value);
        contentResolver.update(uri, values, NAME + "=?", new String[]{key});
    }
}
