package com.lenovo.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings.Secure;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import unnamed.AppContext;
import unnamed.PrefsUtil;

/** An event that EventData builds carries the common fields in param1 and its own in param2, and is stored. */
@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    @Test
    public void answerRatingIsStoredWithTheCommonAndItsOwnFields() {
        Context context = AppContext.get();
        PrefsUtil.putBoolean(context, "agreement_is_checkbox", true);
        Settings.saveEnableUserExperience(true);
        Secure.putString(context.getContentResolver(), Secure.ANDROID_ID, "a1b2");

        AvatarHelper.trackEvent(EventData.CATEGORY.User_click, "Answer_like", EventData.Param.answerLike("chat", "1"));

        List<Event> events = AnalyticsTracker.getInstance().getSession().getEventDao().loadAll();
        Event event = events.get(events.size() - 1);
        assertEquals("Answer_like", event.getAction());
        assertEquals("param1", event.getParam().getKey(1));
        assertTrue(Arrays.asList(event.getParam().getValue(1).split(" ")).contains("OAID=a1b2"));
        assertEquals("param2", event.getParam().getKey(2));
        List<String> own = Arrays.asList(event.getParam().getValue(2).split(" "));
        assertTrue(own.contains("source=chat") && own.contains("state=1") && own.size() == 2);
    }
}
