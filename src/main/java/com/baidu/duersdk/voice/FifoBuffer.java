/*
 * Queue of byte chunks, appended at the tail and taken from the head, with every method locked on
 * the buffer.
 */
package com.baidu.duersdk.voice;

import java.util.ArrayList;

public class FifoBuffer {
	public ArrayList<byte[]> bufferArray = null;
	private static final int byteLength = 640;

	public FifoBuffer() {
		bufferArray = new ArrayList<byte[]>();
	}

	synchronized public void addBytes(byte[] buffer) {
		// Null and empty chunks are dropped, so getByts never returns an empty array.
		if ((buffer != null) && (buffer.length > 0)) {
			bufferArray.add(buffer);
		}
	}

	synchronized public int available() {
		if (bufferArray.size() > 0) {
			// Counts 640 bytes per queued chunk whatever each chunk's real size; for example,
			// three chunks give 1920.
			return bufferArray.size() * byteLength;
		} else {
			return 0;
		}
	}

	synchronized public void clearBuffer() {
		bufferArray.clear();
	}

	synchronized public int getBufferSize() {
		return bufferArray.size();
	}

	synchronized public byte[] getByts() {
		if (bufferArray.size() > 0) {
			return bufferArray.remove(0);
		} else {
			return null;
		}

	}
}
