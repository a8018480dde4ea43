/*
 * Serves the sound_model table of the same database file that WakeupContentProvider uses, but
 * under its own authority and the path wakeup_state. Each call opens the database through this
 * provider's own DbOpenHelper, matches the URI against the single registered path, and runs the
 * SQL on sound_model. Unmatched URIs are logged and return null or 0. Writes notify only the URI
 * passed in, so observers of CONTENT_URI here are not told about writes made through
 * WakeupContentProvider's URI.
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

public class XTTriggerContentProvider extends ContentProvider {
    private static final String TAG = XTTriggerContentProvider.class.getSimpleName();
    public static final String CONTENT_PREFIX = "content://";
    public static final String AUTHORITY = "com.lenovo.xiaotian.trigger.provider";
    /**
     * URIs not registered in the static block map to NO_MATCH and reach the default branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int URI_MATCH_SOUND_MODEL = 1;
    public static final String PATH = "wakeup_state";
    public static final String KEY_TRIGGER_STATE = "trigger_state";
    public static final Uri AUTHORITY_URI = Uri.parse(CONTENT_PREFIX + AUTHORITY);
    /**
     * Built from AUTHORITY and PATH, so it ends in wakeup_state, the one path the matcher accepts,
     * even though every operation works on the sound_model table.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

    static {
        // Only the exact wakeup_state path matches. An id appended to it does not.
        uriMatcher.addURI(AUTHORITY, PATH, URI_MATCH_SOUND_MODEL);
    }

    private DbOpenHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // This helper is a separate instance on sound_model.db, so this provider and
        // WakeupContentProvider hold separate connections to the same file.
        mDbHelper = new DbOpenHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database opens before the URI check, so an unmatched URI still opens or creates the
        // file.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
                return null;
        }
        // Returns the open cursor, which the caller must close. Rows are the same sound_model rows
        // that WakeupContentProvider serves.
        return db.query(SoundModelTable.TABLE_NAME,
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
                // Returns the count of changed rows, which is 0 when the selection matches
                // nothing.
                index = db.update(SoundModelTable.TABLE_NAME,
                        values, selection, selectionArgs);
                // The notification goes out even when the update changed no rows.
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
                // Replace on conflict overwrites any row that has the same keyphrase. A failed
                // insert yields rowId -1 in the returned URI.
                long rowId = db.insertWithOnConflict(SoundModelTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
                    // Exceptions are logged and count stays 0, and observers are still notified.
                    count = db.delete(SoundModelTable.TABLE_NAME, selection, selectionArgs);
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
