package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** The WeChat message-report notification, shown while messages are read out on a headset. */
public class ReportNotificationHelper {
    public static final int REPORT_NOTIFICATION_ID = 120;

    public static void closeReportNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(REPORT_NOTIFICATION_ID);
        }
    }
}
