/*
 * Exposes the sound_model table in the database opened by DbOpenHelper at one content URI path.
 * Each operation opens the database, checks the URI with the static UriMatcher, and on a match
 * runs the SQL with the caller's selection. Unmatched URIs are logged and answered with null or 0.
 * Writes notify observers of the URI passed in, and every operation shares the helper set in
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

public class WakeupContentProvider extends ContentProvider {
    private static final String TAG = WakeupContentProvider.class.getSimpleName();
    public static final String CONTENT_PREFIX = "content://";
    public static final String AUTHORITY = "com.lenovo.menu_assistant.trigger.provider";
    /**
     * Any URI that is not registered in the static block maps to NO_MATCH and lands in the default
     * branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int URI_MATCH_SOUND_MODEL = 1;
    public static final String PATH = "sound_model";
    public static final Uri AUTHORITY_URI = Uri.parse(CONTENT_PREFIX + AUTHORITY);

    static {
        // Only the exact path sound_model under this authority matches. A URI with an id appended,
        // such as sound_model/5, does not.
        uriMatcher.addURI(AUTHORITY, PATH, URI_MATCH_SOUND_MODEL);
    }

    private DbOpenHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file. The database is opened or created on the
        // first getReadableDatabase or getWritableDatabase call.
        mDbHelper = new DbOpenHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database is opened before the URI is checked, so even an unmatched URI opens the
        // file, or creates it if missing.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case URI_MATCH_SOUND_MODEL:
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
                return null;
        }
        // The cursor is returned open, and the caller must close it, as SoundModelTable's readers
        // do.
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
                // The result is the number of rows changed. A selection that matches nothing
                // returns 0 without an error.
                index = db.update(SoundModelTable.TABLE_NAME,
                        values, selection, selectionArgs);
                // Observers are notified even when the update changed no rows.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                Log.w(TAG, "query does not match! " + uri);
        }
        return index;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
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
                // CONFLICT_REPLACE removes any row with the same keyphrase before inserting. If
                // the insert fails, rowId is -1 and the returned URI ends in -1.
                long rowId = db.insertWithOnConflict(SoundModelTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The returned item URI carries an id segment, which the matcher does not
                // register, so it cannot be passed back to this provider.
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
                    // A failed delete is logged and leaves count at 0, and observers are still
                    // notified afterwards.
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
