package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A class to wrap OutputStream with a buffer obtained from ArrayPool.
 * <p>Unlike {@link java.io.BufferedOutputStream} which will always create new buffer array internally,
 * this class obtain the buffer from ArrayPool and return to ArrayPool after stream is released.
 */
public final class PooledBufferedOutputStream extends OutputStream {
    public final OutputStream out;
    public ArrayPool pool;
    public byte[] buffer;
    public int count;

    /**
     * Creates a new buffered output stream with default buffer size, which is 64K.
     * @param out the output stream to be written to.
     * @param pool array pool to obtain buffer.
     */
    public PooledBufferedOutputStream(OutputStream out, ArrayPool pool) {
        this(out, pool, 65536);
    }

    /**
     * Creates a new buffered output stream with specificed buffer size.
     * @param out  the output stream to be written to.
     * @param pool array pool to obtain buffer.
     * @param bufferSize  the buffer size in bytes.
     */
    public PooledBufferedOutputStream(OutputStream out, ArrayPool pool, int bufferSize) {
        this.out = out;
        this.pool = pool;
        // The array is borrowed from the pool and goes back to it in releaseBuffer. All later code
        // takes buffer.length, not bufferSize, as the capacity.
        this.buffer = pool.get(bufferSize, byte[].class);
    }

    @Override
    public void write(int b) throws IOException {
        // Every write ends with flushIfFull, so count is always below buffer.length here and the
        // index is in range.
        buffer[count++] = (byte) b;

        flushIfFull();
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Example: buffer 65536 with count 60000 and len 10000 copies 5536 bytes, flushes, then
        // buffers the other 4464. With len 0 the loop runs once and copies nothing.
        int total = 0;
        do {
            int rem = len - total;
            int pos = off + total;

            // If the buffer is empty and remaining bytes to write will fill
            // the buffer, write directly to the underlying stream.
            if (count == 0 && rem >= buffer.length) {
                // This bypass happens only when nothing is buffered, so bytes still reach out in
                // write order.
                out.write(b, pos, rem);
                return;
            }

            // If remaining space in the buffer is larger than bytes to write,
            // copy all remaining bytes to buffer, otherwise fill the buffer.
            int copy = Math.min(rem, buffer.length - count);
            System.arraycopy(b, pos, buffer, count, copy);
            count += copy;
            total += copy;

            // If the buffer is full, write it to stream
            flushIfFull();

        } while (total < len);

    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Flush buffered bytes, then close inner stream.
        try {
            // Buffered bytes must reach out before it closes. releaseBuffer runs only if
            // out.close() returns normally.
            flush();
        } finally {
            out.close();
        }

        // release buffer
        releaseBuffer();
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    public final void flushIfFull() throws IOException {
        if (count == buffer.length)
            flushBuffer();
    }

    public final void releaseBuffer() {
        // The null check means the array goes back to the pool at most once, even if this is
        // called again.
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }
}
