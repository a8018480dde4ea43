/*
 * Defines the sound_model schema and gives static helpers that read and write its rows through the
 * content resolver, not by opening the database. Each helper converts a SimpleSoundModel to
 * ContentValues with putValues, or reads a Cursor row back with getValues, then sends the call to
 * the provider URI. Lookups, updates and deletes select rows by the name column, while the primary
 * key is keyphrase.
 */
package com.lenovo.levoice.trigger.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SoundModelTable {
    private static final String TAG = SoundModelTable.class.getSimpleName();
    /**
     * The table name is appended to the provider's authority URI. This URI is accepted by
     * WakeupContentProvider's matcher only because TABLE_NAME equals that provider's PATH.
     */
    private static final Uri CONTENT_URI = Uri.withAppendedPath(WakeupContentProvider.AUTHORITY_URI, SoundModelTable.TABLE_NAME);
    public static final String TABLE_NAME = "sound_model";
    public static final String NAME = "name";
    public static final String KEYPHRASE = "keyphrase";
    public static final String IS_UDK = "is_udk";
    public static final String STATUS = "status";
    public static final String VERSION = "version";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            NAME + " TEXT, " +
            KEYPHRASE + " TEXT PRIMARY KEY, " +
            IS_UDK + " INTEGER, " +
            STATUS + " INTEGER, " +
            VERSION + " INTEGER )";


    /**
     * With replace on conflict this acts as an upsert keyed on keyphrase. Exceptions from the
     * insert are only logged, so the caller is not told whether the row was written.
     */
    public static void addModel(Context context, SimpleSoundModel model) {
        Log.d(TAG, "addModel: " + model);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        ContentValues values = putValues(model);
        try {
            contentResolver.insert(uri, values);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void deleteAll(Context context) {
        Log.d(TAG, "deleteAll");
        ContentResolver contentResolver = context.getContentResolver();
        // A null selection and null arguments delete every row in the table.
        contentResolver.delete(getContentUri(), null, null);
    }

    public static void deleteModel(Context context, String name) {
        Log.d(TAG, "deleteModel: " + name);
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes by name, not by keyphrase. Name has no unique constraint, so every row that
        // shares the name is removed.
        contentResolver.delete(getContentUri(), NAME + "=?", new String[]{name});
    }

    public static List<SimpleSoundModel> getAllModels(Context context) {
        List<SimpleSoundModel> list = new ArrayList<SimpleSoundModel>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        // A null projection returns all columns, which getValues needs because it looks up each of
        // the five columns by name.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SimpleSoundModel model = getValues(cursor);
                list.add(model);
            }
            cursor.close();
        }
        Log.i(TAG, "getAllModels: list " + list);
        return list;
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Returns the first row whose name matches. It returns null when no row matches or when the
     * provider gives back no cursor.
     */
    public static SimpleSoundModel getOneModel(Context context, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        Cursor cursor = contentResolver.query(uri, null, NAME + "=?", new String[]{name}, null);
        SimpleSoundModel model = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                model = getValues(cursor);
            }
            cursor.close();
        }
        return model;
    }

    /**
     * The cursor must already sit on a row and contain all five columns, because each value is
     * looked up by column name.
     */
    public static SimpleSoundModel getValues(Cursor cursor) {
        return new SimpleSoundModel(
                cursor.getString(cursor.getColumnIndex(NAME)),
                cursor.getString(cursor.getColumnIndex(KEYPHRASE)),
                cursor.getInt(cursor.getColumnIndex(IS_UDK)),
                cursor.getInt(cursor.getColumnIndex(STATUS)),
                cursor.getInt(cursor.getColumnIndex(VERSION))
        );
    }

    /**
     * All five columns are always set, so an update through this method rewrites every column,
     * keyphrase included.
     */
    public static ContentValues putValues(SimpleSoundModel model) {
        ContentValues values = new ContentValues();
        values.put(NAME, model.name);
        values.put(KEYPHRASE, model.keyphrase);
        values.put(IS_UDK, model.isUdk);
        values.put(STATUS, model.status);
        values.put(VERSION, model.version);
        return values;
    }

    /**
     * Rows are matched by the old name passed in key and overwritten with the model's values. A
     * rename therefore passes the old name as key and puts the new name in the model.
     */
    public static void updateModel(Context context, String key, SimpleSoundModel model) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContentUri();
        ContentValues values = putValues(model);
        contentResolver.update(uri, values, NAME + "=?", new String[]{key});
    }
}
