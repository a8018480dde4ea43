/*
 * Exposes a single SQLite table, equipmentSetting, through the ContentProvider interface. Any URI
 * whose path is equipmentSetting matches code 1, whatever its authority. Each operation opens the
 * database from the helper created in onCreate and passes the caller's selection, arguments and
 * values straight to SQLiteDatabase. Other URIs change nothing: delete and update return 0, while
 * insert and query return null.
 */
package com.lenovo.menu_assistant.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.EquipmentDbHelper;

public class EquipmentProvider extends ContentProvider {
    public EquipmentDbHelper dbHelper;

    /**
     * The constructor argument is the code returned for the root URI; that code and non-matching
     * URIs both fall to the default branches.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(0);

    static {
        // The "*" authority wildcard lets the path match under any authority.
        uriMatcher.addURI("*", "equipmentSetting", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteRows = 0;
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (code) {
            case 1:
                deleteRows = db.delete("equipmentSetting", selection, selectionArgs);
                break;
            default:
                break;
        }
        return deleteRows;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI type lookup throws, so callers must not depend on getType.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri uriReturn = null;
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (code){
            case 1:
                // SQLiteDatabase.insert returns -1 on failure. A new row id of 5 yields a URI
                // ending in /equipmentSetting/5, while a failure yields one ending in /-1.
                long newId = db.insert("equipmentSetting", null, values);
                uriReturn = ContentUris.withAppendedId(uri, newId);
                break;
            default:
                break;
        }
        return uriReturn;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new EquipmentDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (code) {
            case 1:
                // No grouping or having clause is applied; the caller owns the returned cursor and
                // must close it.
                cursor = db.query("equipmentSetting", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int updatedRows = 0;
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (code) {
            case 1:
                updatedRows = db.update("equipmentSetting", values, selection,
                        selectionArgs);
                break;
        }
        return updatedRows;
    }

}
