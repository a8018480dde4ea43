/*
 * Unchecked exception that carries a message and optionally the underlying cause.
 */
package unnamed;

public class LibraryException extends RuntimeException {

    private static final long serialVersionUID = -2912559384646531479L;

    public LibraryException(String reason) {
        super(reason);
    }

    public LibraryException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
