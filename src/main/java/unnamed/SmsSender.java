package unnamed;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;

/**
 * Sends a text message from the SIM in the given slot (-1: the default SIM); sentIntent is fired
 * for each part once it has gone out.
 */
public class SmsSender {
    private static final String TAG = "SmsSender";

    public static void send(String number, String body, PendingIntent sentIntent, int simSlot) {
        SmsManager smsManager = SmsManager.getDefault();
        if (simSlot >= 0) {
            try {
                SubscriptionManager subscriptionManager = AppContext.get().getSystemService(SubscriptionManager.class);
                SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
                if (info != null) {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no SIM info, default SIM used: " + e.getMessage());
            }
        }
        ArrayList<String> parts = smsManager.divideMessage(body);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sentIntent);
        }
        smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
    }
}
