package com.lenovo.menu_assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lenovo.menu_assistant.R;
import com.syteza.cloud.util.XUIConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PolicyServerStandIn;
import unnamed.AppUtil;

/**
 * The update check as the program runs it (alarm, receiver, policy cloud stand-in): no update, an
 * update offered (its dialog, the download and the install), and a release whose checksum fails.
 * Settings outlive a test here (AppContext keeps the first test's application), so each test
 * starts with no offered update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PolicyServerStandIn.start(XUIConfig.getInstance(app).getDomain());
        Settings.setUpdateVersion(null);
        Settings.setNeedShowUpdate(false);
        // FileProvider keeps each authority's roots for the process, from the earlier test that first shared a
        // file (ProvidersTest, MainActivityTest); this test's app has its own data directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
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
    public void offeredUpdateIsConfirmedInItsDialogThenDownloadedAndInstalled() throws Exception {
        PolicyServerStandIn.publish(AppUpdateUtil.AXUI_UPDATE_POLICY_ID, 6, release(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Boolean[] answer = new Boolean[1];
        AppUpdateUtil.checkAppUpdate(activity, true, hasUpdate -> {
            answer[0] = hasUpdate;
            if (hasUpdate) {
                AppUpdateUtil.showUpdateDialog(activity);
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals(Boolean.TRUE, answer[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog onMobileData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_update_message_non_wifi), shadowOf(onMobileData).getMessage().toString());
        onMobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new java.io.File(AppUpdateUtil.getDownloadFilePath()).length() == 4096);
    }

    @Test
    public void releaseWhoseChecksumDoesNotMatchIsNotOffered() throws Exception {
        PolicyServerStandIn.publish(AppUpdateUtil.AXUI_UPDATE_POLICY_ID, 7, release(), "0123456789abcdef0123456789abcdef");
        Boolean[] answer = new Boolean[1];
        AppUpdateUtil.checkAppUpdate(app, true, hasUpdate -> answer[0] = hasUpdate);
        waitFor(() -> ShadowLog.getLogsForTag("AppUpdateUtil").stream().anyMatch(l -> l.msg.startsWith("xui error: 6002")));
        assertTrue(ShadowLog.getLogsForTag("AppUpdateUtil").stream().anyMatch(l -> l.msg.startsWith("xui error: 6002")));
        assertNull(answer[0]);
        assertNull(Settings.getUpdateVersion().getTgtVername());
    }
}
