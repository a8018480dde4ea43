package unnamed;

/**
 * Checked exception that carries an integer code along with its message, which getCode returns.
 */
public class ErrorCodeException extends Exception {
    public int code;

    public ErrorCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
