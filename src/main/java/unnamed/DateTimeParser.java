package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeParser {
    public static long parseTimestamp(String timestamp) {
        try {
            // 'Z' is matched as literal text, not as a zone, so the format's time zone is set
            // to UTC explicitly. A new SimpleDateFormat is built per call because instances are
            // not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(timestamp);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Date newDate = c.getTime();
            return newDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns 0 rather than throwing.
            return 0;
        }
    }
}
