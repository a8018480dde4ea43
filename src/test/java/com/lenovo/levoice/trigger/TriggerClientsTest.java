package com.lenovo.levoice.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lenovo.levoice.trigger.provider.XTTriggerContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppExecutors;
import unnamed.PrefsUtil;

/** The system wake-word clients: BladeX takes over from the in-app trigger, SVA and XiaoTian are switched by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TriggerClientsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onBladeXTheManagerHandsTheInAppTriggerToBladeX() throws Exception {
        // App's start checks the triggers on its disk thread: that check ends first, or it races this one.
        CountDownLatch started = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        ShadowBuild.setDevice(BladeXTrigger.DEVICE);
        InAppTriggerService.setEnabled(app, true);
        VoiceTriggerManager.getInstance().init(app);
        assertFalse(InAppTriggerService.isEnabled());
        assertTrue(BladeXTrigger.getInstance().isOn());
        assertEquals(InAppTriggerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        BladeXTrigger.getInstance().stop(app);
        assertFalse(BladeXTrigger.getInstance().isOn());
    }

    @Test
    public void svaSwitchIsBroadcastToTheTriggerApp() {
        SvaTrigger.getInstance().changeTriggerState(app, true);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.lenovo.levoice.trigger.action.SYNC_STATE", sent.getAction());
        assertEquals(1, sent.getIntExtra("switch_trigger_state", 0));
        // Addressed to the trigger app: a receiver in another app's manifest gets no implicit broadcast.
        assertEquals(SvaTrigger.TRIGGER_PKG_NAME, sent.getPackage());
    }

    @Test
    public void xiaoTianSwitchGoesToItsAppAndItsStateReachesTheMonitorFromAnyThread() throws Exception {
        Robolectric.setupContentProvider(XTTriggerContentProvider.class, XTTriggerContentProvider.AUTHORITY);
        PackageInfo xiaoTian = new PackageInfo();
        xiaoTian.packageName = "com.lenovo.xiaotian.trigger";
        shadowOf(app.getPackageManager()).installPackage(xiaoTian);
        // A fresh client, as at App start (the singleton's LiveData keeps earlier tests' posts).
        XiaoTianTrigger trigger = ReflectionHelpers.callConstructor(XiaoTianTrigger.class);
        trigger.doChange(app, true);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.lenovo.xiaotian.trigger.ACTION_TRIGGER_START", sent.getAction());
        assertEquals("com.lenovo.xiaotian.trigger.TriggerActionReceiver", sent.getComponent().getClassName());

        List<Boolean> shown = new ArrayList<>();
        trigger.triggerEnableMonitor.observeForever(shown::add);
        // App starts the triggers on a background thread.
        Thread init = new Thread(() -> trigger.init(app));
        init.start();
        init.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isEmpty());
        assertFalse(shown.get(shown.size() - 1));
    }
}
