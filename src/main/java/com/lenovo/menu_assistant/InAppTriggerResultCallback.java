/*
 * Logs, under the settings screen's tag, the result the agent reports for an action and whether it
 * supports that action; setInAppTriggerEnabledToAgent passes a new instance on each call.
 */
package com.lenovo.menu_assistant;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.util.AgentOperationUtils;

public class InAppTriggerResultCallback implements AgentOperationUtils.ActionCallback {
    @Override
    public void actionResultCallBack(Action action, int result) {
        Log.d(SettingDetailZuiActivity.TAG, "action: " + action.toString() + " result: " + result);
    }

    @Override
    public void isSupportAction(boolean isSupport) {
        Log.d(SettingDetailZuiActivity.TAG, "isSupport: " + isSupport);
    }
}
