/*
 * Mirrors the on/off wakeup state of a separate trigger app. A provider query stores the state in
 * mIsWakeupEnabled, persists it to preferences and posts it to triggerEnableMonitor for the UI. An
 * observer on the wakeup_state URI repeats that query on every change. Toggling sends only a start
 * or stop broadcast to the app's receiver, and local state changes only when a later query reads
 * it back. isWakeupEnabled returns the persisted value rather than querying.
 */
package com.lenovo.levoice.trigger;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.provider.XTTriggerContentProvider;

import java.io.File;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.MutableListLiveData;
import unnamed.PrefsUtil;

public class XiaoTianTrigger {
    /**
     * Receives a value after every successful query and whenever isWakeupEnabled re-reads the
     * preference.
     */
    public MutableListLiveData<Boolean> triggerEnableMonitor = new MutableListLiveData<>();//唤醒开关状态UI更新监听器
    //唤醒开启
    private static final String ACTION_TRIGGER_START = "com.lenovo.xiaotian.trigger.ACTION_TRIGGER_START";
    //唤醒关闭
    private static final String ACTION_TRIGGER_STOP = "com.lenovo.xiaotian.trigger.ACTION_TRIGGER_STOP";
    private static final String TAG = "XiaoTianTrigger";

    /**
     * Volatile because the observer callback writes it from a thread other than the readers.
     */
    private volatile boolean mIsWakeupEnabled;
    private final String CONTENT_URI = "content://com.lenovo.xiaotian.trigger.provider" +
            File.separator + "wakeup_state";

    private int triggerState;
    private ContentObserver mObserver;

    /**
     * Only broadcasts; mIsWakeupEnabled stays unchanged until the provider reports the new state.
     */
    public void doChange(Context context, boolean isChecked){
        if (isChecked) {
            start(context);
        } else {
            stop(context);
        }
    }

    private void start( Context context) {
        sendTriggerBroadcast(context, ACTION_TRIGGER_START);
        Log.i(TAG, "start: ");
    }

    private void stop(Context context) {
        sendTriggerBroadcast(context, ACTION_TRIGGER_STOP);
        Log.i(TAG, "stop: ");
    }

    private void sendTriggerBroadcast(Context context, String action) {
        try {
            // The explicit component means only the trigger app's receiver gets the intent. Any
            // exception is printed and swallowed, so callers get no failure signal.
            Intent intent = AgentUtils.createActionIntent(action, -200);
            intent.setComponent(new ComponentName("com.lenovo.xiaotian.trigger",
                    "com.lenovo.xiaotian.trigger.TriggerActionReceiver"));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isSupportWakeup already runs a query, so a supported init queries twice before the observer
     * is registered.
     */
    public void init(Context context) {
        if (!isSupportWakeup(context)) {
            return;
        }
        queryTriggerState(context);
        registerObserver(context);
    }

    public void release(Context context) {
        if (mObserver != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * Unlike SvaTrigger, the query runs directly in the callback rather than on an executor.
     */
    private void registerObserver(Context context) {
        mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                queryTriggerState(context);
            }
        };
        try {
            context.getContentResolver().registerContentObserver(
                    Uri.parse(CONTENT_URI), true, mObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Range")
    private void queryTriggerState(Context context) {
        if (context != null) {
            try {
                int state = 0;
                Uri uri = XTTriggerContentProvider.CONTENT_URI;
                Cursor cursor = context.getContentResolver().query(uri, null, "name =?",
                        new String[]{"trigger_state"}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        state = cursor.getInt(cursor.getColumnIndex("trigger_state"));
                    }
                    cursor.close();
                }
                mIsWakeupEnabled = (state == 1);
                //唤醒状态持久化
                PrefsUtil.putBoolean(context, "trigger_state", mIsWakeupEnabled);
                triggerEnableMonitor.postValue(mIsWakeupEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Default false when never written; overwrites the in-memory flag with the stored value.
     */
    public boolean isWakeupEnabled() {
        mIsWakeupEnabled = PrefsUtil.getBoolean(AppContext.getContext(), "trigger_state", false);
        triggerEnableMonitor.setValue(mIsWakeupEnabled);
        return mIsWakeupEnabled;
    }

    /**
     * In-memory value only; no preference or provider read.
     */
    public boolean isOn() {
        return mIsWakeupEnabled;
    }

    /**
     * True only when the package is installed, but the state query runs either way, so a missing
     * package still persists and posts a value.
     */
    public boolean isSupportWakeup(Context context) {
        boolean serviceState = false;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo("com.lenovo.xiaotian.trigger", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        queryTriggerState(context);
        if (pi != null) {
            serviceState = true;
        }
        return serviceState;
    }

    private XiaoTianTrigger() {
    }

    public static final class InstanceHolder {
        public static final XiaoTianTrigger INSTANCE = new XiaoTianTrigger();

        private InstanceHolder() {}
    }

    public static XiaoTianTrigger getInstance() {
        return XiaoTianTrigger.InstanceHolder.INSTANCE;
    }
}
