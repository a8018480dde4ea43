package unnamed;

/**
 * An exception that carries an integer code alongside its message.
 */
public class ErrorCodeException extends Exception {
    public int code;

    public ErrorCodeException(String str, int th) {
        super(str);
        this.code = th;
    }

    public int getCode() {
        return this.code;
    }
}
