package com.lenovo.menu_assistant.service;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;


import com.lenovo.menu_assistant.LVServiceRecog;
import com.lenovo.menu_assistant.TriggerDataConnectService;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.showmode.ShowModeMainActivity;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AgentStandIn;
import standin.CloudServerStandIn;
import standin.SpeechServerStandIn;
import unnamed.ActionConstants;
import unnamed.AppContext;
import unnamed.CallAccessController;
import unnamed.IRequestCallBack;
import unnamed.ITriggerDataConnect;
import unnamed.PrefsUtil;

/** The app's services do their work on their start command, binding or broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
    }

    /**
     * LvService binds the agent on its own thread, which holds the app-wide agent link for 2 s on this phone without the
     * agent. It ends in its test: else the start-up calls to the agent of the next tests' apps queue behind it and bind
     * in whichever later test then runs.
     */
    @After
    public void agentBindEnds() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("bind agent thread")) {
                thread.join();
            }
        }
        // The services bind the app-wide agent link to this test's stand-in: later tests' apps bind anew.
        AgentOperationUtils.instance = null;
    }

    @Test
    public void lvServiceFollowsTheWiredHeadset() {
        Robolectric.buildService(LvService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.getEnableWiredHeadsetOn());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Settings.getEnableWiredHeadsetOn());
    }

    @Test
    public void lvServiceWatchesContactsOnlyOnceTheUserAgreed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PrefsUtil.putBoolean(app, "cta_opt_in", false);
        LvService service = Robolectric.buildService(LvService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());

        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        service.onStartCommand(new Intent(app, LvService.class), 0, 2);
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
    }

    @Test
    @Config(qualifiers = "land")
    public void showModeOpensOnTheTimeoutOnlyWhileCharging() {
        LvService service = Robolectric.buildService(LvService.class).create().get();
        service.inShowMode = true;
        Settings.setAutoOpenShowMode(true);
        Intent timeout = new Intent("com.lenovo.action.TIME_OUT");

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        new LvService.TimeOutBroadcastReceiver().onReceive(app, timeout);
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        new LvService.TimeOutBroadcastReceiver().onReceive(app, timeout);
        assertEquals(ShowModeMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once the service is gone, the timeout opens nothing.
        service.onDestroy();
        new LvService.TimeOutBroadcastReceiver().onReceive(app, timeout);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accessibilityExportNotificationCloseStopsTheService() {
        AccessibilityExportedService service = Robolectric.buildService(AccessibilityExportedService.class).create().get();
        assertEquals(98, shadowOf(service).getLastForegroundNotificationId());
        new AccessibilityExportedService.AccessibilityNotificationClickReceiver()
                .onReceive(app, new Intent("com.lenovo.action.ACCESS_NOTIFICATION_CLICK"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void accessibilityExportCommandsRunThroughTheBoundAgent() throws Exception {
        // A phone with the agent app.
        ComponentName agentService = new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService");
        TestApp.installSisterApp(agentService, new AgentStandIn(app));
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.lenovo.menu_assistant/.accessibility.LVAccessibilityService");
        LVAccessibilityService access = Robolectric.buildService(LVAccessibilityService.class).create().get();
        AccessibilityExportedService service = Robolectric.buildService(AccessibilityExportedService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 4: the caller's call screen is up; the accessibility service starts watching it.
        service.onStartCommand(new Intent().putExtra("actionCode", 4), 0, 1);
        for (int i = 0; i < 100 && !access.getNeedReceiveEvent(); i++) {
            Thread.sleep(20);
        }
        assertTrue(access.getNeedReceiveEvent());
        // 73: the call is gone; the notification goes and the service stops.
        service.onStartCommand(new Intent().putExtra("actionCode", 73), 0, 2);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void accessibilityExportCallGoneWithoutTheAccessibilityServiceStillStopsTheService() throws Exception {
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"), new AgentStandIn(app));
        LVAccessibilityService.instance = null;
        AccessibilityExportedService service = Robolectric.buildService(AccessibilityExportedService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 73: the call is gone; the accessibility service is not running.
        service.onStartCommand(new Intent().putExtra("actionCode", 73), 0, 1);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theVideoAppsButtonsAreAskedOfTheSpeechServerThatTheSettingNames() throws Exception {
        PackageInfo video = new PackageInfo();
        video.packageName = "com.tencent.qqlive";
        video.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(video);
        // The speech server at the setting: the stand-in registers the device; its NLU route only records the question.
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SpeechServerStandIn.register(server);
        server.createContext("/lasf/nlp", ex -> {
            asked.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        String lasf = System.getProperty("lasf.server");
        System.setProperty("lasf.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Robolectric.buildService(LVAccessibilityService.class).create().get().startFullScreenCheck();
            assertEquals("/lasf/nlp", asked.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
            if (lasf == null) {
                System.clearProperty("lasf.server");
            } else {
                System.setProperty("lasf.server", lasf);
            }
        }
    }

    @Test
    public void triggerServiceKeepsTheDurationOfTheLastStartCommand() {
        LVServiceTrigger service = Robolectric.buildService(LVServiceTrigger.class).create().get();
        service.onStartCommand(new Intent().putExtra("cmd", 1001).putExtra("triggerDuration", 5000), 0, 1);
        service.onStartCommand(new Intent().putExtra("cmd", 1002).putExtra("triggerDuration", 1), 0, 2);
        assertEquals(5000, service.triggerDuration);
    }

    @Test
    public void accessibilityOperationIsCancelledWhenTheScreenGoesOff() {
        LVAccessibilityService service = Robolectric.buildService(LVAccessibilityService.class).create().get();
        assertTrue(service.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES) instanceof CallAccessController);
        service.setFlag(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getNeedReceiveEvent());
        assertEquals("已取消操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void triggerDataStopEndsTheTriggerAppsSession() throws Exception {
        CloudServerStandIn.start();
        TriggerDataConnectService service = Robolectric.buildService(TriggerDataConnectService.class).create().get();
        ITriggerDataConnect api = ITriggerDataConnect.Stub.asInterface(service.onBind(new Intent()));
        // The bind opens the one-shot recognition session; the stop ends it.
        for (int i = 0; i < 250 && !service.asrReady; i++) {
            Thread.sleep(20);
        }
        assertTrue(service.asrReady);
        List<String> calls = new ArrayList<>();
        IRequestCallBack session = new IRequestCallBack.Stub() {
            public void stopTrigger(boolean stop) {
                calls.add("stop " + stop);
            }

            public void finishRequest() {
                calls.add("finish");
            }

            public String getUserEventData() {
                return null;
            }

            public IBinder asBinder() {
                return this;
            }
        };
        api.stopTransfer(session);
        assertEquals(List.of("stop true", "finish"), calls);
        assertFalse(service.asrReady);
    }

    @Test
    public void triggerDataUnbindOutlivesTheTriggerAppsDeath() {
        TriggerDataConnectService service = Robolectric.buildService(TriggerDataConnectService.class).create().get();
        // The trigger app's process has died: a call on its session fails.
        service.triggerSession = new IRequestCallBack.Stub() {
            public void stopTrigger(boolean stop) {
            }

            public void finishRequest() {
            }

            public String getUserEventData() throws RemoteException {
                throw new DeadObjectException();
            }

            public IBinder asBinder() {
                return this;
            }
        };
        assertFalse(service.onUnbind(new Intent()));
    }

    @Test
    public void recognitionServiceRefusesASecondSessionAndStopsByItsId() {
        LVServiceRecog service = Robolectric.buildService(LVServiceRecog.class).create().get();
        // Session 7 is listening (as after a VOICE_CMD start; the recorder is left out here).
        service.recogId = 7L;
        service.recogState = LVServiceRecog.RecogState.STATE_LISTENING;

        service.onStartCommand(new Intent("com.lenovo.levoice.action.VOICE_CMD").putExtra("KEY_ID", 8L), 0, 2);
        Intent busy = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ONERROR".equals(sent.getStringExtra("KEY_EVENT"))) {
                busy = sent;
            }
        }
        assertEquals(8L, busy.getLongExtra("KEY_ID", -1));
        assertEquals(SpeechRecognizer.ERROR_RECOGNIZER_BUSY, busy.getIntExtra("KEY_VALUE", 0));

        service.onStartCommand(new Intent("com.lenovo.levoice.action.VOICE_STOP").putExtra("KEY_ID", 8L), 0, 3);
        assertEquals(LVServiceRecog.RecogState.STATE_LISTENING, service.recogState);
        service.onStartCommand(new Intent("com.lenovo.levoice.action.VOICE_STOP").putExtra("KEY_ID", 7L), 0, 4);
        assertEquals(LVServiceRecog.RecogState.STATE_IDLE, service.recogState);
    }
}
