package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log (registered by LvService): a change marks the per-contact last calls
 * stale, so that CallLogUtils queries them again.
 */
public class CallLogObserver extends ContentObserver {

    public CallLogObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        CallLogUtils.setPendingChange(true);
    }
}
