/*
 * Gathers static device-state helpers that each take a Context and query one system service or the
 * asset manager. All but isTopApp catch every exception and fall back to a fixed result of false,
 * 0 or null, so a fallback cannot be told apart from a real answer. isTopApp lets failures
 * propagate.
 */
package com.lenovo.menu_assistant.base.fc_util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lenovo.lasf.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.TreeMap;

public class MiscUtils {
    private static final String TAG = "MiscUtils";

    /**
     * Copies the asset file fileName to the path outputFile. Returns false when the asset cannot
     * be read or the file cannot be written whole.
     */
    public static boolean copyAssertFile(Context context, String fileName, String outputFile) {
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open(fileName);
            myOutput = new FileOutputStream(outputFile);
            // A 4 MiB buffer, 4,194,304 bytes, is allocated on each call.
            int size = 1024 * 1024 * 4;
            byte[] buffer = new byte[size];
            int length;
            // Loops until read returns -1 at the end of the asset; a 10 MiB asset takes at least
            // three passes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            // Each stream closes in its own try, so a failure closing the output still lets the
            // input close.
            try {
                if (myOutput != null) myOutput.close();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            try {
                if (myInput != null) myInput.close();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    public static int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // A missing setting or failed read is swallowed and reported as 0, the same as a real
            // brightness of 0.
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return nowBrightnessValue;
    }

    public static boolean getScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getTopApp(Context context) {
        String actName = null;
        try {
            UsageStatsManager m = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // Looks back 1,000,000 ms, about 16.7 minutes, over daily buckets.
            List<UsageStats> stats = m.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 1000 * 1000, now);
            if (stats != null && stats.size() > 0) {
                TreeMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    // Keyed by last-used time, so entries with the same timestamp overwrite each
                    // other and the later one in the list wins.
                    runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!runningTask.isEmpty()) {
                    // lastKey is the largest timestamp, so this picks the most recently used
                    // package; an empty or null list leaves the result null.
                    actName = runningTask.get(runningTask.lastKey()).getPackageName();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return actName;
    }

    public static boolean isPhoneIdle(Context context) {
        boolean idle = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only CALL_STATE_IDLE gives true; any other state or a thrown exception gives false.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) idle = true;
            else idle = false;
        } catch (Exception ex) {
        }
        return idle;
    }

    public static boolean isTopApp(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to two tasks are fetched, but only the first is examined.
        List<ActivityManager.RunningTaskInfo> task_list = am.getRunningTasks(2);
        if (task_list.size() > 0) {
            ComponentName mTopActivity = task_list.get(0).baseActivity;
            // Compares the package of the task's base activity, ignoring case; a null pkg always
            // gives false.
            if (pkg != null && pkg.equalsIgnoreCase(mTopActivity.getPackageName())) {
                return true;
            }
        } else {
            Log.d(TAG, "RunningTasks is empty!");
        }
        return false;
    }

}
