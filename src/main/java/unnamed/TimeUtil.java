package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Times as the cloud services write them. */
public class TimeUtil {
    /** Seconds since the epoch of an ISO-8601 UTC time such as 2024-05-01T08:00:00Z; 0 when it can't be read. */
    public static long parseTimestamp(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
