/*
 * Runs an accessibility service that lets a chosen feature handler, the operationModel, drive
 * other apps by watching window events, walking node trees, clicking nodes by id or text and
 * sending tap gestures. setOperationModel picks the handler and registers a receiver for
 * system-dialog and screen-off broadcasts. setFlag(true) must then be called before events and key
 * presses reach the handler; if it is not, the service disables itself two seconds after onCreate.
 * While needReceiveEvent is true, a closed system dialog, screen-off or most key presses cancel
 * the work through resetOperation or resetAndRemoveFloatWindow. setServiceEnabled(true) unwinds
 * the receiver, the flag and the float window when an operation ends.
 */
package com.lenovo.menu_assistant.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.GestureDescription;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.base.lv_util.ChineseToPinyin;
import com.lenovo.menu_assistant.biz.FloatWindowBiz;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import unnamed.AccessibilityCallback;
import unnamed.AccessibilityController;
import unnamed.AccessibilityHandler;
import unnamed.ActionConstants;
import unnamed.ActivityRule;
import unnamed.AppContext;
import unnamed.AppManager;
import unnamed.AppUtil;
import unnamed.CallAccessController;
import unnamed.FloatWindowManager;
import unnamed.OpAppsAccessibilityHandler;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.TtmAccessibilityController;
import unnamed.VideoAdSkipper;
import unnamed.WechatContactAccessor;
import unnamed.AgentUtils;

/**
 * 无障碍
 */
public class LVAccessibilityService extends AccessibilityService implements TextToSpeech.OnInitListener, AccessibilityController {

    private static final String TAG = "LVAccessibilityService";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running;
     * callers of getServiceInstance must check for null.
     */
    public static LVAccessibilityService instance;

    public static String wechatPackage = "com.tencent.mm";

    public static String qqLivePackage = "com.tencent.qqlive";

    public static String iqiyiPackage = "com.qiyi.video";

    public static String neteaseMusicPackage = "com.netease.cloudmusic";

    /**
     * Full resource-id prefix: the package name followed by ":id/".
     * findAccessibilityNodeInfosByViewId expects ids in this form.
     */
    public static String qqLiveIdPrefix = qqLivePackage + ":id/";

    public static String iqiyiIdPrefix = iqiyiPackage + ":id/";

    public static String neteaseIdPrefix = neteaseMusicPackage + ":id/";

    /**
     * Active feature handler chosen by setOperationModel. It is the only receiver of forwarded
     * events and is cleared on destroy.
     */
    public AccessibilityCallback operationModel;
    public FinishListener finishListener;
    public StatusListener statusListener;
    /**
     * Flattened node tree, filled by setNodeFlag when isOpenAllNodes is true and searched by
     * findNode. getAllNodes returns this set itself, not a copy.
     */
    public Set<AccessibilityNodeInfo> allNodes = new HashSet<>();
    /**
     * Mirrors FLAG_ENABLE_ACCESSIBILITY_VOLUME and is updated only after setServiceInfo returns.
     * onKeyEvent checks it to capture the volume keys.
     */
    public boolean accessibilityVolumeEnabled;

    public TextToSpeech tts;
    public boolean receiverRegistered = false;
    /**
     * Main switch for event forwarding, key-press cancellation and broadcast handling. setFlag
     * changes it so that key filtering follows it.
     */
    public boolean needReceiveEvent = false;
    /**
     * Attempts made by playQqLiveFullScreen in the current run. It is capped at 20 and reset on
     * success or when the cap is reached.
     */
    public int retryCount = 0;
    public boolean filterKeyEvents = true;

    /**
     * Time of the last anti_operation_show action, used to send that action at most once per
     * second.
     */
    public long lastShowTime;
    /**
     * Makes the float window visible only once per bind. It is cleared on unbind and on destroy.
     */
    public boolean floatWindowShown;

    /**
     * Most recent event of any type, kept so replayLastEvent can feed it through
     * onAccessibilityEvent again.
     */
    public AccessibilityEvent lastEvent;

