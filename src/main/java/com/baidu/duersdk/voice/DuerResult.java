/*
 * Holds numbered recognition messages together with a session id, log id, voice serial number and
 * the index of the message to confirm, and returns the message stored under that index.
 */
package com.baidu.duersdk.voice;

import android.text.TextUtils;

import java.util.HashMap;

public class DuerResult {

	private HashMap<Integer, String> duerResultMap = null;
	private int cofirmCurIdx = -1;
	private int comfirmIdx = -1;
	private String confirmSessionId = "";
	private String confirmLogId = "";
	private String voiceSn = "";

	public DuerResult() {
		duerResultMap = new HashMap<Integer, String>();
	}

	public void addDuerResult(Integer key, String dueResInfo) {
		// A null key or null or empty text is ignored, so a stored entry is never replaced by an
		// empty one.
		if (key != null && !TextUtils.isEmpty(dueResInfo)) {
			duerResultMap.put(key, dueResInfo);
		}
	}

	/**
	 * Resets every field except cofirmCurIdx, which keeps its value across clears.
	 */
	public void clearData() {
		duerResultMap.clear();
		confirmSessionId = "";
		confirmLogId = "";
		comfirmIdx = -1;
		voiceSn = "";
	}

	public int getCofirmCurIdx() {
		return cofirmCurIdx;
	}

	public int getComfirmIdx() {
		return comfirmIdx;
	}

	public String getConfirmLogId() {
		return confirmLogId;
	}

	public String getConfirmMsg() {
		// Both branches look the map up by comfirmIdx, so with the default -1 the key -1 is used.
		// A missing or empty entry yields an empty string, never null.
		if (comfirmIdx != -1) {
			String temp = duerResultMap.get(new Integer(comfirmIdx));
			if (TextUtils.isEmpty(temp)) {
				return "";
			} else {
				return temp;
			}

		} else {
			String temp = duerResultMap.get(new Integer(comfirmIdx));
			if (TextUtils.isEmpty(temp)) {
				return "";
			} else {
				return temp;
			}
		}
	}

	public String getConfirmSessionId() {
		return confirmSessionId;
	}

	public int getDuerMsgCount() {
		return duerResultMap.size();
	}

	public String getVoiceSn() {
		return voiceSn;
	}

	public void setCofirmCurIdx(int cofirmCurIdx) {
		this.cofirmCurIdx = cofirmCurIdx;
	}

	public void setComfirmIdx(int comfirmIdx) {
		this.comfirmIdx = comfirmIdx;
	}

	public void setConfirmLogId(String confirmLogId) {
		this.confirmLogId = confirmLogId;
	}

	public void setConfirmSessionId(String confirmSessionId) {
		this.confirmSessionId = confirmSessionId;
	}

	public void setVoiceSn(String voiceSn) {
		this.voiceSn = voiceSn;
	}

}
