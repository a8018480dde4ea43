package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;

/**
 * Hands alarms to the clock app through the public AlarmClock intents.
 */
public class AlarmClockUtil {
    private static final String TAG = "AlarmClockUtil";

    /**
     * Days are Calendar weekday numbers (1 = Sunday); an empty list sets a one-off alarm. Returns
     * 1 when the clock app took the request, 0 otherwise.
     */
    public static int addAlarm(Context context, String message, int hour, int minute, ArrayList<Integer> days) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        if (days != null && !days.isEmpty()) {
            intent.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, days);
        }
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            Log.w(TAG, "addAlarm: " + e.getMessage());
            return 0;
        }
    }

    public static void openAlarmClock(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "openAlarmClock: " + e.getMessage());
        }
    }
}
