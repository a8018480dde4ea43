package com.lenovo.menu_assistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

/**
 * The app under test, as a device without the sister apps (agent, desktop widgets, weather centre) runs it:
 * Robolectric would otherwise "connect" a bind to any component with a null binder, where a device refuses the bind.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        for (ComponentName sisterService : new ComponentName[] {
                new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"),
                new ComponentName("com.motorola.mobiledesktop", "com.motorola.mobiledesktop.XiaoTianCards.MyWidgetsService"),
                new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.WidgetDataService")}) {
            shadowOf(this).declareComponentUnbindable(sisterService);
        }
        super.onCreate();
    }
}
