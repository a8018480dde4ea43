package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Analysis objects to rows of the ANALYSIS table, keyed by the rowid.
 */
public class AnalysisDao extends AbstractDao<Analysis, Long> {
	public static final String TABLENAME = "ANALYSIS";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
	}

	public AnalysisDao(DaoConfig config) {
		super(config);
	}

	public AnalysisDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"ANALYSIS\" (\"_id\" INTEGER PRIMARY KEY ,\"CONTENT\" TEXT);");
	}

	public static void dropTable(Database db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANALYSIS\"");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Analysis entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(2, content);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Analysis entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(2, content);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public Analysis readEntity(Cursor cursor, int offset) {
		return new Analysis(cursor.isNull(offset) ? null : cursor.getLong(offset),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
	}

	@Override
	public void readEntity(Cursor cursor, Analysis entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
	}

	@Override
	protected final Long updateKeyAfterInsert(Analysis entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Analysis entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(Analysis entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
