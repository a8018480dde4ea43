/*
 * Unchecked exception that carries a buffer of detail lines alongside its message. wrap turns any
 * throwable into one and reuses an existing instance, so details pile up on one object. Both
 * printStackTrace overloads print the usual trace followed by the buffer, and the no-argument form
 * reaches them too.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DetailException extends RuntimeException {
    public StringBuffer messageBuffer;

    public DetailException(String message) {
        this(message, null);
    }

    public DetailException(Throwable cause) {
        this(null, cause);
    }

    public DetailException(String message, Throwable cause) {

        // With no message the cause's message is used; with neither, the message is null.
        super((message != null) ? message : ((cause != null) ? cause.getMessage() : null), cause);

        if (cause instanceof DetailException) {
            /*
             * There's a DetailException as the cause, so we'll start with its
             * details.
             */
            String causeDetails = ((DetailException) cause).messageBuffer.toString();
            // The cause's details are copied now, so later appends to either exception do not show
            // up in the other.
            messageBuffer = new StringBuffer(causeDetails.length() + 200);
            messageBuffer.append(causeDetails);
        } else {
            messageBuffer = new StringBuffer(200);
        }
    }

    public static DetailException wrap(Throwable ex, String message) {
        DetailException de;

        if (ex instanceof DetailException) {
            de = (DetailException) ex;
        } else {
            de = new DetailException(ex);
        }

        de.appendMessage(message);
        return de;
    }

    /**
     * Null is rejected, and a newline is added only when missing, so appending "a" then "b\n"
     * leaves "a\nb\n".
     */
    public void appendMessage(String str) {
        if (str == null) {
            throw new NullPointerException("str == null");
        }

        messageBuffer.append(str);

        if (!str.endsWith("\n")) {
            messageBuffer.append('\n');
        }
    }

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        out.println(messageBuffer);
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        out.println(messageBuffer);
    }
}
