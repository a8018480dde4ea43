package com.lenovo.menu_assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lenovo.menu_assistant.bean.BleDeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import unnamed.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void trustedDevicesSurviveASaveAndReload() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Settings.saveTrustList(Arrays.asList(new BleDeviceData("耳机", "00:11:22:33:44:55"), new BleDeviceData("手表", "66:77:88:99:AA:BB")));
        List<BleDeviceData> devices = Settings.getTrustList();
        assertEquals(2, devices.size());
        assertEquals("手表", devices.get(1).getName());
        assertEquals("00:11:22:33:44:55", devices.get(0).getAddress());
    }

    @Test
    public void aliasIsCheckedAgainstTheSavedHandsFreeCommand() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        assertEquals(-1, Settings.isAliasAvailable(" "));
        Settings.saveTTMAlias("小天你好");
        assertEquals(0, Settings.isAliasAvailable("小天你好"));
        assertEquals(1, Settings.isAliasAvailable("你好小天"));
    }

    @Test
    public void aSettingsScreenSwitchIsWhatTheFacadeReads() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.lenovo.setting.scenario_report_enabled", true).commit();
        assertTrue(Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_enabled"));
    }
}
