package com.lenovo.menu_assistant.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.HotSkillsWidgetUpdater;

/**
 * The periodic work that HotSkillScheduler runs every 3 hours: puts a fresh pick of hot commands
 * on every hot-skills widget.
 */
public class WidgetHotUpdateWorker extends Worker {

    public WidgetHotUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, HotSkillsWidget.class));
        HotSkillsWidgetUpdater.updateAllWidgets(context, ids, manager);
        return Result.success();
    }
}
