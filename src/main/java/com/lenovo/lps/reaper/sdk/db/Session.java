/*
 * Holds one session's id, counter, visit count and three view timestamps as a plain object. The
 * fields are boxed and default to sessionId 0, all view times 0 and visits 1, while Id is a
 * primitive long. Each setter exists in boxed and primitive forms, and every getter returns a
 * primitive.
 */
package com.lenovo.lps.reaper.sdk.db;

public class Session {
	private long Id;
	private Integer sessionId = 0;
	private Long firstView = (long) 0;
	private Long previousView = (long) 0;
	private Long currentView = (long) 0;
	private Integer visits = 1;
	
	public Session(){		
	}
	public Session(long Id){
		this.Id = Id;		
	}
	
	/**
	 * Stores the boxed arguments as given, nulls included; a call made with only primitive
	 * arguments picks the all-primitive overload instead.
	 */
	public Session(long Id, Integer sessionId, Long firstView, Long previousView, Long  currentView, Integer visits){
		this.Id = Id;
		this.sessionId = sessionId;
		this.firstView = firstView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.visits = visits;
	}
	
	/**
	 * Uses the current time in milliseconds as the Id, so two sessions built in the same
	 * millisecond get the same Id.
	 */
	public Session(int _sessionId, long sessionTimeFirst, long sessionTimePre, long sessionTimeCur, int _visits) {
		Id = System.currentTimeMillis();
		sessionId = _sessionId;
		firstView = sessionTimeFirst;
		previousView = sessionTimePre;
		currentView = sessionTimeCur;
		visits = _visits;
	}
	
	public Session(long Id, int _sessionId, long sessionTimeFirst, long sessionTimePre, long sessionTimeCur, int _visits) {
		this.Id = Id;
		sessionId = _sessionId;
		firstView = sessionTimeFirst;
		previousView = sessionTimePre;
		currentView = sessionTimeCur;
		visits = _visits;
	}
		
	public long getId() {
		return Id;
	}
	
	/**
	 * The Long argument is unboxed into the primitive Id, so passing null throws
	 * NullPointerException here.
	 */
	public void setId(Long _Id) {
		this.Id = _Id;
	}
	
	public void setId(long _Id) {
		this.Id = _Id;
	}
	
	/**
	 * Unboxes the stored Integer, so after setSessionId((Integer) null) this throws
	 * NullPointerException; the other getters behave the same way for their fields.
	 */
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(Integer _sessionId) {
		this.sessionId = _sessionId;
	}	
	
	public void setSessionId(int _sessionId) {
		this.sessionId = _sessionId;
	}	

	public long getFirstView() {
		return firstView;
	}

	public void setFirstView(Long sessionTimeFirst) {
		this.firstView = sessionTimeFirst;
	}
	
	public void setFirstView(long sessionTimeFirst) {
		this.firstView = sessionTimeFirst;
	}

	public long getPreviousView() {
		return previousView;
	}

	public void setPreviousView(Long sessionTimePre) {
		this.previousView = sessionTimePre;
	}
	
	public void setPreviousView(long sessionTimePre) {
		this.previousView = sessionTimePre;
	}

	public long getCurrentView() {
		return currentView;
	}

	public void setCurrentView(Long sessionTimeCur) {
		this.currentView = sessionTimeCur;
	}
	
	public void setCurrentView(long sessionTimeCur) {
		this.currentView = sessionTimeCur;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(Integer _visits) {
		this.visits = _visits;
	}
	
	public void setVisits(int _visits) {
		this.visits = _visits;
	}	
}
