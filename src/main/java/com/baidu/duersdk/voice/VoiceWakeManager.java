/*
 * Holds one shared wake-audio stream that outside code fills and the voice engine reads.
 * createWakeInputStream resets the write counter and has the singleton replace any old
 * DuerInputStream with a new one. It returns that stream, or null on failure. writeBytes then
 * appends each buffer to the current stream, and clearStream closes it; writeBytes throws when no
 * stream exists.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 说明： 唤醒词模式的管理类，提供写入接口，语音内核读取接口
 */
public class VoiceWakeManager {
	public static final String TAG = "WakPcm";
	private DuerInputStream inputStream = null;
	public static VoiceWakeManager instance = null;
	private static final Object mCreateLock = new Object();
	private static final Object mByteLock = new Object();
	/**
	 * Counts writes since the last createWakeInputStream call and appears only in log text.
	 */
	private static int index = 0;
	/**
	 * 创建唤醒输入流
	 */
	public static InputStream createWakeInputStream(){
		try {
			// Reset so the log index starts again at 0 for the new stream.
			index = 0;
			AppLogger.e(TAG, "asr sdk reflect inputstream:" + System.currentTimeMillis() + "; index=" + index);
			AppLogger.w(TAG, "before create Wakeup InputStream");
			VoiceWakeManager.getInstance().createInputStream();
			InputStream inputStream = VoiceWakeManager.getInstance().getInputStream();
			AppLogger.w(TAG, "after create Wakeup InputStream="+inputStream);
			return inputStream;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only when creating the stream threw, so the caller gets null instead of an
		// exception.
		return null;
	}
	/**
	 * 说明：获取单例（线程安全）
	 */
	public static VoiceWakeManager getInstance() {
		// Every caller locks on mCreateLock, so two threads racing on first use still get one
		// instance.
		synchronized (mCreateLock) {
			if (instance == null) {
				instance = new VoiceWakeManager();
			}
			return instance;
		}
	}


	/**
	 * 说明：清空这个流
	 */
	public void clearStream() {
		try {
			Log.w(TAG, "clear wakeup Stream, time:"+System.currentTimeMillis());
			if (inputStream != null) {
				// With the field set to null, getInputStream returns null and writeBytes throws
				// until createInputStream runs again.
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 说明：获取当前唤醒词的输入流
	 */
	public DuerInputStream getInputStream() {
		return inputStream;
	}

	/**
	 * 关闭旧的输入流并重新创建唤醒输入流
	 */
	public void createInputStream() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (inputStream == null) {
				inputStream = new DuerInputStream();
				AppLogger.w(TAG, "in create Wakeup InputStream=" + inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 说明：写入唤醒音频数据，数据长度须与传入的长度一致
	 */
	public boolean writeBytes(byte[] buffer, int start, int end) throws Exception {
		// Throws unless buffer is non-null, non-empty and its length equals start; for example, a
		// 640-byte buffer passes only with start 640.
		if (buffer == null
				|| buffer.length <= 0
				|| buffer.length != start) {
			throw new Exception(
					"wake data should not be null and length should be 640 bytes!");
		}
		if (null == getInputStream()) {
			throw new Exception("wake input stream is null!");
		}
		getInputStream().addBytes(buffer);
		// index++ is a post-increment, so the first write after a reset logs index=0.
		AppLogger.w(TAG,
				"external write wake bytes:"+System.currentTimeMillis()
						+ ", size=" +buffer.length
						+ ", index=" + (index++));
		return true;
	}
}
