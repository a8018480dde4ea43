/*
 * Tracks whether a sound-trigger companion app is installed and what state its first stored sound
 * model reports, and launches or signals that app. Support is detected once by resolving the app's
 * main activity, and the result is cached along with a template launch intent that callers receive
 * only as copies. init reads the model state from a content provider and registers an observer
 * that re-reads it on the disk-I/O executor whenever the sound_model URI changes. On a fresh
 * install it also broadcasts a state-sync request. On/off changes are sent as broadcasts, and
 * mTriggerState is written only by init and by the observer.
 */
package com.lenovo.levoice.trigger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.provider.SimpleSoundModel;
import com.lenovo.levoice.trigger.provider.SoundModelTable;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.AppUtils;

import java.io.File;
import java.util.List;

import unnamed.AppExecutors;
import unnamed.RomUtils;

public class SvaTrigger {
    private static final String TAG = SvaTrigger.class.getSimpleName();
    private static final String CONTENT_URI = "content://com.lenovo.menu_assistant.trigger.provider" +
            File.separator + "sound_model";
    public static final String TRIGGER_PKG_NAME = "com.lenovo.levoice.trigger";
    public static final String TRIGGER_MTK_PKG_NAME = "com.lenovo.levoice.trigger.mtk";
    private static final String TRIGGER_MAIN_ACTIVITY =
            "com.lenovo.levoice.trigger.MainActivity";
    private static final String ACTION_SYNC_STATE =
            "com.lenovo.levoice.trigger.action.SYNC_STATE";

    /**
     * Tri-state cache: null until getLaunchIntent first resolves the activity, then true or false
     * for the rest of the process, so installing or removing the app later is not seen.
     */
    private Boolean mIsTriggerSupported = null;
    /**
     * Template kept only when the activity resolved; getLaunchIntent returns copies so flags added
     * by callers never accumulate on it.
     */
    private Intent mCachedIntent;
    // 0: off, 1: on, -1: unfinished training
    private volatile int mTriggerState = 0;
    private ContentObserver mObserver;
    /**
     * Updated only when at least one model exists, so it keeps its previous value if the table
     * later becomes empty.
     */
    private String mTriggerName;

    /**
     * False whenever the feature is unsupported, even if mTriggerState still holds -1 from an
     * earlier query.
     */
    public boolean hasUnfinishedTraining(Context context){
        return isEnableSTFeature(context) && mTriggerState == -1;
    }

    /**
     * Must run before isTriggerOn or hasUnfinishedTraining report anything but off; when the
     * activity does not resolve, no state is read and no observer is registered.
     */
    public void init(Context context) {
        if (isEnableSTFeature(context)) {
            mTriggerState = queryTriggerState(context);
            registerObserver(context);
            restoreStateIfDataCleared(context);
        }
    }

    /**
     * The first call resolves the package through getLaunchIntent, which also fills
     * mIsTriggerSupported; later calls return the cached flag.
     */
    public boolean isEnableSTFeature(Context context) {
        if (mIsTriggerSupported == null) {
            return getLaunchIntent(context) != null;
        } else {
            return mIsTriggerSupported;
        }
    }

    public boolean isTriggerOn(Context context) {
        return isEnableSTFeature(context) && mTriggerState == 1;
    }

    public void startGuideTrigger(Activity activity) {
        Intent intent = new Intent("com.trigger.action.BOOT_WIZARD");
        activity.startActivity(intent);
    }

    /**
     * Each vararg flag is added to a fresh copy of the template. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK or startActivity throws. The intro-done preference is written on the
     * calling thread after the launch.
     */
    public void startTriggerActivity(Context context, int... flags) {
        if (context == null) {
            Log.e(TAG, "invalid context");
            return;
        }
        Intent intent = getLaunchIntent(context);
        if (intent == null) {
            Log.e(TAG, "no sva trigger launch intent");
            return;
        }
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        DataPersistence.setBooleanData("com.lenovo.setting.sound_trigger_intro_done", true);
    }

    /**
     * Requires an Activity because only activities receive results; unlike startTriggerActivity it
     * adds no NEW_TASK flag and writes the intro-done preference on the disk-I/O executor.
     */
    public void startTriggerActivityForResult(Context context, int requestCode, int... flags) {
        if (!(context instanceof Activity)) {
            Log.e(TAG, "invalid context");
            return;
        }
        Intent intent = getLaunchIntent(context);
        if (intent == null) {
            Log.e(TAG, "no sva trigger launch intent");
            return;
        }
        for (int flag : flags) {
            intent.addFlags(flag);
        }
        Activity activity = ((Activity) context);
        activity.startActivityForResult(intent, requestCode);
        AppExecutors.getInstance().getDiskIO().execute(()->{
            DataPersistence.setBooleanData("com.lenovo.setting.sound_trigger_intro_done", true);
        });
    }

