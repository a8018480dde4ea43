/*
 * Wakes a thread waiting on AppUtils.syncLock once the agent answers an action. A result always
 * sets the shared isDone[0] flag, while a support check sets it only when the action is
 * unsupported.
 */
package com.lenovo.menu_assistant.util;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;

public class ActionResultCallback implements AgentOperationUtils.ActionCallback {
    /**
     * One-element array shared with the waiting caller, so this callback can set the flag that the
     * caller checks.
     */
    public final boolean[] isDone;
    public ActionResultCallback(boolean[] isDone) {
        this.isDone = isDone;
    }

    @Override
    public void actionResultCallBack(Action action, int acquireResult) {
        Log.d("AppUtils", "action: " + action.toString() + " result: " + acquireResult);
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
