/*
 * Home-screen widget provider that hands redraws to HotSkillsWidgetUpdater and tracks when widgets
 * are added or removed. onUpdate passes every requested widget id to the updater. onDeleted
 * cancels HotSkillScheduler once WidgetHelper reports that no widget is left. onDeleted and
 * onEnabled both record an "Ass_add_status" event, with false and true respectively. The remaining
 * callbacks only call super.
 */
package com.lenovo.menu_assistant.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.HotSkillScheduler;
import unnamed.HotSkillsWidgetUpdater;
import unnamed.WidgetHelper;

public class HotSkillsWidget extends AppWidgetProvider {
    public final String tag = "HotSkillsWidget";

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // All ids in this broadcast are refreshed in one call with the shared manager.
        HotSkillsWidgetUpdater.updateAllWidgets(context, appWidgetIds, appWidgetManager);
        Log.i("HotSkillsWidget", "hotProvider updateAllWidget");
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // The scheduler is cancelled only when WidgetHelper reports no widget added, so deleting
        // one of several keeps it running.
        if (!WidgetHelper.isWidgetAdded(context)) {
            HotSkillScheduler.cancel(context);
        }
        // Logged on every delete, while onEnabled fires only for the first instance added, so the
        // two counts need not match.
        AvatarHelper.trackEvent("Status", "Ass_add_status", EventData.Param.widgetAddOrRemove(false));
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AvatarHelper.trackEvent("Status", "Ass_add_status", EventData.Param.widgetAddOrRemove(true));
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
}
