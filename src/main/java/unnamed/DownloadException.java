/*
 * Marks a download failure as an IOException carrying a numeric code; the no-argument form uses
 * 10045.
 */
package unnamed;

import java.io.IOException;

public class DownloadException extends IOException {
    public int code;

    public DownloadException() {
        this(10045);
    }

    public DownloadException(int code) {
        this.code = code;
    }
}
