/*
 * Presents queued audio chunks as an InputStream for a consumer that reads into byte arrays.
 * Producers push chunks with addBytes into a FifoBuffer, and read hands them out one per call in
 * arrival order until close.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

class DuerInputStream extends InputStream {
	public static final String TAG = "DuerInputStream";

	private static int file_index = 0;

	private int index = 0;

	private boolean isClose = false;

	private FifoBuffer fifoBuffer = null;

	public DuerInputStream() {
		fifoBuffer = new FifoBuffer();
		index = 0;
	}

	public void addBytes(byte[] bytes) {
		fifoBuffer.addBytes(bytes);
	}

	public int available() throws IOException {
		AppLogger.w(TAG, "DuerInputStream-available");
		return fifoBuffer.available();
	}

	public synchronized void close() throws IOException {
		AppLogger.w(TAG, "DuerInputStream-close");
		// Once closed, a read that is waiting or called later returns -1, and all queued chunks
		// are dropped.
		isClose = true;
		fifoBuffer.clearBuffer();
	}

	public void mark(int readLimit) {
		AppLogger.w(TAG, "DuerInputStream-mark:" + readLimit);
	}

	public boolean markSupported() {
		AppLogger.w(TAG, "DuerInputStream-markSupported");
		return false;
	}

	public int read() throws IOException {
		throw new UnsupportedOperationException();
	}

	public synchronized void reset() {
		AppLogger.w(TAG, "DuerInputStream-reset");
	}

	public long skip(long byteCount) {
		AppLogger.w(TAG, "DuerInputStream-skip:" + byteCount);
		return 0;
	}

	/**
	 * Polls every millisecond until a chunk arrives or the stream closes, then copies that whole
	 * chunk to buffer at offset and returns its length. length only decides whether to wait at
	 * all, so buffer must hold the full chunk from offset. A length of 0 returns 0 at once.
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int len = 0;
		while (length > 0) {
			if (isClose) {
				Log.w(TAG, "DuerInputStream close return:-1");
				return -1;
			}
			byte[] feedbytes = fifoBuffer.getByts();
			if (feedbytes == null) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so code further up can still see it.
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
				continue;
			}

			System.arraycopy(feedbytes, 0, buffer, offset, feedbytes.length);
			len = feedbytes.length;
			break;
		}
		Log.e("rty", "asr sdk read:" + System.currentTimeMillis() + "; index=" + index++);

		return len;
	}

}
