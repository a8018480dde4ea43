/*
 * Opens a separate SQLite file for the wx_report table that WxReportContentProvider serves, and
 * creates the table when the file is first made. It keeps its own file and version, so this
 * database and the sound model database upgrade independently.
 */
package com.lenovo.levoice.trigger.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lasf.util.Log;

public class DbReportHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbReportHelper";
    private static final String DATABASE_NAME = "wx_report.db";
    private static final int DATABASE_VERSION = 1;

    public DbReportHelper(Context context) {
        // With version 1 and a null factory, the file is created or opened lazily on first use,
        // and onUpgrade is not reached until the constant is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(TAG, "DBOpenHelper：DATABASE_NAME=" + DATABASE_NAME + ",DATABASE_VERSION=" + DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "DBOpenHelper onCreate");
        db.execSQL(WxReportTable.CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "DBOpenHelper onUpgrade:oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Dropping and recreating empties the table, so every stored key and its value are lost on
        // an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + WxReportTable.TABLE_NAME);
        onCreate(db);
    }
}
