package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.model.Priority;

/**
 * One analytics event, a row of the EVENT table (see EventDao for the column order).
 */
public class Event {

	private String id;
	private String pkg;
	private String account;
	private Integer sessionId;
	private Integer randomVal;
	private Long sessionTimeFirst;
	private Long sessionTimePre;
	private Long sessionTimeCur;
	private Integer visits;
	private String category;
	private String action;
	private String label;
	private Double value;
	private Integer networkStatus;
	private Integer netSubType;
	private String userId;
	private String userIdClass;
	private Long eventTime;
	private Integer appVersionCode;
	private String appVersionName;
	private String appChannel;
	private Priority prio;
	private ParamMap param;

	public Event() {
	}

	public Event(String id, String pkg, String account, Integer sessionId, Integer randomVal, Long sessionTimeFirst, Long sessionTimePre, Long sessionTimeCur, Integer visits, String category, String action, String label, Double value, Integer networkStatus, Integer netSubType, String userId, String userIdClass, Long eventTime, Integer appVersionCode, String appVersionName, String appChannel, Priority prio, ParamMap param) {
		this.id = id;
		this.pkg = pkg;
		this.account = account;
		this.sessionId = sessionId;
		this.randomVal = randomVal;
		this.sessionTimeFirst = sessionTimeFirst;
		this.sessionTimePre = sessionTimePre;
		this.sessionTimeCur = sessionTimeCur;
		this.visits = visits;
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		this.networkStatus = networkStatus;
		this.netSubType = netSubType;
		this.userId = userId;
		this.userIdClass = userIdClass;
		this.eventTime = eventTime;
		this.appVersionCode = appVersionCode;
		this.appVersionName = appVersionName;
		this.appChannel = appChannel;
		this.prio = prio;
		this.param = param;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getSessionId() {
		return sessionId;
	}

	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getRandomVal() {
		return randomVal;
	}

	public void setRandomVal(Integer randomVal) {
		this.randomVal = randomVal;
	}

	public Long getSessionTimeFirst() {
		return sessionTimeFirst;
	}

	public void setSessionTimeFirst(Long sessionTimeFirst) {
		this.sessionTimeFirst = sessionTimeFirst;
	}

	public Long getSessionTimePre() {
		return sessionTimePre;
	}

	public void setSessionTimePre(Long sessionTimePre) {
		this.sessionTimePre = sessionTimePre;
	}

	public Long getSessionTimeCur() {
		return sessionTimeCur;
	}

	public void setSessionTimeCur(Long sessionTimeCur) {
		this.sessionTimeCur = sessionTimeCur;
	}

	public Integer getVisits() {
		return visits;
	}

	public void setVisits(Integer visits) {
		this.visits = visits;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(Integer networkStatus) {
		this.networkStatus = networkStatus;
	}

	public Integer getNetSubType() {
		return netSubType;
	}

	public void setNetSubType(Integer netSubType) {
		this.netSubType = netSubType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIdClass() {
		return userIdClass;
	}

	public void setUserIdClass(String userIdClass) {
		this.userIdClass = userIdClass;
	}

	public Long getEventTime() {
		return eventTime;
	}

	public void setEventTime(Long eventTime) {
		this.eventTime = eventTime;
	}

	public Integer getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(Integer appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public Priority getPrio() {
		return prio;
	}

	public void setPrio(Priority prio) {
		this.prio = prio;
	}

	public ParamMap getParam() {
		return param;
	}

	public void setParam(ParamMap param) {
		this.param = param;
	}
}
