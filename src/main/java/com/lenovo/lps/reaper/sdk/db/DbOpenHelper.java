/*
 * Opens the database at DaoMaster's schema version and creates the three tables on first open. On
 * an upgrade it drops them all and recreates them, so stored analysis, event and session rows are
 * lost.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DbOpenHelper extends DatabaseOpenHelper {

	public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DaoMaster.SCHEMA_VERSION);
	}

	@Override
	public void onCreate(Database db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to "
				+ newVersion + " by dropping all tables");
		AnalysisDao.dropTable(db, true);
		EventDao.dropTable(db, true);
		SessionDao.dropTable(db, true);

		createTables(db);
	}

	private void createTables(Database db) {
		Log.i("greenDAO", "Creating tables for schema version "
				+ DaoMaster.SCHEMA_VERSION);
		// Plain CREATE TABLE is enough because this runs only on a new database or after every
		// table has been dropped.
		AnalysisDao.createTable(db, false);
		EventDao.createTable(db, false);
		SessionDao.createTable(db, false);
	}

}
