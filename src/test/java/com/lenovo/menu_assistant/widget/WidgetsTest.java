package com.lenovo.menu_assistant.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.HotSkillsWidgetUpdater;

/** The home-screen widgets show commands from the widget data on update. */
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
}
