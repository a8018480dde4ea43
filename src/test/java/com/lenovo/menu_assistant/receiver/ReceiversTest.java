package com.lenovo.menu_assistant.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The manifest's receivers act on the broadcasts that the system and sister apps send. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bladeXReportTurnsTheTriggerSettingOnAndOff() {
        send(new Intent("com.android.intent.action.MANAGE_SOUND_TRIGGER_REPORT").putExtra("action", "open"));
        assertTrue(PrefsUtil.getBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", false));

        send(new Intent("com.android.intent.action.MANAGE_SOUND_TRIGGER_REPORT").putExtra("action", "stop").putExtra("isSuccess", true));
        assertFalse(PrefsUtil.getBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", true));
    }

    @Test
    public void failedBladeXOpenClearsTheSettingAndTellsTheUser() {
        PrefsUtil.putBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", true);
        send(new Intent("com.android.intent.action.MANAGE_SOUND_TRIGGER_REPORT").putExtra("action", "open").putExtra("isSuccess", false));
        assertFalse(PrefsUtil.getBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", true));
        assertEquals("唤醒功能暂时无法使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captionServiceBroadcastStoresTheCaptionState() {
        send(new Intent("com.lenovo.levoice.caption.service").putExtra("openCaption", true));
        assertTrue(PrefsUtil.getBoolean(context, "openCaption", false));
        send(new Intent("com.lenovo.levoice.caption.service"));
        assertFalse(PrefsUtil.getBoolean(context, "openCaption", true));
    }
}
