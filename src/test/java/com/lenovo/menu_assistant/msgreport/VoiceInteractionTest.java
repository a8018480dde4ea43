package com.lenovo.menu_assistant.msgreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.widget.TextView;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.msgreport.settings.MsgReportSettingActivity;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.NotificationPermissionDialog;

/** The app as the phone's assistant: what a session opens, headset reports, the notification-access screens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent show(MainInteractionSessionService service, int invocationType) {
        VoiceInteractionSession session = service.onNewSession(null);
        Bundle args = new Bundle();
        args.putInt("invocation_type", invocationType);
        session.onShow(args, 0);
        return shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void sessionOpensTheScreenForEachInvocationType() {
        MainInteractionSessionService service = Robolectric.buildService(MainInteractionSessionService.class).create().get();

        Intent power = show(service, 6);
        assertEquals(CompanionActivity.class.getName(), power.getComponent().getClassName());
        assertEquals("com.lenovo.levoice.action.VOICE_POWER_WAKEUP", power.getAction());
        Intent gesture = show(service, 1);
        assertEquals(MainActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("com.lenovo.levoice.action.GESTURE_WEAK_UP", gesture.getAction());
        assertEquals("android.speech.action.HOME_LONG_PRESS", show(service, 5).getAction());
        assertEquals("com.lenovo.levoice.action.VOICE_RECOGNIZE", show(service, 0).getAction());
    }

    @Test
    public void sessionShownWithoutArgumentsOpensVoiceRecognition() {
        MainInteractionSessionService service = Robolectric.buildService(MainInteractionSessionService.class).create().get();
        service.onNewSession(null).onShow(null, 0);
        assertEquals("com.lenovo.levoice.action.VOICE_RECOGNIZE", shadowOf(service).getNextStartedActivity().getAction());
    }

    @Test
    public void interactionServiceReportsHeadsetPlugInTheApp() {
        Robolectric.buildService(LeVoiceInteractionService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.lenovo.levoice.action.chitchat.HEADSET_CONNECTED", sent.get(sent.size() - 1).getAction());

        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.lenovo.levoice.action.chitchat.HEADSET_DISCONNECTED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void notificationAccessRequestOpensGuideAndSettings() {
        RequestNotificationActivity request = Robolectric.buildActivity(RequestNotificationActivity.class).setup().get();
        NotificationPermissionDialog dialog = (NotificationPermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.guideButton.performClick();
        Intent guide = shadowOf(request).getNextStartedActivityForResult().intent;
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        PermissionGuideActivity guideScreen = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        TextView title = guideScreen.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_back_layout_txt_title);
        assertEquals(guideScreen.getString(R.string.com_read_message_permission), title.getText().toString());

        dialog.openButton.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(request).getNextStartedActivity().getAction());
        assertTrue(request.isFinishing());

        // The user allows the access in the system settings: the system connects the listener, which turns the report on.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.setNotificationListenerAccessGranted(new ComponentName(app, MsgCollectionService.class), true);
        Robolectric.buildService(MsgCollectionService.class).create().get().onListenerConnected();
        assertTrue(Settings.isEnableWechatMsgReport());
    }

    @Test
    public void turningReportOnWithoutAccessAsksForIt() {
        Settings.saveEnableWechatMsgReport(false);
        MsgReportSettingActivity settings = Robolectric.buildActivity(MsgReportSettingActivity.class).setup().get();
        settings.viewModel.reportEnabled.setValue(true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof NotificationPermissionDialog && dialog.isShowing());
    }
}
