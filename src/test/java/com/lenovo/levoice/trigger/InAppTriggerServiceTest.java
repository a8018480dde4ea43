package com.lenovo.levoice.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.levoice.tfltrigger.TFLiteTrigger;
import com.lenovo.levoice.tfltrigger.common.Constants;
import com.lenovo.levoice.tfltrigger.interfaces.IDecodeListener;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TestApp;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.MainControl;
import unnamed.PrefsUtil;

/** The in-app wake-word service starts listening when enabled, reports it, and obeys its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class InAppTriggerServiceTest {

    /** The enabled state is cached in a static field that outlives the test: leave it off for the next tests. */
    @After
    public void tearDown() {
        InAppTriggerService.setEnabled(RuntimeEnvironment.getApplication(), false);
        // The chat that the wake word opens listens: its listening ends with the test, or its recognizer's error reaches
        // it in a later test, where it speaks its retry prompt and leaves MainViewModel's static ttsPlaying set (and a
        // later chat ignores the taps on its cards while "busy")
        AsrNluManager.INIT.stopListening("user_cancel");
        shadowOf(MainControl.getInstance().workHandler.getLooper()).idle();
    }

    @Test
    public void enabledServiceListensUntilDisabledAndStopped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InAppTriggerService.setEnabled(app, true);
        ServiceController<InAppTriggerService> controller = Robolectric.buildService(InAppTriggerService.class).create();
        assertTrue(InAppTrigger.getInstance().isRunning());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

        InAppTriggerService.sendEnableActionBroadcast(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsUtil.getBoolean(app, "com.lenovo.setting.enable_in_app_trigger", true));
        controller.get().stop();
        assertFalse(InAppTrigger.getInstance().isRunning());
        controller.destroy();
    }

    @Test
    public void aStopPendingWhenTheServiceEndsDoesNotRestartTheTrigger() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InAppTriggerService.setEnabled(app, true);
        ServiceController<InAppTriggerService> controller = Robolectric.buildService(InAppTriggerService.class).create();
        // Straight to this service's receiver: the services of the other tests still receive the broadcast.
        BroadcastReceiver receiver = ReflectionHelpers.getField(controller.get(), "actionReceiver");
        receiver.onReceive(app, new Intent(InAppTriggerService.INTENT_FILTER_TRIGGER_ACTION)
                .putExtra(InAppTriggerService.INTENT_KEY_ACTION, InAppTriggerService.ACTION_STOP));
        controller.destroy();
        // The stop (and the restart after it) is due 20 s later: the ended service leaves it undone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(InAppTrigger.getInstance().isRunning());
    }

    @Test
    public void aDetectedWakeWordOpensTheAssistantListening() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InAppTriggerService.setEnabled(app, true);
        Robolectric.buildService(InAppTriggerService.class).create();
        assertTrue(InAppTrigger.getInstance().isRunning());
        // The detector's scores, which TF Lite cannot compute on this host.
        IDecodeListener detector = ReflectionHelpers.getField(TFLiteTrigger.getInstance(), "mDefaultListener");
        detector.onDecodingEvent(Constants.EVENT_DECODING_SCORE_CHANGED, 0.1f);
        detector.onDecodingEvent(Constants.EVENT_DECODING_SCORE_CHANGED, 0.9f);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InAppTrigger.getInstance().isRunning());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lenovo.menu_assistant.MainActivity", opened.getComponent().getClassName());
        // The chat that it opens listens (the switch is turned off first, so that the chat does not
        // start the wake word again on its own thread while the next tests run).
        InAppTriggerService.setEnabled(app, false);
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(chat.getString(R.string.auto_listen_default_speak_text), chat.chatView.statusText.getText().toString());
    }

    @Test
    public void startWithoutMicrophonePermissionAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        InAppTriggerService.setEnabled(app, true);
        Robolectric.buildService(InAppTriggerService.class).create();
        assertFalse(InAppTrigger.getInstance().isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
    }
}
