/*
 * Serves a single SQLite table through the ContentProvider interface. Each of query, insert,
 * delete and update matches the URI against URI_MATCHER, and only code 1 reaches the
 * "collectingEvents" table; any other URI gives null or 0. dbHelper is built in onCreate, which
 * Android runs before the data methods.
 */
package com.lenovo.menu_assistant.collection.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lenovo.lasf.util.Log;

import unnamed.EventsDatabaseHelper;

public class EventsContentProvider extends ContentProvider {

    /**
     * The constructor argument is the code for the root URI. Here it is 0, which, like every code
     * other than 1, falls to the default branches.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(0) ;

    static {
        URI_MATCHER.addURI("*", "collectingEvents", 1);
    }

    public EventsDatabaseHelper dbHelper ;

    @Override
    public boolean onCreate() {
        Log.d("EventsContentProvider", "onCreate: ") ;
        dbHelper = new EventsDatabaseHelper(getContext()) ;
        return true ;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri) ;

        // The database is opened before the URI is checked, so even an unmatched URI opens it.
        SQLiteDatabase db = dbHelper.getReadableDatabase() ;

        switch (match) {
            case 1:
                Cursor cursor = db.query("collectingEvents", projection, selection, selectionArgs, null, null, sortOrder) ;
                return cursor ;
            default:
                break;
        }

        return null ;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri) ;
        SQLiteDatabase db = dbHelper.getWritableDatabase() ;
        switch (match) {
            case 1:
                // SQLiteDatabase.insert returns -1 on failure. The returned URI then ends in "/-1"
                // instead of being null.
                long id = db.insert("collectingEvents", null, values) ;
                return ContentUris.withAppendedId(uri, id) ;
            default:
                break;
        }

        return null ;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri) ;
        SQLiteDatabase db = dbHelper.getWritableDatabase() ;
        switch (match) {
            case 1:
                // With a null selection, SQLiteDatabase.delete removes every row and returns the
                // number removed.
                return db.delete("collectingEvents", selection, selectionArgs) ;
            default:
                break;
        }

        return 0 ;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri) ;
        SQLiteDatabase db = dbHelper.getWritableDatabase() ;
        switch (match) {
            case 1:
                return db.update("collectingEvents", values, selection, selectionArgs) ;
            default:
                break;
        }
        return 0 ;
    }
}
