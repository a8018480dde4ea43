package com.lenovo.menu_assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lenovo.menu_assistant.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free-form window entry hands its launch on to the chat in a task of its own and closes. */
@RunWith(RobolectricTestRunner.class)
public class SupportFreeFormModeActivityTest {

    @Test
    public void aLaunchGoesOnToTheChat() {
        Intent launch = new Intent("com.lenovo.levoice.action.TRIGGER_SVA").putExtra("query", "打开WIFI");
        SupportFreeFormModeActivity entry = Robolectric.buildActivity(SupportFreeFormModeActivity.class, launch).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("打开WIFI", next.getStringExtra("query"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(entry.isFinishing());
    }
}
