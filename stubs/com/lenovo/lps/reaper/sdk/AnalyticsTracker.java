/*
 * Stand-in for the AnalyticsTracker of the Lenovo Reaper analytics SDK (vendor SDK, served by no
 * registry). It uploads nothing: each tracked event is stored as a row of the SDK's own event
 * database (com.lenovo.lps.reaper.sdk.db, greenDAO), where the real SDK queues events for upload.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.DbOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.model.Priority;

import java.util.UUID;

import unnamed.AppContext;

public class AnalyticsTracker {

    public static final String DB_NAME = "reaper.db";
    private static AnalyticsTracker instance;
    private DaoSession session;
    private Context context;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public synchronized DaoSession getSession() {
        if (session == null) {
            Context ctx = context != null ? context : AppContext.getContext();
            session = new DaoMaster(new DbOpenHelper(ctx, DB_NAME, null).getWritableDb()).newSession();
        }
        return session;
    }

    public void trackEvent(String category, String action, ParamMap paramMap) {
        store(category, action, null, null, paramMap);
    }

    public void trackEvent(String category, String action, String label, int value) {
        store(category, action, label, (double) value, null);
    }

    public void trackPause(Context context) {
        this.context = context.getApplicationContext();
    }

    public void trackResume(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized void store(String category, String action, String label, Double value, ParamMap paramMap) {
        Event event = new Event();
        event.setId(UUID.randomUUID().toString());
        event.setCategory(category);
        event.setAction(action);
        event.setLabel(label);
        event.setValue(value);
        event.setEventTime(System.currentTimeMillis());
        event.setPrio(Priority.NORMAL);
        event.setParam(paramMap);
        getSession().getEventDao().insert(event);
    }
}
