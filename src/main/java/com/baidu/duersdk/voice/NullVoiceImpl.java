/*
 * Implements VoiceInterface with no behaviour. Each void method does nothing, and each boolean
 * method, including isAvailable, returns false. Code that holds a VoiceInterface can therefore
 * call any method without a recognition engine present.
 */
package com.baidu.duersdk.voice;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class NullVoiceImpl implements VoiceInterface {
	public NullVoiceImpl(Context context) {
		;
	}

	@Override
	public void destory() {
		;
	}

	@Override
	public boolean isAvailable() {
		// A false here is the only sign that none of the other calls will act.
		return false;
	}

	@Override
	public void cancelRecognition(Context context) {
		;
	}

	@Override
	public void recognitionFinish(Context context) {
		;

	}

	@Override
	public void reloadOfflineEngine(Context context,
			HashMap<String, JSONArray> doctor_contacts) {
		;
	}

	@Override
	public void startRecognition(Context context, VoiceParam mParam,
			IVoiceEventListener mVoiceEventLis) {
		;
	}

	@Override
	public boolean registerWpEventManagerListener(Context mContext,
			IWakeUpEventListener mIWakeEventLis) {
		return false;
	}

	@Override
	public boolean startWakeUp(Context mContext, VoiceParam mParam) {

		return false;
	}

	@Override
	public boolean writeAudioByte(byte[] bytes, int offset, int length) {
		return false;
	}

	@Override
	public boolean unRegisterWpEventManagerListener(IWakeUpEventListener mIWakeEventLis) {
		return false;
	}

	@Override
	public boolean stopWakeUp() {
		return false;
	}

	@Override
	public boolean writeWakeByte(byte[] bytes, int offset, int length) {
		return false;
	}

	@Override
	public void uninstallLoadOffline(NETWORKMODE mode) {
		
	}
}
