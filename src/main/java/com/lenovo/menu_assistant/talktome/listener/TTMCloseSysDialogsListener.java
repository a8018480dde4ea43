/*
 * Lazily created singleton receiver for the close-system-dialogs broadcast. Only when the
 * broadcast's "reason" extra is exactly "dream" does it reset the monitor wrapper's activity state
 * and ask the service callback to cancel the current flow. Any other action or reason is only
 * logged.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;

/**
 * 用于监听系统ACTION_CLOSE_SYSTEM_DIALOGS广播内容事件
 */
public class TTMCloseSysDialogsListener extends BroadcastReceiver {

    private static final String TAG = "TTMCloseListener";
    private static TTMCloseSysDialogsListener instance;

    /**
     * The instance is checked twice, the second time under the class lock, so concurrent first
     * callers still share one object.
     */
    public static TTMCloseSysDialogsListener getInstance(){
        if(instance == null){
            synchronized(TTMCloseSysDialogsListener.class){
                if(instance == null){
                    Log.i(TAG,"create instance: ");
                    instance = new TTMCloseSysDialogsListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, " intent : "+intent.toString());
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            Log.d(TAG, "reason: " + reason);
            // The null check runs before the comparison, so a broadcast without a reason extra is
            // skipped instead of compared.
            if (reason != null && reason.equals("dream")) {
                LVTTMMonitorWrapper ttmMonitorWrapper = LVTTMMonitorWrapper.getInstance();
                if(ttmMonitorWrapper == null){
                    return;
                }
                LVTTMServiceCallBack serviceCallBack = ttmMonitorWrapper.getServiceCallBack();
                if (serviceCallBack != null) {
                    // The activity state is reset before the flow is cancelled, and neither step
                    // runs when the wrapper or its callback is null.
                    ttmMonitorWrapper.resetActivityState();
                    serviceCallBack.cancelCurrentFlow();
                }
            }
        }
    }
}
