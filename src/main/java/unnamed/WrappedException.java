/*
 * A chunk format error that only wraps an underlying cause.
 */
package unnamed;

public class WrappedException extends ChunkFormatException {
    private static final long serialVersionUID = 1L;
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
