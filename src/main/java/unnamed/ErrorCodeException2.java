package unnamed;

import java.io.IOException;

public class ErrorCodeException2 extends IOException {
    public int code;

    /**
     * Uses code 10045 when no code is given.
     */
    public ErrorCodeException2() {
        this(10045);
    }

    public ErrorCodeException2(int code) {
        this.code = code;
    }
}
