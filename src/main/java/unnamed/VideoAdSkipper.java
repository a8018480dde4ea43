package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.util.AgentOperationUtils;

import java.util.List;

/**
 * Drives a player through accessibility: clicks views by ID, taps screen coordinates and checks
 * for on-screen text.
 */
public class VideoAdSkipper {

    public AccessibilityNodeInfo rootNode;
    public static VideoAdSkipper instance;

    /**
     * Message codes the handler accepts. Any other what value does nothing.
     */
    public int tapWhat = 1301;
    public int clickIdWhat = 1302;
    public int pauseWhat = 1303;
    public android.accessibilityservice.AccessibilityService service;
    /**
     * Runs on the main looper. Each message first refreshes rootNode from the active window. If
     * that throws, the earlier rootNode is kept and used.
     */
    public android.os.Handler handler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                rootNode = LVAccessibilityService.getServiceInstance().getRootInActiveWindow();
            } catch (Exception e) {
                Log.e("AccessibilityForVideoAc", "error " + e.getMessage());
            }
            if (rootNode != null) {
                if (msg.what == pauseWhat) {
                    clickViewById(rootNode, "com.qiyi.video:id/btn_pause", AccessibilityNodeInfo.ACTION_CLICK);
                } else if (msg.what == tapWhat) {
                    // Taps near the bottom-left. Division happens first: a 1080x2400 screen gives
                    // x=27 and y=(2400/24)*23=2300.
                    doGesture(getScreenWidth() / 40, (getScreenHeight() / 24) * 23);
                } else if (msg.what == clickIdWhat) {
                    String viewId = msg.getData().getString("playOrPauseID");
                    // The ID comes from the "playOrPauseID" extra. A missing extra appends the
                    // text "null", so the lookup finds nothing.
                    clickViewById(rootNode, "com.tencent.qqlive:id/" + viewId, AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
    };

    public static boolean clickViewById(AccessibilityNodeInfo accessibilityNodeInfo, String viewId, int action) {
        return performActionOnViewById(accessibilityNodeInfo, viewId, action);
    }

    /**
     * System resources give the whole display size, not an app window.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Acts only on the first matching node. Returns true even if performAction reports failure.
     */
    public static boolean performActionOnViewById(AccessibilityNodeInfo accessibilityNodeInfo, String viewId, int action) {
        AccessibilityNodeInfo target = accessibilityNodeInfo;
        if (target == null) {
            return false;
        }
        if (TextUtils.isEmpty(viewId)) {
            Log.w("AccessibilityForVideoAc", "performActionOnViewById invalid parameter");
            return false;
        }
        List<AccessibilityNodeInfo> accessibilityNodeInfoList = target.findAccessibilityNodeInfosByViewId(viewId);
        if (accessibilityNodeInfoList == null || accessibilityNodeInfoList.isEmpty()) {
            Log.w("AccessibilityForVideoAc", "view " + viewId + " not found");
            return false;
        }
        accessibilityNodeInfoList.get(0).performAction(action);
        return true;
    }

    /**
     * Lazily creates the single shared instance.
     */
    public static VideoAdSkipper getInstance() {
        if (instance == null) {
            synchronized (WechatContactAccessor.class) {
                if (instance == null) {
                    Log.i("AccessibilityForVideoAc", "create instance");
                    instance = new VideoAdSkipper();
                }
            }
        }
        return instance;
    }

    /**
     * Coordinates travel as strings in the bundle. Returns false only when no agent exists. A call
     * that throws is logged and still returns true.
     */
    public boolean doGesture(float x, float y) {
        Log.d("AccessibilityForVideoAc", "\u5750\u6807: " + x + "=" + y);
        Bundle gestureBundle = new Bundle();
        gestureBundle.putString("xPoint", String.valueOf(x));
        gestureBundle.putString("yPoint", String.valueOf(y));
        Action action = new Action("ActionNavigation", 1101, System.currentTimeMillis(), gestureBundle);
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            try {
                agentOperationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action action, int result) {
                        Log.d("AccessibilityForVideoAc", "doGestureAction action: " + action.toString());
                        Log.d("AccessibilityForVideoAc", "doGestureAction result: " + result);
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        Log.d("AccessibilityForVideoAc", "doGestureAction isSupportAction: " + isSupport);
                    }
                });
            } catch (Exception e) {
                Log.e("AccessibilityForVideoAc", "doGestureAction error: " + e.getMessage());
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True if any of the three texts appears. The accessibility text search matches containment,
     * ignoring case.
     */
    public boolean isOnAdPage(AccessibilityNodeInfo accessibilityNodeInfo) {
        boolean isOnAdPage;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        List<AccessibilityNodeInfo> findNodeInfosById = accessibilityNodeInfo.findAccessibilityNodeInfosByText("\u4e86\u89e3\u8be6\u60c5");
        List<AccessibilityNodeInfo> findNodeInfosById2 = accessibilityNodeInfo.findAccessibilityNodeInfosByText("\u8f7b\u89e6\u89c6\u9891\uFF0C\u4e86\u89e3\u8be6\u60c5");
        List<AccessibilityNodeInfo> findNodeInfosById3 = accessibilityNodeInfo.findAccessibilityNodeInfosByText("\u8fdb\u5165\u5c0f\u7a0b\u5e8f");
        if ((findNodeInfosById2 == null || findNodeInfosById2.isEmpty()) && ((findNodeInfosById == null || findNodeInfosById.isEmpty()) && (findNodeInfosById3 == null || findNodeInfosById3.isEmpty()))) {
            isOnAdPage = false;
        } else {
            isOnAdPage = true;
        }
        if (isOnAdPage) {
            Log.i("AccessibilityForVideoAc", "qqLiveFindAdver: \u5728\u5e7f\u544a\u9875");
        } else {
            Log.i("AccessibilityForVideoAc", "qqLiveFindAdver: \u4e0d\u5728\u5e7f\u544a\u9875");
        }
        return isOnAdPage;
    }

    /**
     * context must be an AccessibilityService, or the cast throws ClassCastException.
     */
    public void init(Context context, AccessibilityNodeInfo accessibilityNodeInfo) {
        this.rootNode = accessibilityNodeInfo;
        this.service = (AccessibilityService) context;
    }
}
