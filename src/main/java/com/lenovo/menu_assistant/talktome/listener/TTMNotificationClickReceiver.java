/*
 * Handles the broadcast sent when the persistent notification is clicked. It removes notification
 * 103, then asks the monitor wrapper to turn off the accessibility service if it is enabled, then
 * asks the service callback to stop the service. The steps after the removal need a non-null
 * wrapper, and the last step also needs a non-null callback. Any Exception thrown inside is
 * logged, not rethrown.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;

import unnamed.RomUtils;

/**
 * TTM常驻通知栏接收器，当点击通知栏时，发送该消息通知，收到消息后需取消顶部通知栏
 * 且需要关闭TTM辅助服务
 *
 */
public class TTMNotificationClickReceiver  extends BroadcastReceiver {

    private static final String TAG = "TTMNotifyClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // The action is compared ignoring case, and any other action does nothing.
            if(action.equalsIgnoreCase("com.lenovo.action.TTM_NOTIFICATION_CLICK")){
                Log.d(TAG, "onReceive: " + intent.getAction());
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    Log.i(TAG, "remove notification: ");
                    // Cancelling comes before the wrapper check, so the notification is removed
                    // even when no wrapper instance exists.
                    manager.cancel(103);//移除通知栏
                    LVTTMMonitorWrapper ttmMonitorWrapper = LVTTMMonitorWrapper.getInstance();
                    if(ttmMonitorWrapper == null){
                        return;
                    }

                    //如果打开了AS需要关闭
                    boolean isEnabledAccessibility = RomUtils.isAccessibilityServiceEnabled(context);
                    Log.d(TAG,"isEnabledAccessibility "+isEnabledAccessibility);
                    if( isEnabledAccessibility == true) {
                        ttmMonitorWrapper.disableAccessbility();
                    }

                    //关闭ttm 服务
                    LVTTMServiceCallBack serviceCallBack = ttmMonitorWrapper.getServiceCallBack();
                    if(serviceCallBack != null){
                        serviceCallBack.stopTTMService();
                    }
                }
            }
        }catch(Exception e)
        {
            Log.e(TAG,"onReceive error: "+e.getMessage());
        }
    }

}
