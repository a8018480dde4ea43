/*
 * ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and handed back on
 * growth, close or finalization. Each write reserves room first. Growth takes a pool buffer twice
 * the needed size, copies the bytes written so far and returns the old buffer to the pool.
 */
package com.syteza.cloud.network.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        super();
        this.pool = pool;
        // Starts with at least 256 bytes: a requested size of 10 still asks the pool for 256.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    private void ensureCapacity(int minCapacity) {
        // Check for overflow.
        if (count + minCapacity > buf.length) {
            byte[] newbuf = pool.getBuf((count + minCapacity) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
