package com.lenovo.levoice.trigger;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppContext;
import unnamed.PrefsUtil;

/** An analytics event is built and stored, only when the user has allowed it. */
@RunWith(RobolectricTestRunner.class)
public class WakeWordAnalyticsTest {

    private List<Event> stored() {
        return AnalyticsTracker.getInstance().getSession().getEventDao().loadAll();
    }

    @Test
    public void switchEventIsStoredWithItsParametersOnlyWhenAllowed() {
        Context context = AppContext.get();
        PrefsUtil.putBoolean(context, "agreement_is_checkbox", true);
        Settings.saveEnableUserExperience(false);
        // The tracker's database lives as long as the process, so earlier tests' events may be there.
        int before = stored().size();
        InAppTriggerLogger.getInstance().clickSwitch(true);
        assertEquals(before, stored().size());

        Settings.saveEnableUserExperience(true);
        InAppTriggerLogger.getInstance().clickSwitch(true);
        List<Event> events = stored();
        assertEquals(before + 1, events.size());
        Event event = events.get(before);
        assertEquals("tflite_trigger", event.getCategory());
        assertEquals("click_switch", event.getAction());
        assertEquals("on", event.getParam().getKey(1));
        assertEquals("1", event.getParam().getValue(1));
    }
}
