package unnamed;

import android.view.View;

/**
 * A schedule reminder made from an alarm request that lies beyond 24 hours: the card adds the
 * event ("content" at "date" "time", as yyyy-MM-dd and HH:mm[:ss]) to the assistant's calendar
 * when it is first shown.
 */
public class ScheduleTask extends CalendarDialog {

    public ScheduleTask(ChatController session) {
        setTts(session);
    }

    @Override
    public void flushView(View view) {
        if (this.eventId == 0) {
            String time = optString("time");
            Long start = CalendarUtil.parseDate(optString("date") + " " + (time.length() == 5 ? time + ":00" : time),
                    "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
            try {
                putOpt("timeData", start);
            } catch (org.json.JSONException e) {
                // a number value is always accepted
            }
            addEvent();
        }
        super.flushView(view);
    }
}
