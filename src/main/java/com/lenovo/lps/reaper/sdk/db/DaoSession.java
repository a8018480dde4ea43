/*
 * Builds one DAO for each of the Analysis, Event and Session entities from a copy of the master's
 * config. It sets each copy's identity scope to the requested type and registers each DAO under
 * its entity class, so generic session calls reach the right DAO.
 */
package com.lenovo.lps.reaper.sdk.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession{
	
	private final DaoConfig analysisDaoConfig;
	private final DaoConfig eventDaoConfig;
	private final DaoConfig sessionDaoConfig;
	
	private final AnalysisDao analysisDao;
	private final EventDao eventDao;
	private final SessionDao sessionDao;

	public DaoSession(Database db, IdentityScopeType type, Map daoConfigMap) {
		super(db);

		// A class missing from the map makes this cast-and-clone throw NullPointerException, so
		// every DAO class used here must also be registered in DaoMaster.
		analysisDaoConfig = ((DaoConfig) daoConfigMap.get(AnalysisDao.class)).clone();
		analysisDaoConfig.initIdentityScope(type);

		eventDaoConfig = ((DaoConfig) daoConfigMap.get(EventDao.class)).clone();
		eventDaoConfig.initIdentityScope(type);

		sessionDaoConfig = ((DaoConfig) daoConfigMap.get(SessionDao.class)).clone();
		sessionDaoConfig.initIdentityScope(type);

		analysisDao = new AnalysisDao(analysisDaoConfig, this);
		eventDao = new EventDao(eventDaoConfig, this);
		sessionDao = new SessionDao(sessionDaoConfig, this);

		registerDao(Analysis.class, analysisDao);
		registerDao(Event.class, eventDao);
		registerDao(Session.class, sessionDao);
	}
	
    public AnalysisDao getAnalysisDao() {
        return analysisDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

	public SessionDao getSessionDao() {
		return sessionDao;
	}
}
