/*
 * Holds timing values for one speech request: an id, the speech start, final-partial and end
 * times, and the message log id with its start and end times. Strings start empty and times start
 * at 0, so an unset time reads as 0, not as a missing value.
 */
package com.baidu.duersdk.voice.statistics;

public class LogInfoT112 {
	private String speechId = "";
	private long speechStartTime = 0;
	private long speechPatialFinalTime = 0;
	private long speechEndTime = 0;
	private String mesgLogId = "";
	private long msgStartTime = 0;
	private long msgEndTime = 0;

	/**
	 * Empty, so every field relies on its initializer.
	 */
	public LogInfoT112() {
	}
	public String getMesgLogId() {
		return mesgLogId;
	}
	public long getMsgEndTime() {
		return msgEndTime;
	}
	public long getMsgStartTime() {
		return msgStartTime;
	}
	public long getSpeechEndTime() {
		return speechEndTime;
	}
	public String getSpeechId() {
		return speechId;
	}
	public long getSpeechPatialFinalTime() {
		return speechPatialFinalTime;
	}
	public long getSpeechStartTime() {
		return speechStartTime;
	}
	public void setMesgLogId(String mesgLogId) {
		this.mesgLogId = mesgLogId;
	}
	public void setMsgEndTime(long msgEndTime) {
		this.msgEndTime = msgEndTime;
	}
	public void setMsgStartTime(long msgStartTime) {
		this.msgStartTime = msgStartTime;
	}
	public void setSpeechEndTime(long speechEndTime) {
		this.speechEndTime = speechEndTime;
	}
	public void setSpeechId(String speechId) {
		this.speechId = speechId;
	}
	public void setSpeechPatialFinalTime(long speechPatialFinalTime) {
		this.speechPatialFinalTime = speechPatialFinalTime;
	}
	public void setSpeechStartTime(long speechStartTime) {
		this.speechStartTime = speechStartTime;
	}

	/**
	 * Sets all seven fields back to the values they start with, so a reused instance reads like a
	 * newly built one.
	 */
	public void reSetInfo() {
		setSpeechId("");
		setSpeechStartTime(0);
		setSpeechEndTime(0);
		setMesgLogId("");
		setSpeechPatialFinalTime(0);
		setMsgStartTime(0);
		setMsgEndTime(0);
	}
}
