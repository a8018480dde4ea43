/*
 * Delegating input stream that forwards every read, skip, mark, reset and close to the wrapped
 * stream. Only available() differs: it reports a fixed byte count given at construction.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream
{
    public final int availableBytes;
    
    public final InputStream wrapped;
    
    public LimitedInputStream(final InputStream is, final int availableBytes) {
        this.wrapped = is;
        this.availableBytes = availableBytes;
    }
    
    @Override
    public int available() {
        // The count never drops as bytes are read. Callers that size buffers from available() see
        // the constructor's value every time, whatever remains in the wrapped stream.
        return this.availableBytes;
    }
    
    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }
    
    @Override
    public void mark(final int readlimit) {
        this.wrapped.mark(readlimit);
    }
    
    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }
    
    @Override
    public int read() throws IOException {
        return this.wrapped.read();
    }
    
    @Override
    public int read(final byte[] b) throws IOException {
        return this.wrapped.read(b);
    }
    
    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        return this.wrapped.read(b, off, len);
    }
    
    @Override
    public void reset() throws IOException {
        this.wrapped.reset();
    }
    
    @Override
    public long skip(final long n) throws IOException {
        return this.wrapped.skip(n);
    }
}
