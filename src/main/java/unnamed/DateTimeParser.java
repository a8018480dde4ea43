package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeParser {
    public static long parseTimestamp(String timestamp) {
        try {
            // 'Z' is matched as literal text, not as a zone, so the time is read in the default
            // time zone. A new SimpleDateFormat is built per call because instances are not
            // thread-safe.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(timestamp);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Lenient Calendar carries overflow. Hour 10 plus 8 gives 18, which rolls into the
            // next half-day, so the result is exactly 8 hours later.
            c.set(Calendar.HOUR, c.get(Calendar.HOUR) + 8);
            Date newDate = c.getTime();
            return newDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns 0 rather than throwing.
            return 0;
        }
    }
}
