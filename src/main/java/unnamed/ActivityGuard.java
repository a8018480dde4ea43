package unnamed;

import android.app.Activity;

/**
 * Whether a late callback should only close the screen: the activity is already finishing or gone.
 */
public class ActivityGuard {

    public static boolean shouldFinish(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
