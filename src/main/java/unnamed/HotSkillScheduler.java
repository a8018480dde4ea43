/*
 * Registers or removes a background job that runs WidgetHotUpdateWorker every three hours through
 * WorkManager, always using the application context.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lenovo.menu_assistant.widget.WidgetHotUpdateWorker;

import java.util.concurrent.TimeUnit;

public class HotSkillScheduler {
    private static final String WORK_TAG = "HotSkillWorker";

    public static void cancel(Context context) {
        // Cancel by tag rather than unique name
        WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag(WORK_TAG);
    }

    /**
     * All work carrying the tag is cancelled first, then the request is enqueued under the unique
     * name HotSkillWorker with REPLACE, so repeated calls leave a single schedule in place.
     */
    public static void schedule(Context context) {
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());

        // Cancel existing works with the same tag
        workManager.cancelAllWorkByTag(WORK_TAG);

        // Schedule new periodic work
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                    WidgetHotUpdateWorker.class,
                    3,
                    TimeUnit.HOURS
        ).addTag(WORK_TAG).build();
        workManager.enqueueUniquePeriodicWork("HotSkillWorker", ExistingPeriodicWorkPolicy.REPLACE, request);
    }
}
