/*
 * Maps Event entities to and from the EVENT table for greenDAO. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes and the 0-based cursor offsets must all
 * agree, so adding or moving a column means changing all four together. Writes go through
 * bindValues and reads through readEntity. Priority and ParamMap values pass through the two
 * converter fields on the way in and out and are stored as INTEGER and TEXT. The primary key is
 * the text id supplied by the caller, not a SQLite row id.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.model.Priority;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class EventDao extends AbstractDao<Event, String> {
	public static final String TABLENAME = "EVENT";
	
	/**
	 * Each ordinal equals the column's position in createTable and its cursor offset in
	 * readEntity; greenDAO query builders use these constants to name columns in conditions and
	 * ordering.
	 */
	public static class Properties {
		
		/**
		 * Id is the only property flagged as primary key, matching the TEXT PRIMARY KEY column.
		 */
		public final static Property Id=new Property(0, String.class, "id", true, "ID");
		public final static Property Pkg=new Property(1, String.class, "pkg", false, "PKG");
		public final static Property Account=new Property(2, String.class, "account", false, "ACCOUNT");
		public final static Property SessionId=new Property(3, Integer .class, "sessionId", false, "SESSION_ID");
		public final static Property RandomVal=new Property(4, Integer .class, "randomVal", false, "RANDOM_VAL");
		public final static Property SessionTimeFirst=new Property(5, Long .class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
		public final static Property SessionTimePre=new Property(6, Long .class, "sessionTimePre", false, "SESSION_TIME_PRE");
		public final static Property SessionTimeCur=new Property(7, Long .class, "sessionTimeCur", false, "SESSION_TIME_CUR");
		public final static Property Visits=new Property(8, Integer .class, "visits", false, "VISITS");
		public final static Property Category=new Property(9, String.class, "category", false, "CATEGORY");
		public final static Property Action=new Property(10, String.class, "action", false, "ACTION");
		public final static Property Label=new Property(11, String.class, "label", false, "LABEL");
		public final static Property Value=new Property(12, Double .class, "value", false, "VALUE");
		public final static Property NetworkStatus=new Property(13, Integer .class, "networkStatus", false, "NETWORK_STATUS");
		public final static Property NetSubType=new Property(14, Integer .class, "netSubType", false, "NET_SUB_TYPE");
		public final static Property UserId=new Property(15, String.class, "userId", false, "USER_ID");
		public final static Property UserIdClass=new Property(16, String.class, "userIdClass", false, "USER_ID_CLASS");
		public final static Property EventTime=new Property(17, Long .class, "eventTime", false, "EVENT_TIME");
		public final static Property AppVersionCode=new Property(18, Integer .class, "appVersionCode", false, "APP_VERSION_CODE");
		public final static Property AppVersionName=new Property(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
		public final static Property AppChannel=new Property(20, String.class, "appChannel", false, "APP_CHANNEL");
		public final static Property Prio=new Property(21, Integer .class, "prio", false, "PRIO");
		/**
		 * The property is named param but its column is PARAMMAP, so queries should use this
		 * constant rather than a column name derived from the field.
		 */
		public final static Property Param=new Property(22, String.class, "param", false, "PARAMMAP");
	};

	/**
	 * Both converters are created once per DAO and reused for every bind and read.
	 */
	private final PriorityConverter prioConverter = new PriorityConverter();
	private final ParamMapConverter paramConverter = new ParamMapConverter();
	
	public EventDao(DaoConfig config) {
		super(config);
	}
	
	public EventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists false the statement fails if EVENT already exists; DbOpenHelper calls
		// it that way only on a fresh database or right after dropping the table.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Column types follow the Java types: Integer and Long become INTEGER, Double becomes
		// REAL, and String and the converted ParamMap become TEXT. Priority is stored as its
		// converted integer.
		db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + 
			"\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
			"\"PKG\" TEXT," + // 1: pkg
			"\"ACCOUNT\" TEXT," + // 2: account
			"\"SESSION_ID\" INTEGER," + // 3: sessionId
			"\"RANDOM_VAL\" INTEGER," + // 4: randomVal
			"\"SESSION_TIME_FIRST\" INTEGER," + // 5: sessionTimeFirst
			"\"SESSION_TIME_PRE\" INTEGER," + // 6: sessionTimePre
			"\"SESSION_TIME_CUR\" INTEGER," + // 7: sessionTimeCur
			"\"VISITS\" INTEGER," + // 8: visits
			"\"CATEGORY\" TEXT," + // 9: category
			"\"ACTION\" TEXT," + // 10: action
			"\"LABEL\" TEXT," + // 11: label
			"\"VALUE\" REAL," + // 12: value
			"\"NETWORK_STATUS\" INTEGER," + // 13: networkStatus
			"\"NET_SUB_TYPE\" INTEGER," + // 14: netSubType
			"\"USER_ID\" TEXT," + // 15: userId
			"\"USER_ID_CLASS\" TEXT," + // 16: userIdClass
			"\"EVENT_TIME\" INTEGER," + // 17: eventTime
			"\"APP_VERSION_CODE\" INTEGER," + // 18: appVersionCode
			"\"APP_VERSION_NAME\" TEXT," + // 19: appVersionName
			"\"APP_CHANNEL\" TEXT," + // 20: appChannel
			"\"PRIO\" INTEGER," + // 21: prio
			"\"PARAMMAP\" TEXT);"); // 22: param
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists true, which DbOpenHelper passes, dropping a table that is not there is not
		// an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
		db.execSQL(sql);
	}

	/**
	 * Binds one Event for an insert or update. Each bind index is the property ordinal plus one
	 * because SQLite parameters start at 1; for example, Prio has ordinal 21 and binds at 22.
	 */
	@Override
	public final void bindValues(SQLiteStatement stmt, Event entity) {
		// The statement is reused across entities, so clearing it first makes a null field become
		// NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
 
		// A null id leaves parameter 1 unbound, which SQLite treats as NULL, so the insert fails
		// the NOT NULL constraint on ID.
		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}
 
		String pkg = entity.getPkg();
		if (pkg != null) {
			stmt.bindString(2, pkg);
		}
 
		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(3, account);
		}
 
		// Integer fields widen to long for bindLong, and readEntity reads them back with getInt,
		// so stored values are expected to stay within int range.
		Integer sessionId = entity.getSessionId();
		if (sessionId != null) {
			stmt.bindLong(4, sessionId);
		}
 
		Integer randomVal = entity.getRandomVal();
		if (randomVal != null) {
			stmt.bindLong(5, randomVal);
		}
 
		Long sessionTimeFirst = entity.getSessionTimeFirst();
		if (sessionTimeFirst != null) {
			stmt.bindLong(6, sessionTimeFirst);
		}
 
		Long sessionTimePre = entity.getSessionTimePre();
		if (sessionTimePre != null) {
			stmt.bindLong(7, sessionTimePre);
		}
 
		Long sessionTimeCur = entity.getSessionTimeCur();
		if (sessionTimeCur != null) {
			stmt.bindLong(8, sessionTimeCur);
		}
 
		Integer visits = entity.getVisits();
		if (visits != null) {
			stmt.bindLong(9, visits);
		}
 
		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(10, category);
		}
 
		String action = entity.getAction();
		if (action != null) {
			stmt.bindString(11, action);
		}
 
		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(12, label);
		}
 
		Double value = entity.getValue();
		if (value != null) {
			stmt.bindDouble(13, value);
		}
 
		Integer networkStatus = entity.getNetworkStatus();
		if (networkStatus != null) {
			stmt.bindLong(14, networkStatus);
		}
 
		Integer netSubType = entity.getNetSubType();
		if (netSubType != null) {
			stmt.bindLong(15, netSubType);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(16, userId);
		}
 
		String userIdClass = entity.getUserIdClass();
		if (userIdClass != null) {
			stmt.bindString(17, userIdClass);
		}
 
		Long eventTime = entity.getEventTime();
		if (eventTime != null) {
			stmt.bindLong(18, eventTime);
		}
 
		Integer appVersionCode = entity.getAppVersionCode();
		if (appVersionCode != null) {
			stmt.bindLong(19, appVersionCode);
		}
 
		String appVersionName = entity.getAppVersionName();
		if (appVersionName != null) {
			stmt.bindString(20, appVersionName);
		}
 
		String appChannel = entity.getAppChannel();
		if (appChannel != null) {
			stmt.bindString(21, appChannel);
		}
 
		// Priority is stored as the integer PriorityConverter produces, and readEntity turns it
		// back with the same converter.
		Priority prio = entity.getPrio();
		if (prio != null) {
			stmt.bindLong(22, prioConverter.convertToDatabaseValue(prio));
		}
 
		// ParamMap is stored as its toString text and rebuilt by ParamMap.buildStringtoParam on
		// read, so those two must stay inverses for a value to survive a round trip.
		ParamMap param = entity.getParam();
		if (param != null) {
			stmt.bindString(23, (String) paramConverter.convertToDatabaseValue(param));
		}
	}

	/**
	 * Does the same binding as the SQLiteStatement overload but through greenDAO's Database
	 * wrapper; when a column changes, both overloads must change together.
	 */
	@Override
	public final void bindValues(DatabaseStatement stmt, Event entity) {
		stmt.clearBindings();
 
		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}
 
		String pkg = entity.getPkg();
		if (pkg != null) {
			stmt.bindString(2, pkg);
		}
 
		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(3, account);
		}
 
		Integer sessionId = entity.getSessionId();
		if (sessionId != null) {
			stmt.bindLong(4, sessionId);
		}
 
		Integer randomVal = entity.getRandomVal();
		if (randomVal != null) {
			stmt.bindLong(5, randomVal);
		}
 
		Long sessionTimeFirst = entity.getSessionTimeFirst();
		if (sessionTimeFirst != null) {
			stmt.bindLong(6, sessionTimeFirst);
		}
 
		Long sessionTimePre = entity.getSessionTimePre();
		if (sessionTimePre != null) {
			stmt.bindLong(7, sessionTimePre);
		}
 
		Long sessionTimeCur = entity.getSessionTimeCur();
		if (sessionTimeCur != null) {
			stmt.bindLong(8, sessionTimeCur);
		}
 
		Integer visits = entity.getVisits();
		if (visits != null) {
			stmt.bindLong(9, visits);
		}
 
		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(10, category);
		}
 
		String action = entity.getAction();
		if (action != null) {
			stmt.bindString(11, action);
		}
 
		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(12, label);
		}
 
		Double value = entity.getValue();
		if (value != null) {
			stmt.bindDouble(13, value);
		}
 
		Integer networkStatus = entity.getNetworkStatus();
		if (networkStatus != null) {
			stmt.bindLong(14, networkStatus);
		}
 
		Integer netSubType = entity.getNetSubType();
		if (netSubType != null) {
			stmt.bindLong(15, netSubType);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(16, userId);
		}
 
		String userIdClass = entity.getUserIdClass();
		if (userIdClass != null) {
			stmt.bindString(17, userIdClass);
		}
 
		Long eventTime = entity.getEventTime();
		if (eventTime != null) {
			stmt.bindLong(18, eventTime);
		}
 
		Integer appVersionCode = entity.getAppVersionCode();
		if (appVersionCode != null) {
			stmt.bindLong(19, appVersionCode);
		}
 
		String appVersionName = entity.getAppVersionName();
		if (appVersionName != null) {
			stmt.bindString(20, appVersionName);
		}
 
		String appChannel = entity.getAppChannel();
		if (appChannel != null) {
			stmt.bindString(21, appChannel);
		}
 
		Priority prio = entity.getPrio();
		if (prio != null) {
			stmt.bindLong(22, prioConverter.convertToDatabaseValue(prio));
		}
 
		ParamMap param = entity.getParam();
		if (param != null) {
			stmt.bindString(23, (String) paramConverter.convertToDatabaseValue(param));
		}
	}

	/**
	 * Returns null for a null entity instead of throwing.
	 */
	@Override
	public String getKey(Event entity) {
		if (entity != null) {
			return entity.getId();
		}
		return null;
	}

	/**
	 * Unlike getKey, this dereferences the entity, so it must not be null; an Event with a null id
	 * counts as having no key.
	 */
	@Override
	public boolean hasKey(Event entity) {
		return entity.getId() != null;
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * The key is the first EVENT column, read at offset plus 0, and a NULL ID gives a null key.
	 */
	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/**
	 * Builds a new Event from the row's columns starting at offset. The argument order must match
	 * the Event constructor's parameter order, which is the property order. For example, with
	 * offset 0, Prio is read from column 21 and the ParamMap text from column 22. Each isNull
	 * check makes a NULL column give a null field rather than whatever getInt or getLong return
	 * for NULL.
	 */
	@Override
	public Event readEntity(Cursor cursor, int offset) {
		Event entity = new Event( 
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
			cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
			cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12),
			cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13),
			cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
			cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17),
			cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18),
			cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
			cursor.isNull(offset + 21) ? null :prioConverter.convertToEntityProperty(cursor.getInt(offset + 21)),
			cursor.isNull(offset + 22) ? null : (ParamMap) paramConverter.convertToEntityProperty(cursor.getString(offset + 22))	
		);
		return entity;
	}
	 
	/**
	 * Refreshes an existing Event in place from the row, setting every field including the id,
	 * with the same column order and converters as the constructor form.
	 */
	@Override
	public void readEntity(Cursor cursor, Event entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setPkg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setRandomVal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setSessionTimeFirst(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
		entity.setSessionTimePre(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
		entity.setSessionTimeCur(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setVisits(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setAction(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setLabel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setValue(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
		entity.setNetworkStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
		entity.setNetSubType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
		entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setUserIdClass(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setEventTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
		entity.setAppVersionCode(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
		entity.setAppVersionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setAppChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setPrio(cursor.isNull(offset + 21) ? null : prioConverter.convertToEntityProperty(cursor.getInt(offset + 21)));
		entity.setParam(cursor.isNull(offset + 22) ? null : (ParamMap) paramConverter.convertToEntityProperty(cursor.getString(offset + 22)));
	}
	
	/**
	 * The key is the text id supplied by the caller, so the SQLite row id returned by the insert
	 * is ignored.
	 */
	@Override
	public final String updateKeyAfterInsert(Event entity, long rowId) {
		return entity.getId();
	}
}
