package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the contacts (registered by LvService): a change marks the cached contact names stale,
 * and ThreadUtil.resumeTasks reads them again when the app is next on top.
 */
public class ContactObserver extends ContentObserver {

    public ContactObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        ThreadUtil.setPendingChange(true);
    }
}