    /**
     * Handles ACTION_CLOSE_SYSTEM_DIALOGS and ACTION_SCREEN_OFF once setOperationModel has
     * registered it.
     */
    public BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no operation is running are ignored.
            if (!needReceiveEvent) {
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                Log.d(TAG, "reason: " + reason);
                showMessage("已取消操作");
                // When the reason is the recent-apps key, the float window is removed at once; any
                // other reason first resets only the handler.
                if ("recentapps".equalsIgnoreCase(reason)) {
                    resetAndRemoveFloatWindow();
                } else {
                    resetOperation();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                showMessage("已取消操作");
                resetOperation();
            }
            // Runs for every action that passed the gate, so the float window is removed whatever
            // the broadcast was.
            resetAndRemoveFloatWindow();
        }
    };

    /**
     * Callback for the engines built in onCreate and onInterrupt; the init status is ignored here.
     */
    @Override
    public void onInit(int status) {

    }

    /**
     * Message code that fullScreenHandler recognises. playQqLiveFullScreen posts its retries with
     * this code.
     */
    public int fullScreenMessageWhat = 1304;

    // Retries the QQLive full-screen click on the main thread
    public Handler fullScreenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with other codes are passed to super only. The two bundle keys match those
            // written by playQqLiveFullScreen.
            if (msg.what == fullScreenMessageWhat) {
                Bundle bundle = msg.getData();
                String noAdversFullScreenID = bundle.getString("NoAdversFullScreenID");
                String adversFullScreenID = bundle.getString("adversFullScreenID");

                playQqLiveFullScreen(noAdversFullScreenID, adversFullScreenID);

            }
        }
    };

    public static LVAccessibilityService getServiceInstance() {
        return instance;
    }

    /**
     * Finds nodes whose text contains viewDescription and performs the action on the first match's
     * parent, not on the match itself. Returns false for a null root, empty text or no match;
     * otherwise it returns the result of performAction.
     */
    public static boolean performActionOnViewByText(AccessibilityNodeInfo rootViewNode, String viewDescription, int action) {
        if (rootViewNode != null) {
            if (TextUtils.isEmpty(viewDescription)) {
                Log.w(TAG, "performActionOnViewByDescription invalid parameter");
                return false;
            }
            List<AccessibilityNodeInfo> nodeList = rootViewNode.findAccessibilityNodeInfosByText(viewDescription);
            if (nodeList != null && !nodeList.isEmpty()) {
                Log.i(TAG, "performActionOnViewByDescription: " + viewDescription);
                return nodeList.get(0).getParent().performAction(action);
            } else {
                Log.w(TAG, "view " + viewDescription + " not found");
            }
        }
        return false;
    }

    /**
     * Looks up nodes by full resource id and acts on the first one. Only the id qqLiveIdPrefix +
     * "eq" is redirected to its parent; every other id acts on the node itself. Returns false for
     * a null root, an empty id or no match.
     */
    public static boolean performActionOnViewById(AccessibilityNodeInfo rootViewNode, String viewId, int action) {
        if (rootViewNode != null) {
            if (TextUtils.isEmpty(viewId)) {
                Log.w(TAG, "performActionOnViewById invalid parameter");
                return false;
            }
            List<AccessibilityNodeInfo> nodeList = rootViewNode.findAccessibilityNodeInfosByViewId(viewId);
            if (nodeList != null && !nodeList.isEmpty()) {
                Log.i(TAG, "performActionOnViewById: " + viewId);
                boolean equals = (qqLiveIdPrefix + "eq").equals(viewId);
                AccessibilityNodeInfo node = nodeList.get(0);
                return (equals ? node.getParent() : node).performAction(action);
            } else {
                Log.w(TAG, "view " + viewId + " not found");
            }
        }
        return false;
    }

    // Lets the service handle the volume keys for the accessibility stream
    public void setAccessibilityVolume(boolean enable) {
        Log.i(TAG, "setEnableAccessibilityVolume: " + enable);
        try {
            AccessibilityServiceInfo info = getServiceInfo();
            // Flag changes take effect only once the modified info is written back with
            // setServiceInfo. A null info leaves accessibilityVolumeEnabled unchanged.
            if (info == null) {
                return;
            }
            if (enable) {
                info.flags |= AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME;
            } else {
                info.flags &= ~AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME;
            }
            setServiceInfo(info);
            // Recorded only after setServiceInfo returns, so if it throws the old value is kept.
            accessibilityVolumeEnabled = enable;
        } catch (Exception e) {
            Log.e(TAG, "setRequestVolume error: " + e.getMessage());
        }
    }

    public void setFinishListener(FinishListener l) {
        finishListener = l;
    }

    public void setStatusListener(StatusListener l) {
        statusListener = l;
    }

    /**
     * Maps the feature type to a handler singleton; a type with no case keeps whatever handler was
     * set before. The chosen handler is reset without removing the float window and given this
     * service as its controller. The receiver is registered only while receiverRegistered is
     * false.
     */
    public AccessibilityCallback setOperationModel(ActionConstants.FeatureType featureType) {
        Log.d(TAG, "setOperationModel: " + featureType);
        switch (featureType) {
            case TTM_FEATURES:
                operationModel = TtmAccessibilityController.getInstance();
                break;
            case XPODS_FEATURES:
                operationModel = AccessibilityHandler.getInstance();
                break;
            case ACCESSIBILITY_EXPORT_FEATURES:
                operationModel = CallAccessController.getInstance();
                break;
            case OP_APP_FEATURES:
                operationModel = OpAppsAccessibilityHandler.getInstance();
                break;
            case GET_WECHAT_CONTACT_FEATURES:
                operationModel = WechatContactAccessor.getInstance();
                break;
            default:
                break;
        }
        if (operationModel != null) {
            operationModel.reset(false);
            operationModel.setController(this);
        }
        if (!receiverRegistered) {
            // 接收系统关闭通知
            IntentFilter systemCloseFilter = new IntentFilter();
            systemCloseFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            systemCloseFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(systemEventReceiver, systemCloseFilter);
            receiverRegistered = true;
        }
        return operationModel;
    }

    /**
     * Unlike setAccessibilityVolume, the field is stored before getServiceInfo, so it changes even
     * when info is null or setServiceInfo throws. FLAG_REQUEST_FILTER_KEY_EVENTS is what lets
     * onKeyEvent receive key presses.
     */
    public void setFilterKeyEvents(boolean filterKeyEvents) {
        Log.i(TAG, "setRequestFilterKeyEvents: " + filterKeyEvents);
        try {
            this.filterKeyEvents = filterKeyEvents;
            AccessibilityServiceInfo info = getServiceInfo();
            if (info == null) {
                return;
            }
            if (filterKeyEvents) {
                info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
            } else {
                info.flags &= ~AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
            }
            setServiceInfo(info);
        } catch (Exception e) {
            Log.e(TAG, "setRequestFilterKeyEvents error: " + e.getMessage());
        }
    }

    @Override
    public AccessibilityNodeInfo getRootNode() {
        try {
            return getRootInActiveWindow();
        } catch (Exception e) {
            Log.e(TAG, "getRootViewNode error: " + e.getMessage());
            return null;
        }
    }

    // gesture action
    @Override
    public void performNodeAction(AccessibilityNodeInfo info, ActivityRule rule, boolean featureMap) {
        Rect rect = new Rect();
        info.getBoundsInScreen(rect);
        Log.d(TAG, "node size: " + rect.right + "=" + rect.left + "=" + rect.bottom + "=" + rect.top);
        int x = rect.left + ((rect.right - rect.left) / 2);
        int y = rect.top + ((rect.bottom - rect.top) / 2);
        Log.d(TAG, "坐标: " + x + "=" + y);
        // On Android 11 and later the tap is a single-point stroke that starts 50 ms after
        // dispatch and lasts 100 ms. Older versions instead hand the coordinates to the agent as
        // action 1101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 获得GestureDescription.Builder并添加一些笔画
            GestureDescription.Builder builder = new GestureDescription.Builder();
            Path p = new Path();
            p.moveTo(x, y);
            builder.addStroke(new GestureDescription.StrokeDescription(p, 50, 100, false));
            // 构建手势
            dispatchGesture(builder.build(), new GestureResultCallback() {
                @Override
                public void onCancelled(GestureDescription gd) {
                    Log.i(TAG, "dispatchGesture onCancelled");
                    super.onCancelled(gd);
                }

                @Override
                public void onCompleted(GestureDescription gd) {
                    // 手势完成
                    Log.i(TAG, "dispatchGesture onCompleted");
                    super.onCompleted(gd);
                }
            }, new Handler(Looper.getMainLooper()));// dispatchGesture返回一个布尔值。如果系统接受了手势执行要求，它返回true，这并不意味着手势已执行。
        } else {
            // The agent receives the coordinates as strings in the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("xPoint", String.valueOf(x));
            bundle.putString("yPoint", String.valueOf(y));
            Action a = new Action("ActionNavigation", 1101, System.currentTimeMillis(), bundle);

            AgentOperationUtils agent = AgentOperationUtils.getInstance();
            if (agent != null) {
                try {
                    agent.operationAgent(a, new AgentOperationUtils.ActionCallback() {
                        @Override
                        public void actionResultCallBack(Action action, int result) {
                            Log.d(TAG, "doGestureAction action: " + action.toString());
                            Log.d(TAG, "doGestureAction result: " + result);
                            // Only result 1 clears the gesture-waiting state; any other result
                            // leaves it as it was.
                            if (result == 1) {
                                AgentOperationUtils.setGestureWaiting(false);
                            }
                        }

                        @Override
                        public void isSupportAction(boolean isSupport) {
                            Log.d(TAG, "doGestureAction isSupportAction: " + isSupport);

                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "doGestureAction error: " + e.getMessage());
                }
            }
            // Gesture mode is set even when the agent is missing or the call threw.
            AgentOperationUtils.setGestureMode(true);
        }
    }

    @Override
    public void notifyStatus(int action) {
        // The status is dropped without notice when no listener is set.
        if (statusListener != null) {
            statusListener.onStatusChanged(action);
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showMessage(String message) {
        // Can be called from any thread, including the broadcast receiver and the key handler.
        if (isMainThread()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Background threads post the toast to the main looper
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void dispatchGesture(GestureDescription gesture, GestureResultCallback callback) {
        // A null handler makes the callback run on the main thread.
        dispatchGesture(gesture, callback, null);
    }

    public final boolean isMainThread() {
        // True only on the main looper's thread; a thread without a looper gives null and
        // therefore false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void setServiceEnabled(boolean finished) {
        Log.i(TAG, "finish all: " + finished);
        if (finished) {
            try {
                if (receiverRegistered) {
                    unregisterReceiver(systemEventReceiver);
                    receiverRegistered = false;
                }
                // Through setFlag, this also turns key-event filtering off if it was on.
                setFlag(false);
                RecognitionView window = FloatWindowManager.getFloatWindowSync();
                if (window != null) {
                    window.stopListening();
                    window.hideView();
                }
                // When a listener is set, removing the window is left to it.
                if (finishListener != null) {
                    finishListener.onFinish();
                } else {
                    if (window != null) {
                        FloatWindowManager.removeRecognitionWindow(window.getContext());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "isFinish error: " + e.getMessage());
            }
        }
    }

    @Override
    public AccessibilityNodeInfo findNode(String text, String contentDescriptions) {
        for (AccessibilityNodeInfo item : allNodes) {
            CharSequence currentText = item.getText();
            CharSequence currentDescription = item.getContentDescription();
            if (!StringUtil.isEmpty(text) && currentText != null && text.equals(currentText.toString())) {
                Log.d(TAG, "findInAllNode text: ");
                return item;
            }
            if (!StringUtil.isEmpty(contentDescriptions) && currentDescription != null && contentDescriptions.equals(currentDescription.toString())) {
                Log.d(TAG, "findInAllNode des: ");
                return item;
            }
        }
        return null;
    }

    @Override
    public Set<AccessibilityNodeInfo> getAllNodes() {
        // Returns the shared set that setNodeFlag fills.
        return allNodes;
    }

    @Override
    public void setFlag(boolean flag) {
        Log.i(TAG, "setNeedReceiveEvent: " + flag);
        if (!needReceiveEvent && flag) {
            setFilterKeyEvents(true);
        }
        if (needReceiveEvent && !flag) {
            setFilterKeyEvents(false);
        }
        needReceiveEvent = flag;
    }

    @Override
    public void setNodeFlag(AccessibilityNodeInfo node, boolean isOpenAllNodes) {
        try {
            Log.d(TAG, "getAllNode: ");
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo subNode = node.getChild(i);
                if (subNode != null) {
                    Log.d(TAG, "getAllNode: " + i + " == " + subNode.getClassName() + "=" + subNode.getText() + "=" + subNode.getContentDescription());
                    if (isOpenAllNodes) {
                        allNodes.add(subNode);
                    }
                    if (subNode.getChildCount() > 0) {
                        Log.d(TAG, "getAllNode:=================== ");
                        setNodeFlag(subNode, isOpenAllNodes);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllViewNodes have a exception: " + e.getMessage());
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // A null package name becomes empty, so it never matches wechatPackage.
            String lastChangedPkg = accessibilityEvent.getPackageName() == null ? "" : accessibilityEvent.getPackageName().toString();
            Log.w(TAG, "onAccessibilityEvent mCurrentPackage:" + lastChangedPkg);
            if (!floatWindowShown && TextUtils.equals(wechatPackage, lastChangedPkg) && FloatWindowBiz.INIT.isAccessibility()) {
                LinearLayout window = FloatWindowManager.getFloatWindowSync();
                if (window != null) {
                    window.setVisibility(View.VISIBLE);
                    floatWindowShown = true;
                }
            }
        }
        // Every event is stored, including those that are not forwarded.
        lastEvent = accessibilityEvent;
        try {
            if (needReceiveEvent) {
                try {
                    // getInt without a default throws when the setting is absent, and the empty
                    // catch treats that as off. When the setting is 1, action 1408 goes out at
                    // most once per 1000 ms: events at t, t+400 and t+1200 send at t and t+1200.
                    int isOn = Settings.Global.getInt(getContentResolver(), "anti_operation_show");
                    long curTime = System.currentTimeMillis();
                    if (isOn == 1 && (curTime - lastShowTime > 1000)) {
                        lastShowTime = curTime;
                        Action a = new Action("ActionSettingOpenOrClose", 1408, System.currentTimeMillis());
                        performOperationAction(a);
                    }
                } catch (Exception e) {
                }
                // Events are forwarded only while needReceiveEvent is true.
                if (operationModel != null) {
                    operationModel.onAccessibilityEvent(accessibilityEvent);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onAccessibilityEvent error: " + e.getMessage());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().init(getApplication());
        Log.i(TAG, "onCreate: ");
        tts = new TextToSpeech(getApplication(), this, com.lenovo.menu_assistant.util.Settings.getTtsEngineSel());
        instance = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChineseToPinyin.getPinyinDictionary(getServiceInstance().getContext());
            }
        }).start();
        // Disable the service if nothing enabled event handling shortly after start
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!needReceiveEvent) {
                    Log.e(TAG, "auto close because not support user manual start");
                    AgentUtils.disableAccessibility(" not support user manual start ");
                }
            }
        }, 2000);

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        if (receiverRegistered) {
            unregisterReceiver(systemEventReceiver);
            receiverRegistered = false;
        }
        needReceiveEvent = false;
        ChineseToPinyin.clearDictionary();
        tts = null;
        instance = null;
        resetAndRemoveFloatWindow();
        operationModel = null;
        floatWindowShown = false;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        Log.i(TAG, "onInterrupt: ");
        if (operationModel != null) {
            operationModel.onInterrupt();
        }
        if (receiverRegistered) {
            unregisterReceiver(systemEventReceiver);
            receiverRegistered = false;
        }
        tts.stop();
        tts.shutdown();
        tts = new TextToSpeech(getApplication(), this, com.lenovo.menu_assistant.util.Settings.getTtsEngineSel());

    }

    @Override
    public boolean onKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (accessibilityVolumeEnabled && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
                int direction = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER
                        : AudioManager.ADJUST_RAISE;
                AudioManager am = (AudioManager) AppContext.getContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                am.adjustStreamVolume(
                        AudioManager.STREAM_ACCESSIBILITY,
                        direction, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        }

        Log.d(TAG, "onKeyEvent: " + e);
        if (!needReceiveEvent) {
            return super.onKeyEvent(e);
        }
        if (keyCode != 290
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            showMessage("已取消操作");
            resetOperation();
        }
        return super.onKeyEvent(e);
    }

    @Override
    public void onServiceConnected() {
        Log.i(TAG, "onServiceConnected: ");
        super.onServiceConnected();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ");
        tts.stop();
        tts.shutdown();
        floatWindowShown = false;
        return super.onUnbind(intent);
    }

    /**
     * Tries up to 20 times, 150 ms apart, to go full screen. Off an ad page it clicks the node
     * with fullScreenButtonID; on an ad page it clicks the node whose text contains
     * qad_fullscreen_button. Only the ad-page click ends the loop early. fullScreenDialogText is
     * only carried along in the retry bundle. With 20 tries the loop lasts about three seconds,
     * and the 21st call resets the count and stops.
     */
    public final void playQqLiveFullScreen(String fullScreenButtonID, String fullScreenDialogText) {
        if (null == fullScreenButtonID) {
            Log.i(TAG, "qqLivePlayFullScreen: fullScreenButtonID is null");
            return;
        }
        if (retryCount < 20) { //retry full screen check ID attempt limit
            AccessibilityNodeInfo info = getRootNode();
            if (!VideoAdSkipper.getInstance().isOnAdPage(info)) {
                performActionOnViewById(getRootNode(), qqLiveIdPrefix + fullScreenButtonID, AccessibilityNodeInfo.ACTION_CLICK);
            } else {
                if (performActionOnViewByText(getRootNode(), "qad_fullscreen_button", AccessibilityNodeInfo.ACTION_CLICK)) {
                    retryCount = 0;
                    return; //success, done
                }
            }
            //fail, retry
            Message msg = new Message();
            msg.what = this.fullScreenMessageWhat;
            Bundle bundle = new Bundle();
            bundle.putString("NoAdversFullScreenID", fullScreenButtonID);
            bundle.putString("adversFullScreenID", fullScreenDialogText);

            msg.setData(bundle);
            // fullScreenHandler calls back into this method with the same two values.
            fullScreenHandler.sendMessageDelayed(msg, 150);
            retryCount++;
        } else {
            retryCount = 0; //reset retryCount

        }
    }

    /**
     * Soft cancel: resets the handler but keeps the float window. The flag is cleared directly,
     * not through setFlag, so key filtering stays as it was. Nothing changes when no handler is
     * set.
     */
    public void resetOperation() {
        Log.i(TAG, "reset: " + operationModel);
        if (operationModel != null) {
            operationModel.reset(false);
            needReceiveEvent = false;
        }
    }

    /**
     * Same as resetOperation, except that reset(true) also removes the float window.
     */
    public void resetAndRemoveFloatWindow() {
        Log.i(TAG, "resetAndRemoveFW: " + operationModel);
        if (operationModel != null) {
        operationModel.reset(true);
        needReceiveEvent = false;
        }
    }

    /**
     * Sends the stored event through the full onAccessibilityEvent path again, including the
     * float-window and anti_operation_show checks.
     */
    public void replayLastEvent() {
        if (lastEvent != null) {
            onAccessibilityEvent(lastEvent);
        }
    }

    @Override
    public void speak(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + UUID.randomUUID());
        Log.i(TAG, "speak: tts " + tts);
        if (tts != null) {
            float rate = (float) Settings.Secure.getInt(getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE, 100) / 100;
            float pitch = (float) Settings.Secure.getInt(getContentResolver(), Settings.Secure.TTS_DEFAULT_PITCH, 100) / 100;
            tts.setSpeechRate(rate);
            tts.setPitch(pitch);
            int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
            Log.d(TAG, "TTS Speak end with return value " + result);

        }
    }

    /**
     * Results are only logged, and any exception from the agent call is caught and logged.
     */
    public final void performOperationAction(Action action) {
        try {
            AgentOperationUtils agent = AgentOperationUtils.getInstance();
            if (agent != null) {
                agent.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action action, int result) {
                        Log.d(TAG, "actionResultCallBack: " + action.toString());
                        Log.d(TAG, "result: " + result);
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        Log.d(TAG, "isSupportAction: " + isSupport);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "operationAgent error: " + e.getMessage());
        }
    }

    // STEP1 fetch
    public void startFullScreenCheck() {
        int currentVersionCode = AppUtil.getQqLiveVersionCode();
        if (currentVersionCode != 0 && currentVersionCode != PrefsUtil.getInt(AppContext.getContext(), "qq_live_version_code", -1)) {
            SystemStateUtil.fetchQqLiveAdConfig();
        }
        // get last stage
        String fullScreenButtonID = PrefsUtil.getString(AppContext.getContext(), "qq_live_non_advers_full", null);
        String fullScreenDialogText = PrefsUtil.getString(AppContext.getContext(), "qq_live_advers_full", null);
    VideoAdSkipper.getInstance().init(LVAccessibilityService.this, getRootNode());
        playQqLiveFullScreen(fullScreenButtonID, fullScreenDialogText);

    }
    /**
     * Read-only access to the flag that setFlag changes.
     */
    public boolean getNeedReceiveEvent() {
    return needReceiveEvent;
}

/**
 * Called by setServiceEnabled(true) instead of removing the float window directly.
 */
public interface FinishListener {
    void onFinish();
}

/**
 * Receives the codes passed to notifyStatus by the active handler.
 */
public interface StatusListener {
    void onStatusChanged(int status);
}
}
