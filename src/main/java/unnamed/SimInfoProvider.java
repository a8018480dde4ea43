package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the device identity of a SIM slot.
 */
public class SimInfoProvider {
    public final Context context;

    public SimInfoProvider(Context context) {
        this.context = context;
    }

    public static SimInfoProvider getInstance(Context context) {
        return new SimInfoProvider(context);
    }

    public String getImei(int slot) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(slot);
        } catch (Exception e) {
            return null;
        }
    }
}
