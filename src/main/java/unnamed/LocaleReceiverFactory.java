package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.menu_assistant.util.AppUtils;

/**
 * The one receiver for locale changes: the installed apps' labels change with the language, so the
 * cached list is dropped and the next lookup scans again.
 */
public class LocaleReceiverFactory {
    private static BroadcastReceiver receiver;

    public static synchronized BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    synchronized (AppUtils.class) {
                        AppUtils.appInfos = null;
                    }
                }
            };
        }
        return receiver;
    }
}
