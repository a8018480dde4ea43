/*
 * Collects the fields of one calendar event, such as times, title, alarm and repeat settings, and
 * turns a repeat choice into a recurrence-rule string. Callers fill it through the setters, call
 * setRule with one of a fixed set of rule words, and then call buildRule to fill _rrule. buildRule
 * reads _deadline, _repeat, mStrWeekly and mStrDate, so those must be set before it runs. Several
 * getters write defaults back into the fields as they read them: an unset start becomes now, an
 * unset end becomes an hour from now, and an empty title gets a placeholder.
 */
package unnamed;

import com.lenovo.lasf.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarProperty {
    public String _description;
    public int _eventStatus;
    public String _eventTimezone;
    public String _eventLocation;
    public long _dtStart;
    public long _dtEnd;
    public String _duration;
    public String _title;
    /**
     * Defaults to 1, so the alarm flag is on unless setHasAlarm changes it.
     */
    public int _hasAlarm = 1;
    public int _alarmBefore;
    public int _category;
    public String _rrule;
    public String _rule;
    /**
     * 0 leaves the COUNT part out of buildRule; any other value n is written as COUNT=n.
     */
    public int _repeat = 0;
    /**
     * Stays -1 until setId is called.
     */
    public int _id = -1;
    public String mStrDate;
    public String mStrWeekly;
    public String _client_mess_id;
    public String _type;
    public String _event_id;
    public String _deadline;
    public int _deleteStatus;
    /**
     * Values 1 and 2 make getEndTime fix the end one hour after _dtStart, overriding any end time
     * that was set.
     */
    public int mIntRateFlag = 0;

    public void setId(int id) {
        _id = id;
    }

    public void setRateFlag(int mIntRateFlag) {
        this.mIntRateFlag = mIntRateFlag;
    }

    public void setRule(String mRule) {
        _rule = mRule;
        // A deadline set before setRule is wiped here, so setDeadline must come after setRule for
        // an UNTIL part to appear.
        _deadline = "";
        // Any rule other than 不重复 (compared ignoring case) marks the event as repeating with
        // status 1. The 不重复 rule leaves the status as it was. A null rule throws
        // NullPointerException.
        if (mRule.compareToIgnoreCase("不重复") != 0) {
            _eventStatus = 1;
        }
    }

    public void setTitle(String note) {
        _title = note;
    }

    public void setWeeklyText(String weeklyText) {
        mStrWeekly = weeklyText;
    }

    public int getAlarmBefore() {
        return _alarmBefore;
    }

    public final String getWeeklyText() {
        return mStrWeekly;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * The result is stored back into _dtEnd. For flags 1 and 2 it is _dtStart plus 3600000 ms (one
     * hour), so a start of 1000 gives an end of 3601000. Otherwise an unset end (0) becomes the
     * current time plus one hour, and a set end is returned unchanged.
     */
    public long getEndTime() {
        if (mIntRateFlag == 1 || mIntRateFlag == 2) {
            _dtEnd = _dtStart + 3600000;
        } else if (_dtEnd == 0) {
            _dtEnd = new Date().getTime() + 3600000;
        }
        return _dtEnd;
    }

    public long getStartTime() {
        // On the first call with no start set, the current time is stored, so later calls return
        // that same value.
        if (_dtStart == 0) {
            _dtStart = new Date().getTime();
        }
        return _dtStart;
    }

    public String getDuration() {
        return _duration;
    }

    public String getLocation() {
        return _eventLocation;
    }

    public int getEventStatus() {
        return _eventStatus;
    }

    public String getTimezone() {
        return _eventTimezone;
    }

    public int getHasAlarm() {
        return _hasAlarm;
    }

    public int getId() {
        return _id;
    }

    public int getRateFlag() {
        return mIntRateFlag;
    }

    /**
     * Compares _rule exactly and case-sensitively against six rule words and builds an RRULE-style
     * string into _rrule. Each branch starts with FREQ, adds UNTIL=<deadline>; when _deadline is
     * non-empty and COUNT=<n>; when _repeat is non-zero, then ends with WKST=MO plus any BYDAY or
     * BYMONTHDAY part. For example, 工作日 with no deadline and _repeat 3 gives
     * FREQ=WEEKLY;COUNT=3;WKST=MO;BYDAY=MO,TU,WE,TH,FR. If no word matches, _rrule keeps its
     * earlier value, possibly null, and that value is returned.
     */
    public String buildRule() {
        if (_rule.compareTo("每天") == 0) {
            StringBuilder freqPart = new StringBuilder().append("FREQ=DAILY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            _rrule = rulePart.append(countPart).append("WKST=MO").toString();
        }
        if (_rule.compareTo("工作日") == 0) {
            StringBuilder freqPart = new StringBuilder().append("FREQ=WEEKLY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            _rrule = rulePart.append(countPart).append("WKST=MO;BYDAY=MO,TU,WE,TH,FR").toString();
        }
        if (_rule.compareTo("每周") == 0) {
            StringBuilder freqPart = new StringBuilder().append("FREQ=WEEKLY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            // The text from setWeeklyText is inserted unchecked as the BYDAY list, so it must
            // already be day codes such as MO,WE.
            _rrule = rulePart.append(countPart).append("WKST=MO;BYDAY=").append(getWeeklyText()).toString();
        }
        if (_rule.compareTo("每月") == 0) {
            Calendar instance = Calendar.getInstance(Locale.CHINA);
            instance.setTime(new Date(_dtStart));
            StringBuilder freqPart = new StringBuilder().append("FREQ=MONTHLY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            // The day of month comes from mStrDate as set by setDateText and is inserted as given.
            _rrule = rulePart.append(countPart).append("WKST=MO;BYMONTHDAY=").append(mStrDate).toString();
        }
        if (_rule.compareTo("每年") == 0) {
            StringBuilder freqPart = new StringBuilder().append("FREQ=YEARLY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            _rrule = rulePart.append(countPart).append("WKST=MO").toString();
        }
        if (_rule.compareTo("每周末") == 0) {
            StringBuilder freqPart = new StringBuilder().append("FREQ=WEEKLY;");
            if (!StringUtil.isEmpty(_deadline)) {
                _rrule = freqPart.append("UNTIL=").append(_deadline).append(";").toString();
            } else {
                _rrule = freqPart.toString();
            }
            StringBuilder rulePart = new StringBuilder().append(_rrule);
            String countPart = _repeat == 0 ? "" : "COUNT=" + _repeat + ";";
            _rrule = rulePart.append(countPart).append("WKST=MO;BYDAY=SA,SU").toString();
        }
        return _rrule;
    }

    public String getTitle() {
        // A null or empty title is replaced in the field itself by 无标题, so later reads and
        // toString show the placeholder too.
        if ((_title == null) || (_title.length() == 0)) {
            _title = "无标题";
        }
        return _title;
    }

    public void setAlarmBefore(int alarmBefore) {
        _alarmBefore = alarmBefore;
    }

    public void setDateText(String dateText) {
        mStrDate = dateText;
    }

    public void setDeadline(String deadline) {
        _deadline = deadline;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setEndTime(long endTime) {
        _dtEnd = endTime;
    }

    @Override
    public String toString() {
        // Lists every field for logging. String fields appear in single quotes and print as null
        // when unset.
        return "CalendarParperty{_dtStart=" + _dtStart
                + ", _dtEnd=" + _dtEnd + ", _title='" + _title + '\''
                + ", _hasAlarm=" + _hasAlarm + ", _alarmBefore=" + _alarmBefore
                + ", _description='" + _description + '\'' + ", _category="
                + _category + ", _eventStatus=" + _eventStatus
                + ", _eventTimezone='" + _eventTimezone + '\''
                + ", _eventLocation='" + _eventLocation + '\''
                + ", _duration='" + _duration + '\''
                + ", _rrule='" + _rrule + '\'' + ", _rule='" + _rule + '\''
                + ", _repeat=" + _repeat + ", _id=" + _id + ", mStrDate='"
                + mStrDate + '\'' + ", mStrWeekly='" + mStrWeekly + '\''
                + ", _client_mess_id='" + _client_mess_id + '\''
                + ", _type='" + _type + '\'' + ", _event_id='" + _event_id + '\''
                + ", _deadline='" + _deadline + '\''
                + ", _deleteStatus=" + _deleteStatus
                + ", mIntRateFlag=" + mIntRateFlag + '}';
    }

    public void setStartTime(long startTime) {
        _dtStart = startTime;
    }

    public void setDuration(String duration) {
        _duration = duration;
    }

    public void setLocation(String location) {
        _eventLocation = location;
    }

    public void setEventStatus(int eventStatus) {
        _eventStatus = eventStatus;
    }

    public void setTimezone(String timezone) {
        _eventTimezone = timezone;
    }

    public void setHasAlarm(int hasAlarm) {
        _hasAlarm = hasAlarm;
    }
}
