/*
 * Reads and writes the Android calendar provider: it finds or creates a local calendar identified
 * by a fixed name and owner account, inserts events with one reminder into it, and offers date
 * parsing, formatting and day-difference helpers. getOrCreateCalendarId queries first, inserts
 * only when nothing matches, then queries again, so the id it returns always comes from the
 * provider. All provider access goes through AppContext's context, which must be set before any of
 * these calls.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.lasf.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil {

  public static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
  public static final Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
  public static final Uri REMINDERS_URI = Uri.parse("content://com.android.calendar/reminders");

  /**
   * insertLevoiceCalendar takes the calendars URI from here, while the query uses the outer
   * constant; both parse the same string.
   */
  public static interface CalendarUris {
    static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
  }

  /**
   * Returns nowDate minus endDate in whole days, so the result is positive when endDate is
   * earlier; integer division truncates toward zero, e.g. 36 hours gives 1 and minus 36 hours
   * gives -1.
   */
  public static int daysBetween(Calendar endDate, Calendar nowDate) {
    long between_days = (nowDate.getTimeInMillis() - endDate.getTimeInMillis()) / (1000 * 3600 * 24);

    return (int) between_days;
  }

  /**
   * Returns null when the text does not match the pattern; parsing uses the default locale and
   * time zone.
   */
  public static Calendar parseDate(String date, String pattern) {

    Calendar cal = new GregorianCalendar();
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    Date parsedDate = null;
    try {
      parsedDate = sdf.parse(date);
    } catch (ParseException e) {
      Log.e("CalendarUtil", e.getMessage());
      return null;
    }
    cal.setTime(parsedDate);
    return cal;
  }

  public static Integer getLevoiceCalId() {
    return getOrCreateCalendarId();
  }

  /**
   * Formats epoch milliseconds with the given pattern and returns null on any exception, such as a
   * null timep failing to unbox or an invalid pattern.
   */
  public static String formatTime(Long timep, String sdf) {
    try {
      Date date = new Date();
      date.setTime(timep);
      SimpleDateFormat format = new SimpleDateFormat(sdf);
      return format.format(date);
    } catch (Exception e) {
    }
    return null;
  }

  public static Integer getOrCreateCalendarId() {
    Integer homeCalId = queryLevoiceCalendarId();
    if (homeCalId != null) {
      return homeCalId;
    }

    // The URI returned by the insert is ignored and the id is read back by querying, so null comes
    // back if the insert failed or the new row does not match the name and owner query.
    insertLevoiceCalendar();
    return queryLevoiceCalendarId();
  }

  public static Uri insertLevoiceCalendar() {
    Uri calUri = CalendarUris.CALENDARS_URI;
    ContentValues v = new ContentValues();
    v.put("account_name", "lenovoUser");
    v.put("account_type", "LOCAL");
    v.put("name", "\u672c\u5730\u65e5\u7a0b");
    v.put("calendar_displayName", "\u672c\u5730\u65e5\u7a0b");
    v.put("calendar_color", 123);
    // 700 is the provider's owner access level.
    v.put("calendar_access_level", 700);
    v.put("ownerAccount", "lenovoUser");
    v.put("visible", 1);
    v.put("sync_events", 1);

    // The provider accepts calendar inserts only from a caller marked as sync adapter, with
    // account name and type given as query parameters.
    Uri builtUri =
        calUri
            .buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "true")
            .appendQueryParameter("account_name", "lenovoUser")
            .appendQueryParameter("account_type", "LOCAL")
            .build();

    Uri result =
        AppContext.getContext().getContentResolver().insert(builtUri, v);

    Log.i("CalendarUtil", "insertLevoiceCal: " + AppContext.getContext()
        + " res = " + result);

    return result;
  }

  public static Integer insertEvent(CalendarProperty calProp) {
    try {
      ContentValues cv = new ContentValues();
      cv.put("calendar_id", calProp.getId());
      cv.put("title", calProp.getTitle());

      cv.put("dtstart", calProp.getStartTime());
      // A rate flag of 0 means a one-off event that uses dtend; any other value uses duration
      // instead, and only a positive value also adds an RRULE, so a negative flag gets a duration
      // but no recurrence.
      if (calProp.getRateFlag() == 0) {
        cv.put("dtend", calProp.getEndTime());
      } else {
        cv.put("duration", calProp.getDuration());
      }
      cv.put("hasAlarm", calProp.getHasAlarm());
      cv.put("description", calProp.getDescription());
      cv.put("eventStatus", calProp.getEventStatus());
      cv.put("eventLocation", calProp.getLocation());
      cv.put("eventTimezone", calProp.getTimezone());
      if (calProp.getRateFlag() > 0) {
        String rule = calProp.buildRule();
        Log.d("CalendarUtil", "rrule: " + rule);
        cv.put("rrule", rule);
      }

      Uri newEventUri = AppContext.getContext().getContentResolver().insert(EVENTS_URI, cv);

      // 0 is the failure value, here and in the catch below.
      if (newEventUri == null) {
        return 0;
      }

      // The provider returns a URI ending in the new event's id, which the reminder row needs;
      // method 1 is an alert reminder.
      Integer createEventId = Integer.parseInt(newEventUri.getLastPathSegment());
      cv.clear();
      cv.put("event_id", createEventId);
      cv.put("method", 1);
      cv.put("minutes", calProp.getAlarmBefore());
      newEventUri = AppContext.getContext().getContentResolver().insert(REMINDERS_URI, cv);
      // The reminder result is only logged, so the event id is returned even if the reminder
      // insert fails.
      Log.i("CalendarUtil", "newReminderUri = " + newEventUri);

      return createEventId;
    } catch (Exception ex) {
      Log.e("CalendarUtil", "insert new event error: " + ex.getMessage());
      return 0;
    }
  }

  /**
   * Returns the _id of the first calendar matching the fixed name and owner, or null when none
   * match or the query throws; the cursor is closed in finally on every path.
   */
  public static Integer queryLevoiceCalendarId() {
    String[] calProjection = new String[] {"_id"};
    String name = "\u672c\u5730\u65e5\u7a0b";
    String mOwnerAccount = "lenovoUser";
    String selection = "name=? AND ownerAccount=?";
    String[] selectionArgs = new String[] {name, mOwnerAccount};
    Integer calId = null;
    Cursor cr = null;

    try {
      cr =
          AppContext.getContext()
              .getContentResolver()
              .query(CALENDARS_URI, calProjection, selection, selectionArgs, null);
      if (cr != null) {
        if (cr.moveToFirst()) {
          calId = cr.getInt(cr.getColumnIndex("_id"));
        }
      }
    } catch (Exception ex) {
      Log.w("CalendarUtil", "queryLevoiceCalId error: " + ex.getMessage());
      return null;
    } finally {
      if (cr != null) {
        cr.close();
      }
    }
    return calId;
  }
}
