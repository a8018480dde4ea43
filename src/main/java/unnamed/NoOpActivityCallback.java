package unnamed;

import android.app.Activity;

/**
 * An empty {@link ActivityHook}.
 */
public final class NoOpActivityCallback implements ActivityHook {
	/**
	 * Does nothing with the activity. Use it where a hook is required but no action is wanted.
	 */
	@Override
	public void onActivity(Activity activity) {
	}
}
