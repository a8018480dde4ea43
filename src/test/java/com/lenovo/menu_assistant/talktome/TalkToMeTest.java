package com.lenovo.menu_assistant.talktome;

import com.lenovo.menu_assistant.MainFloatActivity;
import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;


import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.listener.NotificationCollectorService;
import com.lenovo.menu_assistant.talktome.listener.TTMPhoneStateListener;
import com.lenovo.menu_assistant.talktome.listener.TTMPhoneStateReceiver;
import com.lenovo.menu_assistant.talktome.listener.TTMSmsStateListener;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;
import com.lenovo.menu_assistant.talktome.listener.TTMNotificationClickReceiver;
import com.lenovo.menu_assistant.talktome.scenes.ScenesStateReceiver;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import standin.AgentStandIn;
import unnamed.ActionConstants;
import unnamed.ActionResultListener;
import unnamed.AgentUtils;
import unnamed.AgentService;
import unnamed.FloatWindowManager;
import unnamed.NumberRecognitionClient;
import unnamed.NumberService;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.TtmAccessibilityController;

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
        NumberRecognitionClient.instance = null;
        LVTTMProcessWechatSms.getInstance().getMessageBeans().clear();
        Locale.setDefault(Locale.US);
        // The read-outs bind the app-wide agent link to this test's stand-in: later tests' apps bind anew.
        AgentOperationUtils.instance = null;
        AgentUtils.agent = null;
        AgentUtils.serviceBound = false;
        AgentUtils.pendingActions.clear();
    }

    /** Runs the main looper, and its clock, until the condition holds (the flows speak and act from worker threads and after delays), at most 4 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static String lastSpoken() {
        ShadowTextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return tts == null ? null : tts.getLastSpokenText();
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

    /** A second timed (scene 0) start restarts the 30-minute timer, which keeps running. */
    @Test
    public void repeatedTimedStartKeepsTheTimerRunning() throws Exception {
        controller = Robolectric.buildService(LVTTMService.class, new Intent().putExtra("Scenes", 0)).create()
                .startCommand(0, 1).startCommand(0, 2);
        Timer timer = controller.get().getTimer();
        CountDownLatch ran = new CountDownLatch(1);
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ran.countDown();
                }
            }, 0);
            assertTrue(ran.await(2, TimeUnit.SECONDS));
        } finally {
            timer.cancel();
        }
    }

    @Test
    public void bluetoothConnectStartsHandsFreeAndDisconnectStopsIt() {
        Settings.saveEnableBluetoothScenes(true);
        new ScenesStateReceiver().onReceive(app, new Intent(ScenesStateReceiver.ACTION_BLUETOOTH_CONNECTION));
        assertEquals(LVTTMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startService();

        new ScenesStateReceiver().onReceive(app, new Intent(ScenesStateReceiver.ACTION_BLUETOOTH_DISCONNECT));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** A phone with the agent app: TestApp's refusal of the agent's bind is lifted and its stand-in bound. */
    private AgentStandIn installAgent() {
        ComponentName agentService = new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService");
        AgentStandIn agent = new AgentStandIn(app);
        TestApp.installSisterApp(agentService, agent);
        return agent;
    }

    @Test
    public void incomingCallIsReadOutAndAnsweredByVoice() throws Exception {
        Settings.saveEnableAnswerPhoneCallScenes(1);
        AgentStandIn agent = installAgent();
        LVTTMService service = startService();

        TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String spoken = lastSpoken();
        assertNotNull(spoken);
        assertTrue(spoken, spoken.startsWith("陌生人来电") && spoken.endsWith("接听还是拒接"));

        service.onResults("接听");
        waitFor(() -> agent.executedCodes().contains(2102));
        assertEquals(List.of(2102), agent.executedCodes());
    }

    /** Without the accessibility service, the start turns it off and then on through the agent, which connects after both asks. */
    @Test
    public void startWithoutAccessibilityTurnsItOffAndOnThroughTheAgent() {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"),
                new AgentService.MusicServiceStub() {
                    @Override public void registerActionResultListener(ActionResultListener listener) { }
                    @Override public void unregisterActionResultListener(ActionResultListener listener) { }
                    @Override public boolean isActionSupported(Action action) {
                        if ("ActionAccessibilityOperation".equals(action.getActionName())) {
                            asked.add(action.getActionCode());
                        }
                        return false;
                    }
                    @Override public void executeAction(Action action) { }
                });
        PackageInfo agentApp = new PackageInfo();
        agentApp.packageName = "com.lenovo.levoice_agent";
        agentApp.versionCode = 60;
        shadowOf(app.getPackageManager()).installPackage(agentApp);
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        LVAccessibilityService.instance = null;
        AgentUtils.agent = null;
        AgentUtils.serviceBound = false;
        AgentUtils.pendingActions.clear();

        startService();
        ShadowLooper.idleMainLooper();
        // 83 turns it off, 82 on.
        assertEquals(List.of(83, 82), asked);
    }

    /** The agent's process dies (its binder throws): the hands-free listeners are registered with it again. */
    @Test
    public void agentDeathRegistersTheListenersAgain() throws Exception {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"),
                new AgentService.MusicServiceStub() {
                    @Override public void registerActionResultListener(ActionResultListener listener) { }
                    @Override public void unregisterActionResultListener(ActionResultListener listener) throws RemoteException {
                        throw new DeadObjectException();
                    }
                    @Override public boolean isActionSupported(Action action) {
                        asked.add(action.getActionCode());
                        return false;
                    }
                    @Override public void executeAction(Action action) { }
                });
        startService();
        waitFor(() -> asked.contains(94));
        asked.clear();

        ServiceConnection agentLink = ReflectionHelpers.getField(LVTTMMonitorWrapper.getInstance(), "mConnection");
        agentLink.onServiceDisconnected(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
        waitFor(() -> asked.contains(94));
        assertTrue(asked.toString(), asked.contains(94));
    }

    /** An incoming SMS returns the receiver at once and is announced after the listener's two-second wait. */
    @Test
    public void incomingSmsIsAnnouncedWithoutBlockingTheMainThread() {
        Settings.saveEnableSMSBroadcastScenes(true);
        startService();
        // An SMS-DELIVER from 13800000000 reading 明天见 (UCS-2).
        byte[] pdu = HexFormat.of().parseHex("0004" + "0B813108000000F0" + "0008" + "42501021430000" + "06660E592989C1");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});

        long start = System.nanoTime();
        TTMSmsStateListener.getInstance().onReceive(app, sms);
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
        assertNull(lastSpoken());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(lastSpoken(), lastSpoken().startsWith("您有一条来自"));
    }

    /** The caller-identity app, installed and bound, with its own (empty) table of numbers. */
    private NumberService.LocalNumberService installIdentityApp() {
        PackageInfo identityApp = new PackageInfo();
        identityApp.packageName = "com.calrorix.number";
        shadowOf(app.getPackageManager()).installPackage(identityApp);
        NumberService.LocalNumberService numbers = new NumberService.LocalNumberService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.calrorix.number.service").setPackage("com.calrorix.number"),
                new ComponentName("com.calrorix.number", "com.calrorix.number.NumberService"), numbers);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        NumberRecognitionClient.instance = null;
        return numbers;
    }

    @Test
    public void callerIdentityAppNamesUnknownCaller() throws Exception {
        Settings.saveEnableAnswerPhoneCallScenes(1);
        installIdentityApp().putName("13900000000", "顺丰速运");
        startService();

        TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "+8613900000000");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("顺丰速运来电，接听还是拒接", lastSpoken());
    }

    @Test
    public void markedCallerIsAskedWhetherToRejectAndRejectHangsUp() throws Exception {
        Settings.saveEnableAnswerPhoneCallScenes(1);
        AgentStandIn agent = installAgent();
        installIdentityApp().putMarker("13700000000", "骚扰电话");
        LVTTMService service = startService();

        TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13700000000");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("骚扰电话来电，需要拒接吗？", lastSpoken());

        service.onResults("拒接");
        waitFor(() -> agent.executedCodes().contains(2103));
        assertEquals(List.of(2103), agent.executedCodes());
    }

    @Test
    public void dreamCloseCancelsTheRunningReadOut() throws Exception {
        Settings.saveEnableAnswerPhoneCallScenes(1);
        AgentStandIn agent = installAgent();
        LVTTMService service = startService();
        TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(lastSpoken());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "dream"));
        ShadowLooper.idleMainLooper();
        // The answer that would have taken the call (see incomingCallIsReadOutAndAnsweredByVoice) now does nothing.
        service.onResults("接听");
        waitFor(() -> !agent.executedCodes().isEmpty());
        assertTrue(agent.executedCodes().isEmpty());
    }

    @Test
    public void wechatCallIsReadOutAndAnsweredThroughAccessibility() throws Exception {
        Locale.setDefault(Locale.CHINA);
        Settings.saveEnableAnswerWechatCallScenes(1);
        ServiceController<LVAccessibilityService> accessibility = Robolectric.buildService(LVAccessibilityService.class).create();
        try {
            startService();
            app.sendBroadcast(new Intent("com.lenovo.menu_assistant.ttm.WECHAT_PHONE_CALLING"));
            TtmAccessibilityController screenReader = (TtmAccessibilityController) accessibility.get()
                    .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            waitFor(() -> screenReader.opCode == ActionConstants.CallOpCode.GEI_WECHAT_CALL_INFO_CODE);
            assertTrue(screenReader.callerInfoCallback instanceof TTMPhoneStateReceiver);

            // What the controller reads off WeChat's incoming-call screen.
            screenReader.callerInfoCallback.getInfo(1, "张三", "张三邀请你进行语音通话");
            waitFor(() -> lastSpoken() != null);
            assertEquals("张三邀请你进行微信语音通话, 接听还是拒接？", lastSpoken());

            controller.get().onResults("接听");
            assertEquals(ActionConstants.CallOpCode.ANSWER_WECHAT_CALL_CODE, screenReader.opCode);
        } finally {
            accessibility.destroy();
        }
    }

    /** A phone call that rings during a WeChat call's read-out is read out, also after an SMS was held back by it. */
    @Test
    public void phoneCallTakesOverFromWechatCallAfterAHeldBackSms() throws Exception {
        Locale.setDefault(Locale.CHINA);
        Settings.saveEnableAnswerWechatCallScenes(1);
        Settings.saveEnableAnswerPhoneCallScenes(1);
        ServiceController<LVAccessibilityService> accessibility = Robolectric.buildService(LVAccessibilityService.class).create();
        try {
            startService();
            app.sendBroadcast(new Intent("com.lenovo.menu_assistant.ttm.WECHAT_PHONE_CALLING"));
            TtmAccessibilityController screenReader = (TtmAccessibilityController) accessibility.get()
                    .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            waitFor(() -> screenReader.opCode == ActionConstants.CallOpCode.GEI_WECHAT_CALL_INFO_CODE);
            screenReader.callerInfoCallback.getInfo(1, "张三", "张三邀请你进行语音通话");
            waitFor(() -> lastSpoken() != null);

            // An SMS arrives (as TTMSmsStateListener hands it on): it ranks below the WeChat call.
            LVTTMProcessBean sms = new LVTTMProcessBean(3, 2);
            sms.setSourceNumber("13900000001");
            sms.setSourceContent("明天见");
            LVTTMProcessFlow flow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
            flow.setProcessBean(sms);
            flow.processFlow();

            TTMPhoneStateListener.getInstance().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000000");
            waitFor(() -> lastSpoken().startsWith("陌生人来电"));
            assertTrue(lastSpoken(), lastSpoken().startsWith("陌生人来电") && lastSpoken().endsWith("接听还是拒接"));
        } finally {
            accessibility.destroy();
        }
    }

    /** A WeChat message is queued by the listener, read out in the float window and answered by voice. */
    @Test
    public void wechatMessageIsReadOutAndAnsweredByVoice() throws Exception {
        Locale.setDefault(Locale.CHINA);
        Settings.saveEnableBroadcastWechatMessageScenes(1);
        NotificationCollectorService collector = Robolectric.buildService(NotificationCollectorService.class).create().get();
        Notification notification = new Notification.Builder(app, "msg").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setTicker("张三: 晚上一起吃饭吗").setContentTitle("张三").setContentText("晚上一起吃饭吗")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
        collector.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 7, null,
                Process.myUid(), 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), null, 0L));
        assertEquals(1, LVTTMProcessWechatSms.getInstance().getMessageBeans().size());

        // The hands-free host opens the float window for the read-out.
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(MainFloatActivity.class, new Intent("com.lenovo.levoice.action.TTM_ASSIST")).setup();
        RecognitionView window = FloatWindowManager.getFloatWindowSync();
        waitFor(() -> window.recognizing);
        assertEquals("张三发来1条新微信，内容是晚上一起吃饭吗，需要回复什么？", shown(window));

        window.handleResult(heard("好的马上到"));
        waitFor(() -> window.recognizing);
        window.handleResult(heard("发送"));
        waitFor(() -> FloatWindowManager.getFloatWindowSync() == null);
        assertEquals("已发送。", shown(window));
        assertTrue(LVTTMProcessWechatSms.getInstance().getMessageBeans().isEmpty());
    }

    /** A WeChat text that opens with "[" but holds no "]" is queued like any other text. */
    @Test
    public void wechatTextOpeningWithABracketIsQueued() {
        Locale.setDefault(Locale.CHINA);
        Settings.saveEnableBroadcastWechatMessageScenes(1);
        NotificationCollectorService collector = Robolectric.buildService(NotificationCollectorService.class).create().get();
        Notification notification = new Notification.Builder(app, "msg").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setTicker("张三: [笑 晚上见").setContentTitle("张三").setContentText("[笑 晚上见").build();
        collector.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 8, null,
                Process.myUid(), 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), null, 0L));
        assertEquals(1, LVTTMProcessWechatSms.getInstance().getMessageBeans().size());
    }

    /** The text of the window's last card. */
    private static String shown(RecognitionView window) {
        return window.answerList.get(window.answerList.size() - 1).optString("txt");
    }

    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList("results_recognition", new ArrayList<>(List.of(text)));
        return results;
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
