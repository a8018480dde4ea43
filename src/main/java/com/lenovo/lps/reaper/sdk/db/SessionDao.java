package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Session objects to rows of the SESSION table, keyed by Session's Id.
 */
public class SessionDao extends AbstractDao<Session, Long> {
	public static final String TABLENAME = "SESSION";

	public static class Properties {
		public final static Property Id = new Property(0, long.class, "Id", true, "_id");
		public final static Property SessionId = new Property(1, Integer.class, "sessionId", false, "SESSION_ID");
		public final static Property FirstView = new Property(2, Long.class, "firstView", false, "FIRST_VIEW");
		public final static Property PreviousView = new Property(3, Long.class, "previousView", false, "PREVIOUS_VIEW");
		public final static Property CurrentView = new Property(4, Long.class, "currentView", false, "CURRENT_VIEW");
		public final static Property Visits = new Property(5, Integer.class, "visits", false, "VISITS");
	}

	public SessionDao(DaoConfig config) {
		super(config);
	}

	public SessionDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"SESSION\" (" +
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
				"\"SESSION_ID\" INTEGER," +
				"\"FIRST_VIEW\" INTEGER," +
				"\"PREVIOUS_VIEW\" INTEGER," +
				"\"CURRENT_VIEW\" INTEGER," +
				"\"VISITS\" INTEGER);");
	}

	public static void dropTable(Database db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION\"");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Session entity) {
		stmt.clearBindings();
		stmt.bindLong(1, entity.getId());
		stmt.bindLong(2, entity.getSessionId());
		stmt.bindLong(3, entity.getFirstView());
		stmt.bindLong(4, entity.getPreviousView());
		stmt.bindLong(5, entity.getCurrentView());
		stmt.bindLong(6, entity.getVisits());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Session entity) {
		stmt.clearBindings();
		stmt.bindLong(1, entity.getId());
		stmt.bindLong(2, entity.getSessionId());
		stmt.bindLong(3, entity.getFirstView());
		stmt.bindLong(4, entity.getPreviousView());
		stmt.bindLong(5, entity.getCurrentView());
		stmt.bindLong(6, entity.getVisits());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset);
	}

	@Override
	public Session readEntity(Cursor cursor, int offset) {
		return new Session(cursor.getLong(offset),
				cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1),
				cursor.isNull(offset + 2) ? 0L : cursor.getLong(offset + 2),
				cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3),
				cursor.isNull(offset + 4) ? 0L : cursor.getLong(offset + 4),
				cursor.isNull(offset + 5) ? 1 : cursor.getInt(offset + 5));
	}

	@Override
	public void readEntity(Cursor cursor, Session entity, int offset) {
		entity.setId(cursor.getLong(offset));
		entity.setSessionId(cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1));
		entity.setFirstView(cursor.isNull(offset + 2) ? 0L : cursor.getLong(offset + 2));
		entity.setPreviousView(cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3));
		entity.setCurrentView(cursor.isNull(offset + 4) ? 0L : cursor.getLong(offset + 4));
		entity.setVisits(cursor.isNull(offset + 5) ? 1 : cursor.getInt(offset + 5));
	}

	@Override
	protected final Long updateKeyAfterInsert(Session entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Session entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(Session entity) {
		return true;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
