package com.lenovo.menu_assistant.talktome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.lenovo.menu_assistant.talktome.listener.TTMNotificationClickReceiver;
import com.lenovo.menu_assistant.talktome.scenes.ScenesStateReceiver;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;



/** Hands-free read-out: scenes start the service, calls are read out and answered by voice. */
@RunWith(RobolectricTestRunner.class)
public class TalkToMeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LVTTMService> controller;

    private LVTTMService startService() {
        controller = Robolectric.buildService(LVTTMService.class, new Intent().putExtra("Scenes", 10)).create().startCommand(0, 1);
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void headsetPlugStartsHandsFreeServiceWhenSceneEnabled() {
        Settings.saveEnableHeadSetScenes(true);
        new ScenesStateReceiver().onReceive(app, new Intent(ScenesStateReceiver.ACTION_HEADSET_PLUG));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LVTTMService.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("Scenes", -1));

        Settings.saveEnableHeadSetScenes(false);
        new ScenesStateReceiver().onReceive(app, new Intent(ScenesStateReceiver.ACTION_HEADSET_PLUG));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationClickClosesHandsFreeMode() {
        startService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(103, new Notification.Builder(app, "ttmID").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        new TTMNotificationClickReceiver().onReceive(app, new Intent("com.lenovo.action.TTM_NOTIFICATION_CLICK"));
        assertNull(shadowOf(nm).getNotification(103));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