    /**
     * No-op when init never registered an observer, for example when the feature is unsupported.
     */
    public void unregisterObserver(Context context) {
        if (mObserver != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * A missing setting defaults to 0, so this is false until the setting is written as 1.
     */
    public boolean hasRecordWord(Context context) {
        return Settings.System.getInt(
                context.getContentResolver(), "has_record_wakeup_word", 0) == 1;
    }

    public String getTriggerName() {
        return mTriggerName;
    }

    /**
     * mTriggerState is not touched here; it is re-read only when the observer fires.
     */
    public void changeTriggerState(Context context, boolean enabled) {
        Intent intent = new Intent(ACTION_SYNC_STATE);
        // 1 turns the trigger on, 0 turns it off. The broadcast targets the trigger package.
        intent.setPackage(RomUtils.hasVoiceTrigger() ? TRIGGER_MTK_PKG_NAME : TRIGGER_PKG_NAME);
        intent.putExtra("switch_trigger_state",
                enabled ? 1 : 0);
        context.sendBroadcast(intent);
    }

    /**
     * A null selection deletes every row under the sound_model URI.
     */
    public void clearPendingTrainingModel(Context context) {
        Uri uri = Uri.parse(CONTENT_URI);
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, null, null);
    }

    /**
     * Only the first model counts. Example: models [{status -1, name "a"}] give state -1, so
     * hasUnfinishedTraining becomes true; an empty table gives 0 (off).
     */
    private int queryTriggerState(Context context) {
        List<SimpleSoundModel> models = SoundModelTable.getAllModels(context);
        int state = 0;
        if (!models.isEmpty()) {
            state = models.get(0).status;
            mTriggerName = models.get(0).name;
        }
        return state;
    }

    private void registerObserver(Context context) {
        // With a null handler there is no looper to post to, so the provider query is handed to
        // the disk-I/O executor rather than run in the callback.
        mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                AppExecutors.getInstance().getDiskIO().execute(()-> {
                    mTriggerState = queryTriggerState(context);
                    Log.i(TAG, "trigger state changed: on " + mTriggerState);
                });
            }
        };
        try {
            // notifyForDescendants is true, so changes to child URIs also fire. A failure is only
            // printed, and mObserver stays set.
            context.getContentResolver().registerContentObserver(
                    Uri.parse(CONTENT_URI), true, mObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike changeTriggerState, this broadcast carries no state extra.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the trigger app even if it is in the stopped
     * state.
     */
    private void restoreStateIfDataCleared(Context context) {
        if (!AppUtils.isFreshInstall()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_SYNC_STATE);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(RomUtils.hasVoiceTrigger() ? TRIGGER_MTK_PKG_NAME : TRIGGER_PKG_NAME);
        context.sendBroadcast(intent);
        Log.i(TAG, "restoreStateIfDataCleared broadcast is sent");
    }

    /**
     * The package comes from RomUtils.hasVoiceTrigger(), and only that package's MainActivity is
     * checked.
     */
    private Intent getLaunchIntent(Context context) {
        if (mIsTriggerSupported == null) {
            Intent intent = new Intent();
            PackageManager pm = context.getPackageManager();
            String packageName = RomUtils.hasVoiceTrigger() ?
                    TRIGGER_MTK_PKG_NAME : TRIGGER_PKG_NAME;
            intent.setComponent(new ComponentName(packageName, TRIGGER_MAIN_ACTIVITY));
            // query whether the package is available or not
            List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
            if (info == null || info.isEmpty()) {
                mIsTriggerSupported = false;
                mCachedIntent = null;
            } else {
                // Clears the flags so the cached template starts with none.
                intent.setFlags(0);
                mIsTriggerSupported = true;
                mCachedIntent = intent;
            }
        }
        if (mCachedIntent == null) {
            return null;
        }
        return new Intent(mCachedIntent);
    }

    /**
     * The holder class creates the single instance lazily and thread-safely through class
     * initialization on the first getInstance.
     */
    private SvaTrigger() {}

    public static final class InstanceHolder {
        public static final SvaTrigger INSTANCE = new SvaTrigger();

        private InstanceHolder() {}
    }

    public static SvaTrigger getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
