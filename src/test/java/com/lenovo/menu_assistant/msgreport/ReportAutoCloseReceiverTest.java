package com.lenovo.menu_assistant.msgreport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ReportNotificationHelper;

/** The message-report notification closes when the headset that it was reporting to goes. */
@RunWith(RobolectricTestRunner.class)
public class ReportAutoCloseReceiverTest {
    @Test
    public void headsetDisconnectClosesReportNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(ReportNotificationHelper.REPORT_NOTIFICATION_ID,
                new Notification.Builder(context, "report").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        new ReportAutoCloseReceiver().onReceive(context, new Intent("com.lenovo.menu_assistant.other"));
        assertNotNull(shadowOf(manager).getNotification(ReportNotificationHelper.REPORT_NOTIFICATION_ID));

        new ReportAutoCloseReceiver().onReceive(context, new Intent("com.lenovo.menu_assistant.disconnect.headset"));
        assertNull(shadowOf(manager).getNotification(ReportNotificationHelper.REPORT_NOTIFICATION_ID));
    }
}
