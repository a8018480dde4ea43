package com.lenovo.lasf.speech.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Carries recorded audio from the recorder's thread to a decoder's thread. isClosed tells that
 * the writer has closed its end (speech has finished), so what is left is the last packet; read
 * returns -1 once that is drained.
 */
public class LasfPipedInputStream extends InputStream {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private byte[] pending = new byte[0];
    private int pendingPos;
    private boolean closed;

    public synchronized void write(byte[] data, int offset, int length) {
        if (!closed) {
            buffer.write(data, offset, length);
            notifyAll();
        }
    }

    public synchronized void closeWriter() {
        closed = true;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        while (pendingPos >= pending.length && buffer.size() == 0 && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        if (pendingPos >= pending.length) {
            if (buffer.size() == 0) {
                return -1;
            }
            pending = buffer.toByteArray();
            pendingPos = 0;
            buffer.reset();
        }
        int n = Math.min(len, pending.length - pendingPos);
        System.arraycopy(pending, pendingPos, b, off, n);
        pendingPos += n;
        return n;
    }

    @Override
    public void close() {
        closeWriter();
    }
}
