package com.lenovo.menu_assistant.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void aliasIsCheckedAgainstTheSavedHandsFreeCommand() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        assertEquals(-1, Settings.isAliasAvailable(" "));
        Settings.saveTTMAlias("小天你好");
        assertEquals(0, Settings.isAliasAvailable("小天你好"));
        assertEquals(1, Settings.isAliasAvailable("你好小天"));
    }
}
