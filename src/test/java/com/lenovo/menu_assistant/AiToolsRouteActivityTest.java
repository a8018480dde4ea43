package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The AI tools entry: its switch shows the entry row, which opens the chat's AI tools. */
@RunWith(RobolectricTestRunner.class)
public class AiToolsRouteActivityTest {

    @Test
    public void theSwitchShowsTheEntryThatOpensTheAiTools() {
        ShadowSystemProperties.override("persist.sys.lenovo_setup_privacy", "true");
        AiToolsRouteActivity route = Robolectric.buildActivity(AiToolsRouteActivity.class).setup().get();
        route.autoCheckSwitch.setChecked(true);
        assertEquals(View.VISIBLE, route.routeEntry.getVisibility());
        route.routeEntry.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.lenovo.levoice.action.AI_TOOLS", next.getAction());
        assertTrue(route.isFinishing());
    }
}
