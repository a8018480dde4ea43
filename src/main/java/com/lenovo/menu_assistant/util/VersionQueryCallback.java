/*
 * Collects the agent's reply to a version query: the result bundle's leVoice_version goes into
 * version[0], then isDone[0] is set and threads waiting on AppUtils.syncLock are woken. An
 * unsupported action only sets the flag and wakes them, leaving version[0] untouched.
 */
package com.lenovo.menu_assistant.util;

import android.os.Bundle;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;

public class VersionQueryCallback implements AgentOperationUtils.ActionCallback {
    public final boolean[] isDone;
    public final int[] version;
    public VersionQueryCallback(boolean[] isDone, int[] version) {
        this.isDone = isDone;
        this.version = version;
    }

    @Override
    public void actionResultCallBack(Action action, int acquireResult) {
        Log.d("AppUtils", "action: " + action.toString() + " result: " + acquireResult);
        Bundle result = action.getBundle();
        if(result != null) {
            // A bundle without the key yields -1, the same value the caller uses for no answer; a
            // null bundle leaves the caller's initial value in place.
            version[0] = result.getInt("leVoice_version", -1);
            Log.i("AppUtils", "oldversion: " + version[0]);
        }
        isDone[0] = true;
        synchronized (AppUtils.syncLock) {
            AppUtils.syncLock.notifyAll();
        }
    }

    @Override
    public void isSupportAction(boolean isSupport) {
        Log.d("AppUtils", "isSupport: " + isSupport);
        if(!isSupport) {
            isDone[0] = true;
            synchronized (AppUtils.syncLock) {
                AppUtils.syncLock.notifyAll();
            }
        }
    }
}
