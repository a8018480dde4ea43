/*
 * An activity hook that ignores every activity it receives.
 */
package unnamed;

import android.app.Activity;

public final class NoopActivityHook implements ActivityHook {

    @Override
    public void onActivity(Activity activity) {
        // Do nothing.
    }
}
