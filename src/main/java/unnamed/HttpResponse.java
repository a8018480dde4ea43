package unnamed;

/**
 * What one HTTP request gave: the parsed body, the raw text, or the exception that ended it. An
 * empty response stands for a failure without details.
 */
public class HttpResponse<T> {
    private T body;
    private String rawBody;
    private Throwable exception;

    public T getBody() {
        return body;
    }

    public T body() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    /** The failure's message; null when there was none. */
    public String getMessage() {
        return exception == null ? null : exception.getMessage();
    }
}
