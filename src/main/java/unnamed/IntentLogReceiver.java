/*
 * Logs each broadcast intent it receives at info level, under the class's simple name as tag, and
 * does nothing else.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentLogReceiver extends BroadcastReceiver {

    public static final String TAG = IntentLogReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.i(TAG, "onReceive: " + intent);
    }
}
