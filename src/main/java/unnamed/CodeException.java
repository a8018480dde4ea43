/*
 * Checked exception that carries an integer error code alongside the wrapped cause.
 */
package unnamed;

public class CodeException extends Exception {

    public final int errorCode;

    public CodeException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
