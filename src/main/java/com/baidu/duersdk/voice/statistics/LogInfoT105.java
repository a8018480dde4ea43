/*
 * Holds one set of timing values for a speech request and its message exchange: an id, the speech
 * start and end times, the message send and receive times, and the message log id and status.
 * Strings start empty and times start at 0, and reSetInfo puts back exactly those values so one
 * instance can serve request after request.
 */
package com.baidu.duersdk.voice.statistics;

public class LogInfoT105 {
	private String speechId ="";
	private long   speechStartTime =0;
	private long   speechEndTime =0;
	private long   mesgSendTime =0;
    private long   mesgReceiveTime =0;
    private String mesgLogId ="";
    private String mesgStatus ="";
    
	public String getMesgLogId() {
		return mesgLogId;
	}
	public long getMesgReceiveTime() {
		return mesgReceiveTime;
	}
	public long getMesgSendTime() {
		return mesgSendTime;
	}
	public String getMesgStatus() {
		return mesgStatus;
	}
	public long getSpeechEndTime() {
		return speechEndTime;
	}
	public String getSpeechId() {
		return speechId;
	}
	public long getSpeechStartTime() {
		return speechStartTime;
	}
	public void setMesgLogId(String mesgLogId) {
		this.mesgLogId = mesgLogId;
	}
	public void setMesgReceiveTime(long mesgReceiveTime) {
		this.mesgReceiveTime = mesgReceiveTime;
	}
	public void setMesgSendTime(long mesgSendTime) {
		this.mesgSendTime = mesgSendTime;
	}
	public void setMesgStatus(String mesgStatus) {
		this.mesgStatus = mesgStatus;
	}
	public void setSpeechEndTime(long speechEndTime) {
		this.speechEndTime = speechEndTime;
	}
	public void setSpeechId(String speechId) {
		this.speechId = speechId;
	}
	public void setSpeechStartTime(long speechStartTime) {
		this.speechStartTime = speechStartTime;
	}
	/**
	 * Goes through the setters rather than the fields and returns all seven fields to their
	 * initial values.
	 */
	public void reSetInfo() {
		setSpeechId("");
		setSpeechStartTime(0);
		setSpeechEndTime(0);
		setMesgSendTime(0);
		setMesgReceiveTime(0);
		setMesgLogId("");
		setMesgStatus("");
	}

}
