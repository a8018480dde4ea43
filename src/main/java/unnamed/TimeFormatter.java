package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * News times: parsed from the feed (RFC 822 "EEE, dd MMM yyyy HH:mm:ss Z" or "yyyy-MM-dd HH:mm:ss")
 * and shown as "MM-dd HH:mm".
 */
public class TimeFormatter {
    private static final String[] PATTERNS = {"EEE, dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd HH:mm:ss"};

    /** Milliseconds, or 0 when the text has neither form. */
    public static long parseTime(String text) {
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
            } catch (Exception e) {
                // try the next form
            }
        }
        return 0;
    }

    public static String formatTime(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
