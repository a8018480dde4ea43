package com.lenovo.levoice.trigger;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.PrefsUtil;

/** An analytics event is built and stored, only when the user has allowed it. */
@RunWith(RobolectricTestRunner.class)
public class WakeWordAnalyticsTest {

    private List<Event> stored() {
        return AnalyticsTracker.getInstance().getSession().getEventDao().loadAll();
    }

    @Test
    public void switchEventIsStoredWithItsParametersOnlyWhenAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putBoolean(context, "agreement_is_checkbox", true);
        InAppTriggerLogger.getInstance().clickSwitch(true);
        assertEquals(0, stored().size());

        Settings.saveEnableUserExperience(true);
        InAppTriggerLogger.getInstance().clickSwitch(true);
        List<Event> events = stored();
        assertEquals(1, events.size());
        assertEquals("tflite_trigger", events.get(0).getCategory());
        assertEquals("click_switch", events.get(0).getAction());
        assertEquals("on", events.get(0).getParam().getKey(1));
        assertEquals("1", events.get(0).getParam().getValue(1));
    }
}
