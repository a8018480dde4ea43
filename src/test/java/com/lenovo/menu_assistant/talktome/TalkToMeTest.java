package com.lenovo.menu_assistant.talktome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;


import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.listener.TTMNotificationClickReceiver;
import com.lenovo.menu_assistant.talktome.listener.TTMPhoneStateListener;
import com.lenovo.menu_assistant.talktome.scenes.ScenesStateReceiver;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionResultListener;
import unnamed.AgentService;

/** Hands-free read-out: scenes start the service, calls are read out and answered by voice. */
@RunWith(RobolectricTestRunner.class)
public class TalkToMeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LVTTMService> controller;

    /** The agent app's side of the binder, as the agent would record the actions it is asked for. */
    static class RecordingAgent extends AgentService.MusicServiceStub {
        final List<Action> executed = new ArrayList<>();

        @Override
        public void registerActionResultListener(ActionResultListener listener) {
        }

        @Override
        public void unregisterActionResultListener(ActionResultListener listener) {
        }

        @Override
        public boolean isActionSupported(Action action) {
            return true;
        }

        @Override
        public synchronized void executeAction(Action action) {
            executed.add(action);
        }

        synchronized boolean has(int code) {
            for (Action a : executed) {
                if (a.getActionCode() == code) return true;
            }
            return false;
        }
    }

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
    public void incomingCallIsReadOutAndAnsweredByVoice() throws Exception {
        Settings.saveEnableAnswerPhoneCallScenes(1);
        RecordingAgent agent = new RecordingAgent();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"), agent);
        LVTTMService service = startService();

        TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertNotNull(spoken);
        assertTrue(spoken, spoken.startsWith("陌生人来电") && spoken.endsWith("接听还是拒接"));

        service.onResults("接听");
        for (int i = 0; i < 60 && !agent.has(2102); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(agent.has(2102));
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
