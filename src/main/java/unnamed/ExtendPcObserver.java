package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.lenovo.lasf.util.Log;

/**
 * Watches the extended-desktop (PC) setting (registered by LvService) and logs each change of the
 * mode that SystemStateUtil.isUnderExtendPcMode reads.
 */
public class ExtendPcObserver extends ContentObserver {
    public static final String SETTING_NAME = SettingsKeys.EXTEND_PC_MODE;

    public ExtendPcObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        int value = android.provider.Settings.System.getInt(AppContext.get().getContentResolver(), SETTING_NAME, -1);
        Log.d("ExtendPcObserver", "extend pc mode changed: " + value);
    }
}
