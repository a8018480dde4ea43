/*
 * Process-wide singleton that holds call state for two call sources and can broadcast a debounced
 * action. Other code sets the Qq* and WeChat* flags and jump intents, and reads them back.
 * sendBroadcast stores an action and context, then (re)schedules a runnable 1000 ms later on the
 * handler, so only the last of several close calls fires. When the runnable runs, it first calls
 * reset to clear all call state, then sends an intent built from the stored action.
 * cancelBroadcast drops a pending send without touching state. The handler is created with new
 * Handler(), which binds to the Looper of the thread that first calls getInstance. That thread
 * must therefore have a Looper, and the runnable later runs on it.
 */
package com.lenovo.menu_assistant.talktome.beans;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import unnamed.AgentUtils;

/**
 * Class for QQ or WeChat call bean
 */
public class ThreeWayCallNotificationContainer {
    private static final String TAG = "ThreeWayCallContainer";
    /**
     * Extra key added to the broadcast intent, always with value 1.
     */
    public static final String ACTION_TYPE = "ACTION_TYPE";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ThreeWayCallNotificationContainer instance = null;

    private boolean inQqCalling;
    private boolean inQqProcess;
    private boolean inQqCallFloating;
    /**
     * Reset to 0 by reset; other values are whatever setQqCallingType stored.
     */
    private int qqCallingType = 0;
    private PendingIntent qqCallJumpIntent;

    private boolean inWeChatCalling;
    private boolean inWechatProcess;
    private boolean inWeChatCallFloating;
    private PendingIntent weChatCallJumpIntent;

    /**
     * Not cleared by reset. The collector service sets it to false in its onDestroy.
     */
    private boolean notificationEnable;
    /**
     * Last action and context passed to sendBroadcast, read later by the runnable. Both stay set
     * after the broadcast has been sent.
     */
    private String mAction;
    private Context mContext;
    private Handler mHandler;
    /**
     * Delayed task behind sendBroadcast. If the action is empty it returns before reset, so call
     * state is kept and nothing is sent.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (StringUtil.isEmpty(mAction)) {
                Log.w(TAG, "action is empty: ");
                return;
            }
            Log.i(TAG, "sendBroadcast: " + mAction);
            // State is cleared before sending, so this happens even when the context turns out to
            // be null.
            ThreeWayCallNotificationContainer.getInstance().reset();
            if (mContext != null){
                // The action and -200 are passed as-is to AgentUtils.createActionIntent.
                Intent intent = AgentUtils.createActionIntent(mAction, -200);
                intent.putExtra(ACTION_TYPE, 1);
                mContext.sendBroadcast(intent);
            } else {
                Log.w(TAG, "context is empty: ");
            }

        }
    };

    private ThreeWayCallNotificationContainer() {
        mHandler = new Handler();
    }

    /**
     * Returns the single instance, creating it under the class lock on first use.
     */
    public static ThreeWayCallNotificationContainer getInstance() {
        if (ThreeWayCallNotificationContainer.instance == null) {
            synchronized (ThreeWayCallNotificationContainer.class) {
                if (instance == null) {
                    Log.i(TAG, "create instance: ");
                    instance = new ThreeWayCallNotificationContainer();
                }
            }
        }
        return instance;
    }

    /**
     * Removes a pending broadcast if one is queued. Flags, mAction and mContext are left
     * unchanged.
     */
    public void cancelBroadcast(){
        if (mHandler == null) {
            Log.w(TAG, "handler is null: ");
            return;
        }
        Log.i(TAG, "cancelBroadcast: ");
        mHandler.removeCallbacks(runnable);
    }

    public PendingIntent getQqCallJumpIntent() {
        return qqCallJumpIntent;
    }

    public int getQqCallingType() {
        return qqCallingType;
    }

    public PendingIntent getWeChatCallJumpIntent() {
        return weChatCallJumpIntent;
    }

    public boolean isInQqCallFloating() {
        return inQqCallFloating;
    }

    public boolean isInQqCalling() {
        return inQqCalling;
    }

    public boolean isInQqProcess() {
        return inQqProcess;
    }

    public boolean isInWeChatCallFloating() {
        return inWeChatCallFloating;
    }

    public boolean isInWeChatCalling() {
        return inWeChatCalling;
    }

    public boolean isInWechatProcess() {
        return inWechatProcess;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    /**
     * Clears the call flags, calling type and both jump intents for both sources.
     * notificationEnable, mAction and mContext are kept.
     */
    public void reset() {
        Log.i(TAG, "reset: ");
        inQqCalling = false;
        inQqProcess = false;
        inQqCallFloating = false;
        qqCallingType = 0;

        inWeChatCalling = false;
        inWechatProcess = false;
        inWeChatCallFloating = false;

        qqCallJumpIntent = null;
        weChatCallJumpIntent = null;
    }

    /**
     * Debounced send. For example, calls at t=0 ms and t=600 ms leave one send at t=1600 ms using
     * the second call's action and context, because removeCallbacks drops the first before the new
     * post.
     */
    public void sendBroadcast(String action, Context context) {
        if (mHandler == null) {
            Log.w(TAG, "handler is null: ");
            return;
        }
        mAction = action;
        mContext = context;
        Log.i(TAG, "sendBroadcast: ");
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 1000);
    }

    public void setInQqCallFloating(boolean inQqCallFloating) {
        this.inQqCallFloating = inQqCallFloating;
    }

    public void setInQqCalling(boolean inQqCalling) {
        this.inQqCalling = inQqCalling;
    }

    public void setInQqProcess(boolean inQqProcess) {
        this.inQqProcess = inQqProcess;
    }

    public void setInWeChatCallFloating(boolean inWeChatCallFloating) {
        this.inWeChatCallFloating = inWeChatCallFloating;
    }

    public void setInWeChatCalling(boolean inWeChatCalling) {
        this.inWeChatCalling = inWeChatCalling;
    }

    public void setInWechatProcess(boolean inWechatProcess) {
        this.inWechatProcess = inWechatProcess;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public void setQqCallJumpIntent(PendingIntent qqCallJumpIntent) {
        this.qqCallJumpIntent = qqCallJumpIntent;
    }

    public void setQqCallingType(int qqCallingType) {
        this.qqCallingType = qqCallingType;
    }

    public void setWeChatCallJumpIntent(PendingIntent weChatCallJumpIntent) {
        this.weChatCallJumpIntent = weChatCallJumpIntent;
    }

    @Override
    public String toString() {
        return "ThreeWayCallNotificationContainer{" +
                "inQqCalling=" + inQqCalling +
                ", inQqProcess=" + inQqProcess +
                ", inQqCallFloating=" + inQqCallFloating +
                ", qqCallingType=" + qqCallingType +
                ", qqCallJumpIntent=" + qqCallJumpIntent +
                ", inWeChatCalling=" + inWeChatCalling +
                ", inWechatProcess=" + inWechatProcess +
                ", inWeChatCallFloating=" + inWeChatCallFloating +
                ", weChatCallJumpIntent=" + weChatCallJumpIntent +
                ", notificationEnable=" + notificationEnable +
                '}';
    }
}
