package unnamed;

import android.content.Context;

/**
 * Work done once the device has booted, on every ROM, before LVBootReceiver's ROM-specific steps:
 * the process may have been started for the broadcast alone, so the application context is set
 * first.
 */
public final class BootInitializer {

    private BootInitializer() {
    }

    public static void onBoot(Context context) {
        AppContext.init(context);
    }
}
