package com.lenovo.menu_assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.syteza.cloud.util.XUIConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.PolicyServerStandIn;
import unnamed.AppUtil;

/**
 * The update check as the program runs it (alarm, receiver, policy cloud stand-in), and the
 * download and install of an offered update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PolicyServerStandIn.start(XUIConfig.getInstance(app).getDomain());
    }

    @After
    public void tearDown() {
        PolicyServerStandIn.stop();
    }

    private String release() throws Exception {
        String apk = PolicyServerStandIn.publishFile("/apk/levoice.apk", new byte[4096]);
        JSONObject devices = new JSONObject().put("device_v2", Build.MANUFACTURER + "_" + Build.DEVICE)
                .put("android_os", new JSONArray().put(Build.VERSION.SDK_INT))
                .put("agent_ver_min", -1).put("agent_ver_max", 1000);
        return new JSONArray().put(new JSONObject().put("tgt_devices", devices)
                .put("tgt_version", String.valueOf(AppUtil.getVersionCode(app) + 1)).put("tgt_vername", "9.9.9")
                .put("tgt_des", "修复了一些问题").put("tgt_force", 0).put("tgt_url", apk).put("tgt_size", 4096)).toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void scheduledCheckKeepsTheOfferedUpdate() throws Exception {
        PolicyServerStandIn.publish(AppUpdateUtil.AXUI_UPDATE_POLICY_ID, 5, release(), null);
        AppUpdateUtil.scheduleUpdateCheck(app);
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        waitFor(Settings::getNeedShowUpdate);
        assertEquals("9.9.9", Settings.getUpdateVersion().getTgtVername());
    }

    @Test
    public void askedCheckAnswersNoUpdateWhenNothingIsNewer() throws Exception {
        PolicyServerStandIn.publish(AppUpdateUtil.AXUI_UPDATE_POLICY_ID, 0, "[]", null);
        Boolean[] answer = new Boolean[1];
        AppUpdateUtil.checkAppUpdate(app, true, hasUpdate -> answer[0] = hasUpdate);
        waitFor(() -> answer[0] != null);
        assertEquals(Boolean.FALSE, answer[0]);
    }

    @Test
    public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
        PolicyServerStandIn.publish(AppUpdateUtil.AXUI_UPDATE_POLICY_ID, 6, release(), null);
        Boolean[] answer = new Boolean[1];
        AppUpdateUtil.checkAppUpdate(app, true, hasUpdate -> answer[0] = hasUpdate);
        waitFor(() -> answer[0] != null);
        assertEquals(Boolean.TRUE, answer[0]);
        AppUpdateUtil.downloadUpdate(app);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new java.io.File(AppUpdateUtil.getDownloadFilePath()).length() == 4096);
    }
}
