/*
 * Opens the local SQLite file that holds the sound_model table. It creates the table the first
 * time the file is made and rebuilds it when the version changes. WakeupContentProvider and
 * XTTriggerContentProvider each create their own instance to reach that table.
 */
package com.lenovo.levoice.trigger.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lasf.util.Log;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbOpenHelper";
    private static final String DATABASE_NAME = "sound_model.db";
    private static final int DATABASE_VERSION = 1;

    public DbOpenHelper(Context context) {
        // A null factory uses the default cursor factory. onUpgrade runs only after
        // DATABASE_VERSION is raised above the version stored in the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(TAG, "DBOpenHelper：DATABASE_NAME=" + DATABASE_NAME + ",DATABASE_VERSION=" + DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "DBOpenHelper onCreate");
        db.execSQL(SoundModelTable.CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "DBOpenHelper onUpgrade:oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // An upgrade keeps no data: the table is dropped and onCreate recreates it empty, so every
        // saved model is lost when the version is raised.
        db.execSQL("DROP TABLE IF EXISTS " + SoundModelTable.TABLE_NAME);
        onCreate(db);
    }
}
