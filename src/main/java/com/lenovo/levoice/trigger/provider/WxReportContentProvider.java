/*
 * Exposes the wx_report table in the database opened by DbReportHelper at one content URI path.
 * Each operation opens the database, matches the URI against the single registered path, and runs
 * the SQL on wx_report with the caller's selection. Unmatched URIs are logged and return null or
 * 0. Writes notify observers of the URI passed in, and all calls share the helper created in
 * onCreate.
 */
package com.lenovo.levoice.trigger.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lenovo.lasf.util.Log;

public class WxReportContentProvider extends ContentProvider {
    private static final String TAG = WxReportContentProvider.class.getSimpleName();
    public static final String CONTENT_PREFIX = "content://";
    public static final String AUTHORITY = "com.lenovo.menu_assistant.wxreport.provider";
    /**
     * Unregistered URIs map to NO_MATCH and fall through to the default branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int URI_MATCH_SOUND_MODEL = 1;
    public static final String PATH = "wx_report";
    public static final Uri AUTHORITY_URI = Uri.parse(CONTENT_PREFIX + AUTHORITY);

    static {
        // Only the exact wx_report path under this authority matches. Paths with an id appended do
        // not.
        uriMatcher.addURI(AUTHORITY, PATH, URI_MATCH_SOUND_MODEL);
    }

    private DbReportHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // The helper opens or creates wx_report.db lazily, on the first database request in a
        // query or write call.
        mDbHelper = new DbReportHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The file is opened before the URI check, so an unmatched URI still opens or creates the
        // database.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
                return null;
        }
        // The caller receives the open cursor and must close it, as WxReportTable.getValue does.
        return db.query(WxReportTable.TABLE_NAME,
                projection,
                selection, selectionArgs,
                null, //groupBy
                null, //having
                sortOrder
        );
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        int index = 0;
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                // Returns the number of changed rows, so it returns 0 when the key has no row yet.
                index = db.update(WxReportTable.TABLE_NAME,
                        values, selection, selectionArgs);
                // Observers hear about the update even when it changed no rows.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
        }
        return index;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Uri rst = null;
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                Log.d(TAG, "insert: " + values);
                // name is the primary key, so replace on conflict keeps one row per key: inserting
                // an existing key overwrites its value. A failed insert gives rowId -1.
                long rowId = db.insertWithOnConflict(WxReportTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The appended row id forms an item URI that this provider's matcher does not
                // accept.
                rst = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
                break;
        }
        return rst;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                Log.d(TAG, "delete: " + uri);
                try {
                    // An exception is logged and count stays 0, and observers are notified
                    // regardless.
                    count = db.delete(WxReportTable.TABLE_NAME, selection, selectionArgs);
                }catch(Exception e){
                    Log.e(TAG,e.getMessage());
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
                break;
        }
        return count;
    }
}
