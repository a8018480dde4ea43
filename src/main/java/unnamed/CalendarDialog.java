/*
 * Shows a calendar skill result as a card and turns it into a calendar event. execute stores the
 * ChatController and calls addEvent, which reads result fields such as content, timeData, endDate
 * and rateData through the opt accessors. addEvent inserts the event through addCalendarEvent,
 * notifies the added listener, speaks ttsText and dismisses the card once speech is done.
 * flushView binds the card views, picks an icon from calendarType and wires a click that opens the
 * entry in a calendar app through viewCalendarEvent. The controller is used for activity launches,
 * speech and drawable lookups, so it must be set before flushView picks an icon or any listener
 * runs.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.util.Calendar;

public class CalendarDialog extends SkillResult {

    public ConstraintLayout rootLayout;
    public ImageView icon;
    public TextView contentText, dateText, timeText;

    public CalendarDialog.OnDismissListener dismissListener;

    public ChatController tts = null;
    public CalendarDialog.OnEventAddedListener addListener;

    /**
     * Id of the inserted or viewed event. It is used to build the event URI when the card has no
     * calendarType.
     */
    public int eventId = 0;

    // Opens the system calendar at the event's start time
    public View.OnClickListener openCalendarAtTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Opens the platform calendar's time view at timeData, the event start in epoch
                // milliseconds.
                Intent intent = AgentUtils
                        .createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("content://com.android.calendar/time/"
                                + String.valueOf(optLong("timeData"))));
                try {
                    tts.startActivity(intent);
                } catch (ActivityNotFoundException ne) {
                    // Shown when no installed app handles the time URI.
                    Toast.makeText(AppContext.get(), "未找到日历应用", Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    Log.e("DlgCalendar", "viewCalendar: error , " + e.getMessage());
                }
            } catch (Exception e) {
                Log.e("DlgCalendar", "open calender window failed! " + e.getMessage());
            }
        }
    };

    // Launches the calendar app
    public View.OnClickListener openCalendarAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looks up a launch intent by the app label. Nothing happens when no app matches.
            Intent intent = AppUtil.getLaunchIntentByName("日历");
            if (intent != null) {
                try {
                    tts.startActivity(intent);
                } catch (Exception e) {
                    Log.e("DlgCalendar", "open calender window failed! " + e.getMessage());
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The result's own showMode flag takes precedence over the app-wide show mode. The normal
        // card is used only when neither holds.
        if (this.optBoolean("showMode", false)) {
            return R.layout.card_calendar_show_mode_result;
        } else if (App.isShowModeActive()) {
            return R.layout.card_calendar_show_mode;
        } else {
            return R.layout.card_calendar;
        }
    }

    public void addEvent() {
        try {
            tts.stopTts();
            int nRate = this.optInt("rateData");
            Log.d("DlgCalendar", "nRate = " + nRate);
            String content = this.optString("content");
            long startTime = this.optLong("timeData");
            long endDate = this.optLong("endDate");

            // A weekend rule (rate 6) whose end lies within a week of the start is stored as a
            // one-off event (rate 0), so the given end date is kept. For example, an end three
            // days later gives 259,200,000 ms, which is below the 604,800,000 ms limit.
            this.eventId = addCalendarEvent(content, startTime, endDate, this.optString("endTime"), this.optString("description"), this.optString("reminderTime"),
                     nRate == 6 && endDate > 0 && (endDate - startTime) <= 7 * 24 * 3600 * 1000L ? 0 : nRate, this.optString("duration"), this.optString("repeatData"));

            Log.d("DlgCalendar", "nID = " + this.eventId);
            // The listener receives the new id before speech starts.
            if (this.addListener != null) {
                this.addListener.onEventAdded(this.eventId);
            }

            String text = this.optString("ttsText");
            tts.setRequestKey(null);
            // The card dismisses itself only when the prompt finishes. Cancelled or failed speech
            // leaves it open.
            tts.speak(text, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int errId) {

                }
            });
        } catch (Exception e) {
            // Any exception above ends the flow here: no id is reported, nothing is spoken and the
            // icon is hidden. This includes a null result from addCalendarEvent, because assigning
            // it to the int eventId throws.
            Log.e("DlgCalendar", "doAdd error: " + e.getMessage());
            this.icon.setVisibility(View.GONE);
        }
    }

    /** Adds this event to the assistant's calendar and speaks "ttsText" through controller. */
    public void execute(ChatController controller) {
        // setTts keeps only the first controller, so a later execute with a different controller
        // still speaks through the first one.
        setTts(controller);
        addEvent();
    }

    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setTts(ChatController tts) {
        // Only the first controller is kept. Later calls are ignored while one is set.
        if (this.tts == null) {
            this.tts = tts;
        }
    }

    public void setAddListener(OnEventAddedListener listener) {
        this.addListener = listener;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final String formatTime(String time) {
        String[] times = time.split(":");
        times[0] = times[0];

        return time;
    }

    public final Integer addCalendarEvent(String title, long startTime, long endTime, String alarmText, String eventDescription, String advanceTime, int rate, String duration, String weekData) {
        try {
            // Without the assistant's own calendar id, nothing is inserted and null is returned.
            Integer calId = CalendarUtil.getLevoiceCalId();

            Log.d("DlgCalendar", "addCalender: " + calId);
            if (calId == null) {
                return null;
            }

            CalendarProperty calendarProperty = new CalendarProperty();
            calendarProperty.setId(calId);
            calendarProperty.setTitle(title);
            calendarProperty.setStartTime(startTime);
            // rate codes map to repeat rules: 1 is weekly with weekData as weekday text, 2 yearly,
            // 3 monthly with weekData as date text, 4 workdays, 5 daily and 6 weekends. 0 and any
            // other value set no rule.
            if (rate == 1) {
                calendarProperty.setRule("每周");
                calendarProperty.setWeeklyText(weekData);
            } else if (rate == 2) {
                calendarProperty.setRule("每年");
            } else if (rate == 3) {
                calendarProperty.setRule("每月");
                calendarProperty.setDateText(weekData);
            } else if (rate == 4) {
                calendarProperty.setRule("工作日");
            } else if (rate == 5) {
                calendarProperty.setRule("每天");
            } else if (rate == 6) {
                calendarProperty.setRule("每周末");
            }
            calendarProperty.setDeadline(alarmText);
            calendarProperty.setRateFlag(rate);
            // Only a one-off event (rate 0) keeps the given end. Repeating events, or a missing
            // end, last 30 minutes (1,800,000 ms) from the start.
            if (rate == 0 && endTime != 0L) {
                calendarProperty.setEndTime(endTime);
            } else {
                calendarProperty.setEndTime(startTime + 1800000L);
            }
            calendarProperty.setHasAlarm(1);

            // 设置提前提醒时间
            calendarProperty.setAlarmBefore(15);
            if (StringUtil.isEmpty(eventDescription) == true) {
                calendarProperty.setDescription("提醒");
            } else {
                calendarProperty.setDescription(eventDescription);
            }

            // Duration defaults to one hour as P3600S. A given value is read as minutes; for
            // example, "45" becomes P45M.
            if (StringUtil.isEmpty(duration)) {
                calendarProperty.setDuration("P3600S");
            } else {
                calendarProperty.setDuration("P" + duration + "M");
            }

            calendarProperty.setEventStatus(0);
            calendarProperty.setLocation("");
            calendarProperty.setTimezone(Calendar.getInstance().getTimeZone().getID());

            // advanceTime replaces the default of 15 set above. A non-numeric value makes
            // Integer.valueOf throw, and the catch then reports add-fail and returns null.
            if (StringUtil.isEmpty(advanceTime)) {
                calendarProperty.setAlarmBefore(15);
            } else {
                calendarProperty.setAlarmBefore(Integer.valueOf(advanceTime));
            }

            Log.d("DlgCalendar", "addCalender: " + calendarProperty.toString());
            int ret = CalendarUtil.insertEvent(calendarProperty);
            // Success is reported only after insertEvent returns without throwing.
            AnalyticsReporter.trackEventWithValue("calendar", "add-success" ,"",0);
            return ret;
        } catch (Exception e) {
            AnalyticsReporter.trackEventWithValue("calendar", "add-fail" ,"",0);
            Log.e("DlgCalendar", "addCalender error: ", e);
            return null;
        }
    }

    public final void viewCalendarEvent(Uri calURL) {
        Long startTime = this.optLong("timeData");
        // When the start hour formats as 00, the hours from the time field are added back. For
        // example, time "08:30" gives 480 minutes, so 28,800,000 ms are added to startTime.
        if ("00".endsWith(CalendarUtil.formatTime(startTime, "HH"))) {
            String timeData = this.optString("time");
            int showAdvTime = 60 * Integer.parseInt(timeData.split(":")[0]);
            startTime = startTime + showAdvTime * 60 * 1000;
        }

        // The begin and end extras describe a 30-minute window from the adjusted start. The id
        // extra comes from the result's id field, not from eventId.
        Intent intent = AgentUtils
                .createActionIntent(Intent.ACTION_VIEW,Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(calURL)
                .putExtra("id", this.optLong("id"))
                .putExtra("beginTime", startTime)
                .putExtra("endTime", startTime + 1800000L);
        try {
            AppContext.get().startActivity(intent);
        } catch (ActivityNotFoundException ne) {
            // 打开失败，提醒用户
            Toast.makeText(AppContext.get(), "未找到日历应用", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Log.e("DlgCalendar", "viewCalendar: error , " + e.getMessage());
        }
        // The click is reported whether or not an activity could be started.
        AnalyticsReporter.trackEventWithValue("calendar", "click-open-view" ,"",0);
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgCalendar", "flushView");
        super.flushView(view);
        // The controller's context follows the view being bound, since later drawable lookups go
        // through it.
        if (this.tts != null) {
            this.tts.setContext(view.getContext());
        }

        this.rootLayout = view.findViewById(R.id.root_layout);
        this.icon = view.findViewById(R.id.imageView);
        this.contentText = view.findViewById(R.id.content_text);
        this.dateText = view.findViewById(R.id.date_text);
        this.timeText = view.findViewById(R.id.time_text);

        String content = this.optString("content");
        String text = content;
        // Content longer than 15 characters is cut to its first 10 plus an ellipsis, so 20
        // characters become 13 shown. Content of exactly 15 characters is shown whole.
        if (content.length() > 15) {
            text = content.substring(0, 10) + "...";
        }
        this.contentText.setText("" + text);

        String childData = this.optString("date");
        this.dateText.setText("" + childData);

        String time = this.optString("time");
        // formatTime returns the string it is given, so the time appears exactly as received.
        this.timeText.setText(this.formatTime(time));

        // add icon picture
        Long timeData = this.optLong("timeData");
        final String calendarType = this.optString("calendarType");
        String calendarData = this.optString("calendarData");
        // Without a calendarType the icon keeps whatever the layout sets. Codes 1 to 4 pick a type
        // icon, and any other code picks the schedule icon.
        if (!StringUtil.isEmpty(calendarType)) {
            switch (calendarType) {
                // 提醒、纪念、生日、倒数日
                case "1":
                    icon.setImageDrawable(tts.getContext().getDrawable(R.drawable.calendar_alarm));
                    break;
                case "2":
                    icon.setImageDrawable(tts.getContext().getDrawable(R.drawable.calendar_countdown));
                    break;
                case "3":
                    icon.setImageDrawable(tts.getContext().getDrawable(R.drawable.calendar_birthday));
                    break;
                case "4":
                    icon.setImageDrawable(tts.getContext().getDrawable(R.drawable.calendar_anniversary));
                    break;
                default:
                    icon.setImageDrawable(tts.getContext().getDrawable(R.drawable.calendar_schedule));
                    break;
            }
        }

        // A card shown for an existing event takes its id from the result. Otherwise, in show
        // mode, the card is pushed down by 100 dp.
        if (this.optBoolean("view", false)) {
            this.eventId = this.optInt("id");
        } else if (App.isShowModeActive()) {
            this.rootLayout.setPadding(0, DensityUtil.dpToPx(tts.getContext(),100),0,0);
        }
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DlgCalendar", "onClick: " + calendarType);
                Uri calURL = null;
                // Typed entries open a type-specific content URI, and an unknown type still
                // reaches viewCalendarEvent with a null URI. Untyped entries open the event by
                // eventId in the platform Events table.
                if (!StringUtil.isEmpty(calendarType)) {
                    // 日历类型:1-提醒，2-倒计日,3-生日,4-纪念日
                    switch (calendarType) {
                        case "1":
                            calURL = Uri.parse("content://com.syteza.calendar/reminder");
                            break;
                        case "2":
                            calURL = Uri.parse("content://com.syteza.calendar/countdown");
                            break;
                        case "3":
                            calURL = Uri.parse("content://com.syteza.calendar/birthday");
                            break;
                        case "4":
                            calURL = Uri.parse("content://com.syteza.calendar/remember");
                            break;
                        default:
                            break;
                    }

                    viewCalendarEvent(calURL);
                } else {
                    calURL =
                            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);

                    viewCalendarEvent(calURL);
                }
                // After the calendar is opened, automatic listening is turned off and the
                // recognition window is closed.
                AsrNluManager.INIT.forbiddenAutoChatListen();
                FloatWindowManager.removeRecognitionWindow(AppContext.get());
            }
        });

        // On large screens the icon shrinks to 1 by 1 px, the card may grow to any width and the
        // texts get 26 dp rows. setLineHeight needs API 28, so older versions get only the padding
        // and margin changes.
        if (this.rootLayout != null && isLargeScreen(this.icon.getContext())) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            marginLayoutParams.width = 1;
            marginLayoutParams.height = 1;
            icon.setLayoutParams(marginLayoutParams);
            this.rootLayout.setMaxWidth(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                contentText.setLineHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                contentText.setMinHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                contentText.setGravity(Gravity.CENTER_VERTICAL);

                dateText.setLineHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                dateText.setMinHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                dateText.setGravity(Gravity.CENTER_VERTICAL);

                timeText.setLineHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                timeText.setMinHeight(DensityUtil.dpToPx(icon.getContext(), 26));
                timeText.setGravity(Gravity.CENTER_VERTICAL);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateText.getLayoutParams();
                params.topMargin = 0;
                dateText.setLayoutParams(params);
            }
            int top = DensityUtil.dpToPx(icon.getContext(), 24);
            int bottom = DensityUtil.dpToPx(icon.getContext(), 24);
            this.rootLayout.setPadding(0, top, 0, bottom);
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) this.rootLayout.getLayoutParams();
            rootParams.setMarginEnd(0);
            this.rootLayout.setLayoutParams(rootParams);
        }
    }

    public interface OnEventAddedListener {
        void onEventAdded(int id);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
