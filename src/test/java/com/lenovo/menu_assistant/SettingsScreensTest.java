package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zui.preference.PreferenceWithArrow;

/** The hands-free scenes settings screen saves the start modes chosen in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void zuiStartModeDialogSavesTheChosenModes() {
        TTMScenesSettingZUIActivity activity = Robolectric.buildActivity(TTMScenesSettingZUIActivity.class).setup().get();
        PreferenceWithArrow startMode = (PreferenceWithArrow) activity.findPreference("com.lenovo.setting.ttm_settings_start_mode");
        StartModePreferenceClickListener listener = new StartModePreferenceClickListener(activity, startMode);
        new ZuiStartModeChoiceListener(listener).onClick(null, 0, true);
        new ZuiStartModeChoiceListener(listener).onClick(null, 1, false);
        new ZuiStartModeConfirmListener(listener).onClick(new android.app.AlertDialog.Builder(activity).create(), 0);
        assertTrue(Settings.getTtmStartModeIsBluetooth());
        assertEquals(activity.getString(R.string.bluetooth_scenes), startMode.getSummary().toString());
    }

    @Test
    public void settingsScreenShowsItsEntriesAndOpensAbout() {
        SettingDetailZuiActivity activity = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        Preference about = activity.findPreference("com.lenovo.setting.about");
        assertTrue(about instanceof PreferenceWithArrow);
        assertNotNull(activity.findPreference("com.lenovo.setting.update"));

        activity.startActivity(about.getIntent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The build gives the app a version name; the test manifest has none.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "9.9";
        AboutActivity about2 = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((android.widget.TextView) about2.findViewById(R.id.version_no)).getText().toString().endsWith("9.9"));
    }
}
