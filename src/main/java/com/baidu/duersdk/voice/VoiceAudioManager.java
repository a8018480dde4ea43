/*
 * Supplies the recognizer's audio source in one of two modes chosen by setInputModeType. In byte
 * mode, createAudioInputStream wraps the array last given to setAudioByte. In pipe mode, it
 * replaces the shared DuerInputStream with a new one, which writeBytes then feeds chunk by chunk.
 * The mode must be set before the stream is created, and any other mode yields null. All state
 * lives in the single instance from getInstance.
 */
package com.baidu.duersdk.voice;

import com.baidu.duersdk.utils.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceAudioManager {

	private static final Object mCreateLock = new Object();

	public static final String TAG = "AsrPcm";
	
	/**InputStream 类型      **/
	public static final int INPUT_MODE_BYTE = 0;					//Byte 数组类型
	
	public static final int INPUT_MODE_PIPOUTSTREM = 1;
	
	public static final int INPUT_MODE_DEFAULT = -1;				//初始状态
	
	private int curInputModeType = -1;

	private DuerInputStream duerInputStream = null;

	public byte[] audioBytesArray = new byte[] {};

	public static VoiceAudioManager instance = null;

	private static final Object mByteLock = new Object();

	private static int index = 0;

	/**
	 * Exceptions are printed and become a null return, so null means either that no mode was set
	 * or that creation failed.
	 */
	public static InputStream createAudioInputStream() {
		InputStream inputStream = null;
		try {
			int curType = VoiceAudioManager.getInstance().getCurInputModeType();
			switch (curType) {
			case VoiceAudioManager.INPUT_MODE_BYTE:
				byte[] audioBytesArray = VoiceAudioManager.getInstance()
						.getAudioBytesArray();
				synchronized (mByteLock) {
					// ByteArrayInputStream reads the array it is given without copying it, so the
					// array must not be edited in place while it is being read.
					inputStream = new ByteArrayInputStream(audioBytesArray);
				}
				break;
			case VoiceAudioManager.INPUT_MODE_PIPOUTSTREM:
				// The write counter restarts with each new pipe stream and only numbers log lines.
				index = 0;
				AppLogger.w(TAG, "before create audio stream");
				VoiceAudioManager.getInstance().createInputStream();
				inputStream = VoiceAudioManager.getInstance().getInputStream();
					
				AppLogger.w(TAG, "after create audio stream:"
						+ inputStream);
				break;
			default:
					inputStream=null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			inputStream = null;
		}

		return inputStream;
	}

	public static VoiceAudioManager getInstance() {
		synchronized (mCreateLock) {
			if (instance == null) {
				instance = new VoiceAudioManager();
			}
			return instance;
		}
	}

	public void clearStream() {
		try {
			DuerInputStream inputStream = null;
			AppLogger.w(TAG, "voice clear audioStream");
			// The field is cleared first, so writeBytes throws from this point until
			// createInputStream runs again.
			if (duerInputStream != null) {
				inputStream = duerInputStream;
				duerInputStream = null;
				inputStream.close();
			}
			inputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing the previous stream makes any reader still waiting on it return -1 before the new,
	 * empty stream takes its place.
	 */
	public void createInputStream() {
		try {
			if (duerInputStream != null) {
				duerInputStream.close();
				duerInputStream = null;
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					duerInputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return;
			}
		}
		try {
			if (duerInputStream == null) {
				duerInputStream = new DuerInputStream();
				AppLogger.w(TAG, "int create audio stream:"
						+ duerInputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				duerInputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return;
	}

	public byte[] getAudioBytesArray() {
		synchronized (mByteLock) {
			return audioBytesArray;
		}
	}

	public int getCurInputModeType() {
		return curInputModeType;
	}

	public DuerInputStream getInputStream() {
		return duerInputStream;
	}

	/**
	 * Null is stored as an empty array, so byte mode then gives an empty stream rather than null.
	 */
	public void setAudioByte(byte[] bytes) {
		synchronized (mByteLock) {
			if (bytes != null) {
				audioBytesArray = bytes;
			} else {
				audioBytesArray = new byte[] {};
			}

		}

	}

	/**
	 * Any value other than the two modes resets the mode to INPUT_MODE_DEFAULT.
	 */
	public void setInputModeType(int inputModeType) {
		if (inputModeType == VoiceAudioManager.INPUT_MODE_BYTE
				|| inputModeType == VoiceAudioManager.INPUT_MODE_PIPOUTSTREM) {
			curInputModeType = inputModeType;
		}else{
			curInputModeType = VoiceAudioManager.INPUT_MODE_DEFAULT;
		}
	}

	public boolean writeBytes(byte[] buffer, int offset, int length)
			throws Exception {
		// The buffer is accepted only when offset equals its length: for a 640-byte chunk, offset
		// must be 640, and offset 0 throws. length is never read, and the whole array is queued.
		if (buffer == null || buffer.length <= 0 || buffer.length != offset) {
			throw new Exception(
					"audio data should not be null and length should be 640 bytes!");
		} else {
			DuerInputStream stream = getInputStream();
			if (stream == null) {
				AppLogger.w(TAG, "input stream is null!");
				throw new Exception("audio input stream is null!");
			} else {
				// The array is queued by reference, so the caller must not reuse it for the next
				// chunk.
				stream
						.addBytes(buffer);
				AppLogger.w(TAG, "extern write audio bytes:"
						+ String.valueOf(System.currentTimeMillis()) + ", size="+buffer.length+", index="+(index++));
				return true;
			}
		}
	}

}
