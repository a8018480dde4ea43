package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its account screen on the "CLOSE_SDK_ALL_ACTIVITIES" broadcast.
 */
public class CloseAllReceiver extends BroadcastReceiver {
    public final Activity activity;

    public CloseAllReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
