package com.lenovo.menu_assistant.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.HotSkillsWidgetUpdater;

/** The home-screen widgets show commands from the widget data on update, and their taps open what they name. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void hotSkillsWidgetShowsFourCommands() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        int id = shadow.createWidget(HotSkillsWidget.class, R.layout.hot_skills_widget);
        HotSkillsWidgetUpdater.updateAllWidgets(context, new int[]{id}, manager);
        View view = shadow.getViewFor(id);
        for (int itemId : new int[]{R.id.hot_skill_1, R.id.hot_skill_2, R.id.hot_skill_3, R.id.hot_skill_4}) {
            assertFalse(((TextView) view.findViewById(itemId)).getText().toString().isEmpty());
        }
    }

    @Test
    public void toolkitWidgetMicOpensTheMainChatAndItsScannerTheScanner() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName scanner = new ComponentName("com.syteza.camera", "com.syteza.camera.SmartScannerActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(scanner, new IntentFilter("com.syteza.camera.smartscanner.capture"));
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(AIToolkitWidget.class, R.layout.table_layout);
        // The home screen shows what the widget pushes to its provider (the shadow does not route a provider's update).
        View view = AIToolkitWidget.widgetViews.apply(context, new FrameLayout(context));
        // A phone widget without size options takes the cross variant, which hides the large-left guide icon.
        assertEquals(View.GONE, view.findViewById(R.id.guide_icon_1).getVisibility());

        view.findViewById(R.id.mic_background).performClick();
        Intent mic = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mic.getComponent().getClassName());
        assertEquals("WIDGET_MIC_CLICK_ACTION", mic.getAction());
        view.findViewById(R.id.scanner_background).performClick();
        assertEquals("com.syteza.camera.smartscanner.capture", shadowOf((Application) context).getNextStartedActivity().getAction());
    }
}
