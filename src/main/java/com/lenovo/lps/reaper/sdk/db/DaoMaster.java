/*
 * Registers the three DAO classes with greenDAO against a database at schema version 14 and
 * creates DaoSession objects that share the config map built here; the no-argument newSession uses
 * session-scoped identity caching.
 */
package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

	public static final int SCHEMA_VERSION = 14;

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(AnalysisDao.class);
		registerDaoClass(EventDao.class);
		registerDaoClass(SessionDao.class);
	}

	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public AbstractDaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
