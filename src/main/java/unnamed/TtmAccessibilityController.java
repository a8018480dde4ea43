/*
 * Drives the Wechat and QQ call and chat screens through the accessibility node tree, reading
 * nodes from nodeProvider and clicking them or sending gesture actions through the agent.
 * onAccessibilityEvent is the entry point: for each event it updates the two video flags, cancels
 * the current flow when a com.tencent.mm node reads 连接中 (unless a reject is in progress), then
 * runs the handler chosen by opCode. Handlers that succeed mostly set opCode to OTHERS_CODE, which
 * no case matches, so later events do nothing until setOpCode arms a new step; answering can
 * instead switch opCode to a hands-free code so the next event turns the speaker on. The QQ info
 * readers cache answerNode and hangUpNode, which answerQqCall, answerQqLockCall, hangUpQqCall and
 * tryHangUpCall click or measure without searching, so a reader must run first. Other public
 * methods fill and send the Wechat chat box, play unplayed voice messages and wait for the
 * incoming-call screen.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.beans.ThreeWayCallNotificationContainer;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTMGetCallerInfoCallback;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessQQCall;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TtmAccessibilityController extends ActionConstants implements AccessibilityCallback
{
    private static final String TAG = "AccessibilityForTtm";

    /**
     * Supplies the root node, context, gesture dispatch, the node set used by pasteToWechatEdit
     * and the flag cleared by setFlag(false). onAccessibilityEvent drops events while it is null,
     * but isInChatInterface, pasteToWechatEdit and the handlers that onAccessibilityEvent
     * dispatches to read it without their own check, so setController must run before any of them
     * is called.
     */
    public AccessibilityController nodeProvider;

    /**
     * Receives getInfo(kind, name, text) reports: kind 1 from the two Wechat parsers, 2 from
     * fetchQqCallInfo and 3 from fetchQqLockCallInfo. When it is null the report is skipped, but
     * opCode and, where the reader uses one, the video flag are still updated as if it had been
     * sent.
     */
    public TTMGetCallerInfoCallback callerInfoCallback;

    /**
     * Set lazily by getInstance; callers that go through getInstance share one controller and all
     * of its call state.
     */
    public static TtmAccessibilityController instance;

    /**
     * Selects which handler onAccessibilityEvent runs. Null makes it ignore events; OTHERS_CODE
     * matches no case, so it acts as the idle value the handlers set once their step succeeds. A
     * handler whose search or click fails leaves the code as it was, so the same step is tried
     * again on the next event.
     */
    public CallOpCode opCode;

    /**
     * Answer control of the current QQ call screen. answerQqCallByText, fetchQqCallInfo and
     * fetchQqLockCallInfo store it; answerQqCall clicks it and answerQqLockCall swipes from its
     * centre. Nothing in this class sets it back to null, so a node from an earlier screen stays
     * here until one of those methods finds a new one.
     */
    public AccessibilityNodeInfo answerNode;

    /**
     * Reject or hang-up control stored by hangUpQqCallByEvent, fetchQqCallInfo,
     * fetchQqLockCallInfo and the fallback search in tryHangUpCall. hangUpQqCall and tryHangUpCall
     * click it without searching first.
     */
    public AccessibilityNodeInfo hangUpNode;

    /**
     * Read in this class only by answerWechatCall: when hands-free scenes are on and no headset is
     * connected, true moves opCode to HAND_FREE_WECHAT_CALL_CODE and false ends the flow with
     * OTHERS_CODE.
     */
    public boolean handFreeEnabled;

    /**
     * Raised when an event's class name is the Wechat video call activity; fetchWechatCallInfo
     * does nothing while it is false. The Wechat parsers clear it after reporting a caller, and
     * setWechatVideoActive can set it either way.
     */
    public boolean wechatVideoActive = false;

    /**
     * QQ counterpart raised from the video invite activity class name; fetchQqCallInfo works only
     * while it is true and clears it once a caller is reported.
     */
    public boolean qqVideoActive = false;

    /**
     * Shared by isWechatIncomingCallReady and waitForIncomingCall. It is reset to 0 when a wait
     * runs out of retries, times out or finds the invite text. Other returns keep the count it
     * reached, and the next wait starts from there.
     */
    public int retryCount = 0;

    public String pendingText = "";

    /**
     * False means the hands-free step is still pending. The answer methods set it false when they
     * switch to a hands-free code; the hand-free handlers set it true when they tap the 向下滑盖启用
     * dialog or, for QQ, click the speaker directly, and while it stays true they skip all work on
     * later events.
     */
    public boolean handFreeTriggered;

    /**
     * Monitor for gestureCompleted; playWechatAudio waits on it and the agent callbacks notify it.
     */
    public final Object lock = new Object();

    /**
     * Guarded by lock. playWechatAudio sets it false before sending its count action; the action's
     * result callback, or an isSupportAction(false) reply, sets it true to end the wait early.
     */
    public boolean gestureCompleted;

    /**
     * Creates the controller on the first call. The second null check, made while holding the
     * class lock, keeps two threads that both saw null from each building their own controller.
     */
    public static TtmAccessibilityController getInstance()
    {
        if (instance == null)
        {
            synchronized (TtmAccessibilityController.class)
            {
                if (instance == null)
                {
                    Log.i(TAG, "create instance: ");
                    instance = new TtmAccessibilityController();
                }
            }
        }
        return instance;
    }

    /**
     * Runs for every delivered event once nodeProvider and opCode are set. The two class-name
     * checks and the 连接中 scan run before the switch for any op code, OTHERS_CODE included, and the
     * handler for the current code then runs on the same event.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        // Events can arrive before setController has been called. Without a provider no node can
        // be read, so the event is dropped.
        if (nodeProvider == null)
        {
            Log.w(TAG, "message call back is null, return");
            return;
        }

        // Null means no step has been set yet. OTHERS_CODE passes this check, so the flag updates
        // and the 连接中 scan below still run while the controller is idle.
        if (opCode == null)
        {
            Log.w(TAG, "op code is null, return");
            return;
        }

        // Each flag is raised from the event's class name, from any package, and stays raised
        // across later events until a parser or the matching setter clears it, so
        // fetchWechatCallInfo or fetchQqCallInfo can act on an event that arrives after the
        // activity's own event.
        CharSequence className = event.getClassName();
        if (className != null && className.toString().equals("com.tencent.mm.plugin.voip.ui.VideoActivity"))
        {
            wechatVideoActive = true;
        }

        if (className != null && className.toString().equals("com.tencent.av.ui.VideoInviteFull"))
        {
            qqVideoActive = true;
        }

        // For events from the com.tencent.mm package, a node whose text is exactly 连接中 cancels the
        // current flow unless the process flow reports a reject in progress. The text search also
        // returns nodes that merely contain the text, hence the equality check. Each matching node
        // repeats the cancel, so two such nodes call cancelCurrentFlow twice, and the switch below
        // still runs afterwards.
        CharSequence packageName = event.getPackageName();
        if (packageName != null && "com.tencent.mm".equals(packageName.toString()))
        {
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode != null)
            {
                List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("连接中");
                Log.d(TAG, "connecting node size: " + infos.size());
                if (infos.size() > 0)
                {
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence text = info.getText();
                        if (text != null && text.equals("连接中"))
                        {
                            LVTTMMonitorWrapper monitorWrapper = LVTTMMonitorWrapper.getInstance();
                            if (monitorWrapper != null)
                            {
                                LVTTMProcessFlow process = monitorWrapper.getLvttmProcessFlow();
                                if (process != null && !process.isInReject())
                                {
                                    monitorWrapper.getServiceCallBack().cancelCurrentFlow();
                                }
                            }
                        }
                    }
                }
            }
        }

        // OTHERS_CODE and any code not listed fall to default and do nothing. The hands-free codes
        // are also set by the answer methods, so one answering event can be followed by a
        // hands-free event without a new setOpCode call.
        switch (opCode)
        {
            case ANSWER_WECHAT_CALL_CODE:
                answerWechatCall();
                break;

            case HANG_UP_WECHAT_CALL_CODE:
                hangUpWechatCall(event);
                break;

            case ANSWER_QQ_CALL_CODE:
                answerQqCallByText(event);
                break;

            case HANG_UP_QQ_CALL_CODE:
                hangUpQqCallByEvent(event);
                break;

            case HAND_FREE_WECHAT_CALL_CODE:
                handFreeWechatCall();
                break;

            case HAND_FREE_QQ_CALL_CODE:
                handFreeQqCall();
                break;

            case GEI_WECHAT_CALL_INFO_CODE:
                fetchWechatCallInfo(event);
                break;

            case GET_QQ_CALL_INFO_CODE:
                fetchQqCallInfo(event);
                break;

            case GET_QQ_LOCK_CALLING_INFO_CODE:
                fetchQqLockCallInfo();
                break;
            default:
        }
    }

    @Override
    public void onInterrupt()
    {

    }

    /**
     * Until this is called, onAccessibilityEvent drops every event and several public methods
     * cannot run.
     */
    @Override
    public void setController(AccessibilityController nodeProvider)
    {
        this.nodeProvider = nodeProvider;
    }

    /**
     * Ignores activated and clears nothing, so opCode, the cached nodes and the flags carry over.
     */
    @Override
    public void reset(boolean activated)
    {

    }

    /**
     * 判断当前是否在微信聊天界面（存在表情按钮）
     */
    public boolean isInChatInterface()
    {
        // Returns true as soon as one node has a content description exactly equal to 表情 and the
        // class android.widget.ImageButton. The text search matches by containment and also looks
        // at content descriptions, so the exact checks filter out other nodes that only mention
        // the word. A null root and no match both give false.
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode != null)
        {
            List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("表情");
            if (infos.size() > 0)
            {
                for (AccessibilityNodeInfo info : infos)
                {
                    CharSequence contentDescription = info.getContentDescription();
                    if (contentDescription != null && contentDescription.equals("表情"))
                    {
                        CharSequence className = info.getClassName();
                        if (className != null && className.equals("android.widget.ImageButton"))
                        {
                            Log.d(TAG, "in Chat interface: ");
                            return true;
                        }
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "inChatInterface root node is null: ");
        }

        Log.d(TAG, "not in Chat interface: ");
        return false;
    }

    /**
     * 等待来电邀请界面出现向右滑动接听控件
     */
    public boolean isWechatIncomingCallReady() throws InterruptedException
    {
        // Each miss (no root, no invite node, or a first invite node without the text) sleeps 100
        // ms on the calling thread, adds one to retryCount and calls this method again, so the
        // while test works as the retry limit of each nested call. Example: entering with
        // retryCount 0 while the screen never appears gives 40 nested calls, about 4 seconds,
        // before the deepest call resets the count and false returns up the chain.
        while (retryCount < 40)
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return false;
            }

            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                Thread.sleep(100);
                retryCount++;
                return isWechatIncomingCallReady();
            }

            List<AccessibilityNodeInfo> uareInviteNodes =
                    rootNode.findAccessibilityNodeInfosByText("邀请你");
            if (uareInviteNodes.size() <= 0)
            {
                Thread.sleep(100);
                retryCount++;
                return isWechatIncomingCallReady();
            }

            // Only the first invite node decides the result, because every branch of this loop
            // body returns.
            for (AccessibilityNodeInfo uareNode : uareInviteNodes)
            {
                CharSequence text = uareNode.getText();
                if (text == null || !text.toString().contains("邀请你"))
                {
                    Thread.sleep(100);
                    retryCount++;
                    return isWechatIncomingCallReady();
                }

                // Reset once the invite text is found and before the swipe control is checked, so
                // a false caused by a missing swipe control also leaves the count at 0.
                retryCount = 0;
                List<AccessibilityNodeInfo> infos =
                        rootNode.findAccessibilityNodeInfosByText("向右滑动来接听");
                int size = infos.size();
                Log.d(TAG, "node size: " + size);
                if (size <= 0)
                {
                    return false;
                }

                // Only the first swipe-labelled node is checked; true needs its content
                // description to equal 向右滑动来接听 exactly, not just contain it.
                for (AccessibilityNodeInfo info : infos)
                {
                    CharSequence contentDescription = info.getContentDescription();
                    Log.d(TAG, "contentDescription: " + contentDescription);

                    return contentDescription != null &&
                        contentDescription.equals("向右滑动来接听");
                }
            }

            retryCount = 0;
        }

        retryCount = 0;
        return false;
    }

    /**
     * 等待来电邀请界面出现向右滑动接听控件，超过2秒不再等待
     */
    public boolean waitForIncomingCall(long requestTime) throws Exception
    {
        // Same search and recursion as isWechatIncomingCallReady with a second limit. requestTime
        // is passed unchanged to each nested call, so the deadline stays fixed; starting from
        // retryCount 0, the 2 second deadline is reached after about 20 misses, before the
        // 40-retry limit. Example: requestTime 10000 and a clock of 12050 after 20 misses gives
        // 2050, which is at least 2000, so false is returned with retryCount back at 0.
        while (retryCount < 40)
        {
            if (nodeProvider == null)
            {
                Log.d(TAG, "message call back is null: ");
                return false;
            }

            //请求结果无返回超过2秒，不再等待
            if (System.currentTimeMillis() - requestTime >= 2000)
            {
                // Returning here resets retryCount, so the next wait starts from zero.
                retryCount = 0;
                return false;
            }

            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                Thread.sleep(100);
                retryCount++;
                return waitForIncomingCall(requestTime);
            }

            List<AccessibilityNodeInfo> uareInviteNodes =
                    rootNode.findAccessibilityNodeInfosByText("邀请你");
            if (uareInviteNodes.size() <= 0)
            {
                Thread.sleep(100);
                retryCount++;
                return waitForIncomingCall(requestTime);
            }

            // As in isWechatIncomingCallReady, only the first invite node and then the first swipe
            // node decide the result, since each path through the loop returns.
            for (AccessibilityNodeInfo uareNode : uareInviteNodes)
            {
                CharSequence text = uareNode.getText();
                if (text == null || !text.toString().contains("邀请你"))
                {
                    Thread.sleep(100);
                    retryCount++;
                    return waitForIncomingCall(requestTime);
                }

                retryCount = 0;
                List<AccessibilityNodeInfo> infos =
                        rootNode.findAccessibilityNodeInfosByText("向右滑动来接听");
                int size = infos.size();
                Log.d(TAG, "node size: " + size);
                if (size <= 0)
                {
                    return false;
                }

                for (AccessibilityNodeInfo info : infos)
                {
                    CharSequence contentDescription = info.getContentDescription();
                    Log.d(TAG, "contentDescription: " + contentDescription);

                    return contentDescription != null &&
                        contentDescription.equals("向右滑动来接听");
                }
            }

            retryCount = 0;
        }
        retryCount = 0;

        return false;
    }

    /**
     * Arms the step run by the next event. Handlers overwrite it with OTHERS_CODE or a hands-free
     * code when they succeed, so another call is needed to start a further step.
     */
    public void setOpCode(CallOpCode opCode)
    {
        this.opCode = opCode;
    }

    public void setWechatVideoActive(boolean active)
    {
        this.wechatVideoActive = active;
    }

    public void setQqVideoActive(boolean active)
    {
        this.qqVideoActive = active;
    }

    public void setHandFreeEnabled(boolean enabled)
    {
        this.handFreeEnabled = enabled;
    }

    public void setCallerInfoCallback(TTMGetCallerInfoCallback callback)
    {
        Log.d(TAG, "setTTMGetCallerInfoCallback: " + callback);
        this.callerInfoCallback = callback;
    }

    /**
     * Clicks every node whose content description is exactly 接听, then picks the next step: with
     * hands-free scenes on (setting 1) and no headset, handFreeEnabled chooses
     * HAND_FREE_WECHAT_CALL_CODE or ends the flow with the provider flag cleared; a connected
     * headset ends the flow but keeps the provider flag; with the setting off the flag is cleared
     * and the flow ends. A null root or a failed click leaves opCode unchanged, so the next event
     * retries.
     */
    public final void answerWechatCall()
    {
        Log.d(TAG, "answerWeChatCall: ");
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("接听");
        for (AccessibilityNodeInfo info : infos)
        {
            CharSequence contentDescription = info.getContentDescription();
            if (contentDescription != null && contentDescription.equals("接听"))
            {
                boolean result = info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    if (Settings.isEnableHandsFreeScenes() == 1)
                    {
                        if (!AccessibilityUtils.isHeadsetConnected(nodeProvider.getContext()))
                        {
                            if (handFreeEnabled)
                            {
                                // Cleared so handFreeWechatCall, run on the next event, treats the
                                // hands-free step as not yet done.
                                handFreeTriggered = false;
                                opCode = CallOpCode.HAND_FREE_WECHAT_CALL_CODE;
                            }
                            else
                            {
                                nodeProvider.setFlag(false);
                                opCode = CallOpCode.OTHERS_CODE;
                            }
                        }
                        else
                        {
                            opCode = CallOpCode.OTHERS_CODE;
                        }
                    }
                    else
                    {
                        nodeProvider.setFlag(false);
                        opCode = CallOpCode.OTHERS_CODE;
                    }
                }
            }
        }
    }

    /**
     * Searches for both answer labels on each run and stores the match in answerNode; when both
     * are present the 接听语音通话 node, searched second, is the one clicked. When neither is found,
     * answerNode keeps the node stored by an earlier call and that node is clicked. Exceptions are
     * only logged and leave opCode unchanged.
     */
    public final void answerQqCallByText(AccessibilityEvent event)
    {
        try
        {
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                return;
            }

            List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("接听QQ电话");
            for (AccessibilityNodeInfo info : infos)
            {
                CharSequence contentDescription = info.getContentDescription();
                if (contentDescription != null && contentDescription.equals("接听QQ电话"))
                {
                    answerNode = info;
                }
            }

            List<AccessibilityNodeInfo> voiceCallNodes = rootNode.findAccessibilityNodeInfosByText("接听语音通话");
            for (AccessibilityNodeInfo info : voiceCallNodes)
            {
                CharSequence contentDescription = info.getContentDescription();
                if (contentDescription != null && contentDescription.equals("接听语音通话"))
                {
                    answerNode = info;
                }
            }

            if (answerNode != null)
            {
                boolean result = answerNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    if (Settings.isEnableHandsFreeScenes() == 1)
                    {
                        if (!AccessibilityUtils.isHeadsetConnected(nodeProvider.getContext()))
                        {
                            // LVTTMProcessQQCall.type 1 selects hands-free. This branch returns
                            // before the three-way-call reset below, so that reset happens only
                            // when the flow ends here.
                            int callType = LVTTMProcessQQCall.type;
                            if (callType == 1)
                            {
                                opCode = CallOpCode.HAND_FREE_QQ_CALL_CODE;
                                handFreeTriggered = false;
                                return;
                            }
                            else
                            {
                                opCode = CallOpCode.OTHERS_CODE;
                            }
                        }
                        else
                        {
                            // A connected headset ends the flow without clearing the provider
                            // flag, unlike the branch taken when hands-free scenes are off.
                            opCode = CallOpCode.OTHERS_CODE;
                        }
                    }
                    else
                    {
                        nodeProvider.setFlag(false);
                        opCode = CallOpCode.OTHERS_CODE;
                    }
                    ThreeWayCallNotificationContainer.getInstance().reset();
                }
            }

        } catch (Exception e)
        {
            Log.e(TAG, "answerQQCall error: " + e);
        }
    }

    /**
     * Clicks the cached answerNode without searching the tree, so fetchQqCallInfo or another
     * method that stores the node must run first; with no cached node nothing happens. callType 1
     * with hands-free scenes on and no headset switches to HAND_FREE_QQ_CALL_CODE; other
     * successful clicks end with OTHERS_CODE, and only the setting-off case clears the provider
     * flag. The three-way-call container is not reset here.
     */
    public void answerQqCall(int callType)
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return;
            }

            Log.d(TAG, "answerQQCall: ");
            if (answerNode != null)
            {
                boolean result = answerNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    if (Settings.isEnableHandsFreeScenes() == 1)
                    {
                        if (!AccessibilityUtils.isHeadsetConnected(nodeProvider.getContext())
                                && callType == 1)
                        {
                            opCode = CallOpCode.HAND_FREE_QQ_CALL_CODE;
                            handFreeTriggered = false;
                        }
                        else
                        {
                            opCode = CallOpCode.OTHERS_CODE;
                        }
                    }
                    else
                    {
                        nodeProvider.setFlag(false);
                        opCode = CallOpCode.OTHERS_CODE;
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "answerQQCall: have a exception" + e.getMessage());
        }
    }

    /**
     * Answers with a swipe sent as an agent action rather than a click, starting at the centre of
     * the cached answerNode. Example: bounds left 100, right 300, top 1800, bottom 1900 give a
     * start of (200, 1850) and an end of (1500, 1850); every value travels as a string in the
     * bundle. The outcome arrives later through the callback, so this method returns before opCode
     * changes.
     */
    public void answerQqLockCall(final int callType)
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return;
            }

            if (answerNode == null)
            {
                return;
            }

            Log.d(TAG, "answerQQLockCall: ");
            Rect bounds = new Rect();
            answerNode.getBoundsInScreen(bounds);
            Log.d(TAG, "node size: " + bounds.right + "=" + bounds.left + "="
                    + bounds.bottom + "=" + bounds.top);

            int xPoint = bounds.left + (bounds.right - bounds.left) / 2;
            int yPoint = bounds.top + (bounds.bottom - bounds.top) / 2;
            Log.d(TAG, "坐标: " + xPoint + "=" + yPoint);

            Bundle bundle = new Bundle();
            bundle.putString("startX", String.valueOf(xPoint));
            bundle.putString("startY", String.valueOf(yPoint));
            bundle.putString("endX", String.valueOf(1500));
            bundle.putString("endY", String.valueOf(yPoint));
            bundle.putString("time", String.valueOf(500));
            Action action = new Action(
                    "ActionNavigation", 1102,
                    System.currentTimeMillis(), bundle);
            AgentOperationUtils utils = AgentOperationUtils.getInstance();
            if (utils != null)
            {
                utils.operationAgent(action, new AgentOperationUtils.ActionCallback()
                {
                    @Override
                    public void actionResultCallBack(Action action, int i)
                    {
                        Log.d(TAG, "answerQQLockCall action: " + action.toString());
                        Log.d(TAG, "answerQQLockCall result: " + i);
                        // Result 1 counts as success. Unlike answerQqCall, a connected headset
                        // here also clears the provider flag, because each success that does not
                        // switch to hands-free falls through to the two lines after the outer if;
                        // any other result changes nothing.
                        if (i == 1)
                        {
                            if (Settings.isEnableHandsFreeScenes() == 1)
                            {
                                if (!AccessibilityUtils.isHeadsetConnected(
                                        nodeProvider.getContext()) && callType == 1)
                                {
                                    opCode = CallOpCode.HAND_FREE_QQ_CALL_CODE;
                                    handFreeTriggered = false;

                                    return;
                                }
                            }

                            nodeProvider.setFlag(false);
                            opCode = CallOpCode.OTHERS_CODE;
                        }
                    }

                    // Only logs, so when the agent does not support the swipe, opCode and the
                    // provider flag stay as they were.
                    @Override
                    public void isSupportAction(boolean b)
                    {
                        Log.d(TAG, "answerQQLockCall isSupportAction: " + b);
                    }
                });
            }
        } catch (Exception e)
        {
            Log.e(TAG, "answerQQLockCall: have a exception" + e.getMessage());
        }
    }

    /**
     * Finds unplayed voice messages in the open Wechat chat, reports how many qualify through
     * action 2701, waits up to 3 seconds for that report to be acknowledged, then taps the topmost
     * one through action 1101. Nothing is sent when the text search finds no node; when nodes are
     * found but none qualifies, the count 0 is still reported and no tap follows. Exceptions end
     * the method and are only logged.
     */
    public void playWechatAudio()
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return;
            }

            Log.d(TAG, "playWechatAudio: ");
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                return;
            }

            List<AccessibilityNodeInfo> infos =
                    rootNode.findAccessibilityNodeInfosByText("秒未播放");
            int size = infos.size();
            Log.d(TAG, "size: " + size);

            int xPoint = 0;
            int yPoint = 0;
            int messageCount = 0;
            if (size > 0)
            {
                for (AccessibilityNodeInfo info : infos)
                {
                    CharSequence contentDescription = info.getContentDescription();
                    Log.d(TAG, "description: " + contentDescription);
                    if (contentDescription != null &&
                            contentDescription.toString().contains("秒未播放"))
                    {
                        // The ancestor three levels above the label must be a RelativeLayout with
                        // at least two children whose second child is an ImageView; only such rows
                        // are counted and can be chosen for the tap.
                        AccessibilityNodeInfo row = info.getParent().getParent()
                                .getParent();

                        if (row == null)
                        {
                            continue;
                        }

                        if (row.getClassName().equals("android.widget.RelativeLayout") &&
                                row.getChildCount() > 1)
                        {
                            AccessibilityNodeInfo secondChild = row.getChild(1);
                            if (secondChild == null)
                            {
                                continue;
                            }

                            if (secondChild.getClassName().equals("android.widget.ImageView"))
                            {
                                messageCount++;
                                Rect bounds = new Rect();
                                row.getBoundsInScreen(bounds);
                                int x = bounds.left + (bounds.right - bounds.left) / 2;
                                int y = bounds.top + (bounds.bottom - bounds.top) / 2;

                                // Keeps the row whose centre is highest on screen. yPoint 0 means
                                // no row has been chosen yet. Example: rows centred at y 900 and y
                                // 600 give 600. If no row qualifies, no tap is sent.
                                if (yPoint == 0 || yPoint > y)
                                {
                                    xPoint = x;
                                    yPoint = y;
                                }
                            }
                        }
                    }
                }

                //发送未播放语音条数
                Bundle bundleMsgCount = new Bundle();
                bundleMsgCount.putString(
                        "messageCount", String.valueOf(messageCount));
                Action actionLight = new Action(
                        "ActionAudioStateListener", 2701,
                        System.currentTimeMillis(), bundleMsgCount);

                AgentOperationUtils utils = AgentOperationUtils.getInstance();
                if (utils != null)
                {
                    // Cleared before the action is sent, so a callback that fires inside
                    // operationAgent itself is not overwritten afterwards and missed by the wait
                    // below.
                    synchronized (lock)
                    {
                        gestureCompleted = false;
                    }
                    utils.operationAgent(actionLight, new AgentOperationUtils.ActionCallback()
                    {
                        @Override
                        public void actionResultCallBack(Action action, int i)
                        {
                            Log.d(TAG, "doGestureAction action: " + action.toString());
                            Log.d(TAG, "doGestureAction result: " + i);

                            synchronized (lock)
                            {
                                gestureCompleted = true;
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void isSupportAction(boolean b)
                        {
                            Log.d(TAG, "doGestureAction isSupportAction: " + b);
                            // An unsupported action also ends the wait, so the wait below does not
                            // run its full 3 seconds.
                            if (!b)
                            {
                                synchronized (lock)
                                {
                                    gestureCompleted = true;
                                    lock.notifyAll();
                                }
                            }
                        }
                    });
                }

                //等待回调结果，最多3秒
                synchronized (lock)
                {
                    // The flag is tested while holding lock, so a notify that came before this
                    // point is not lost. When utils is null nothing resets the flag, so whether
                    // this waits depends on the value left by an earlier call.
                    if (!gestureCompleted)
                    {
                        lock.wait(3000);
                    }
                }

                Log.d(TAG, "坐标: " + xPoint + "=" + yPoint);

                Bundle bundle = new Bundle();
                bundle.putString("xPoint", String.valueOf(xPoint));
                bundle.putString("yPoint", String.valueOf(yPoint));
                Action action = new Action(
                        "ActionNavigation", 1101,
                        System.currentTimeMillis(), bundle);
                // The tap follows the count report and needs at least one qualifying row, so no
                // tap is sent without a chosen row.
                if (utils != null && messageCount > 0)
                {
                    utils.operationAgent(action, new AgentOperationUtils.ActionCallback()
                    {
                        @Override
                        public void actionResultCallBack(Action action, int i)
                        {
                            Log.d(TAG, "doGestureAction action: " + action.toString());
                            Log.d(TAG, "doGestureAction result: " + i);
                        }

                        @Override
                        public void isSupportAction(boolean b)
                        {
                            Log.d(TAG, "doGestureAction isSupportAction: " + b);
                        }
                    });
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "doGestureAction error: " + e.getMessage());
        }
    }

    /**
     * Clicks the 切换到键盘 control when it is showing, then fills the text box. When such nodes exist,
     * pasting happens only after one whose description matches exactly is clicked successfully; if
     * nodes are found but none matches or clicks, no text is set. When the search finds nothing,
     * pasting starts at once with no click.
     */
    public void putToWechatEdit(final String text)
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return;
            }

            Log.d(TAG, "putToWechatEdit: ");
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                Log.d(TAG, "root node is null: ");
                return;
            }

            List<AccessibilityNodeInfo> nodeInfos =
                    rootNode.findAccessibilityNodeInfosByText("切换到键盘");
            int size = nodeInfos.size();
            Log.d(TAG, "nodeInfos size: " + size);
            if (size > 0)
            {
                for (AccessibilityNodeInfo info : nodeInfos)
                {
                    CharSequence contentDescription = info.getContentDescription();
                    Log.d(TAG, "description: " + contentDescription);
                    if (contentDescription != null && contentDescription.equals("切换到键盘"))
                    {
                        boolean result = info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        if (result)
                        {
                            pasteToWechatEdit(text, 0);
                        }
                    }
                }
            }
            else
            {
                pasteToWechatEdit(text, 0);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "putToWechatEdit error: " + e.getMessage());
        }
    }

    /**
     * 全部节点信息解析没有获取到编辑框控件时，根据类名查找编辑框
     */
    public void setTextInEditNodes(AccessibilityNodeInfo rootNode, String text)
    {
        // Depth-first walk over the subtree: nodes with children are only descended into and never
        // tested, and each leaf whose class is android.widget.EditText gets the text through
        // ACTION_SET_TEXT. Every such leaf is set, not just the first, and a failed set is only
        // logged.
        for (int i = 0; i < rootNode.getChildCount(); i++)
        {
            AccessibilityNodeInfo childNode = rootNode.getChild(i);
            if (childNode == null)
            {
                continue;
            }

            if (childNode.getChildCount() > 0)
            {
                setTextInEditNodes(childNode, text);
            }
            else
            {
                String className = childNode.getClassName().toString();
                if (className != null && "android.widget.EditText".equals(className))
                {
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
                    boolean result = childNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
                    Log.d(TAG, "doAction: " + result);
                }
            }
        }
    }

    /**
     * 查找发送按钮并点击
     */
    public void clickSendButton(AccessibilityNodeInfo rootNode)
    {
        // Same depth-first walk as setTextInEditNodes, clicking each leaf android.widget.Button
        // whose text is exactly 发送; results are only logged and the walk continues after a click.
        for (int i = 0; i < rootNode.getChildCount(); i++)
        {
            AccessibilityNodeInfo childNode = rootNode.getChild(i);
            if (childNode == null)
            {
                continue;
            }

            if (childNode.getChildCount() > 0)
            {
                clickSendButton(childNode);
            }
            else
            {
                String className = childNode.getClassName().toString();

                if (className != null && "android.widget.Button".equals(className))
                {
                    if (childNode.getText() != null)
                    {
                        String buttonText = childNode.getText().toString();
                        if (buttonText != null && "发送".equals(buttonText))
                        {
                            boolean result  = childNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            Log.d(TAG, "doAction: " + result);
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过表情按钮找到编辑框并填入文本，失败时重试
     */
    public final void pasteToWechatEdit(final String text, int times)
    {
        // times counts failed set attempts: callers start at 0, and each failed ACTION_SET_TEXT
        // calls again with times + 1 on a fresh root, so at most four attempts run (times 0 to 3)
        // before times 4 stops. When no 表情 node exists at all, the leaf walk in setTextInEditNodes
        // is used instead; when 表情 nodes exist but none is an ImageButton whose description
        // contains the word, no text is set.
        if (times > 3)
        {
            Log.w(TAG, "excessive retries");
            return;
        }

        Log.d(TAG, "pasteToWechatEdit: " + text);
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode == null)
        {
            Log.d(TAG, "root node is null: ");
            return;
        }

        List<AccessibilityNodeInfo> emotionNodes =
                rootNode.findAccessibilityNodeInfosByText("表情");
        int size = emotionNodes.size();
        Log.d(TAG, "size: " + size);
        if (size > 0)
        {

            for (AccessibilityNodeInfo info : emotionNodes)
            {
                CharSequence contentDescription = info.getContentDescription();
                CharSequence className = info.getClassName();
                if (contentDescription != null &&
                        contentDescription.toString().contains("表情") &&
                        "android.widget.ImageButton".contentEquals(className))
                {
                    //找到编辑框父容器，查找编辑框
                    AccessibilityNodeInfo parentNodeInfo = info.getParent().getParent();

                    // The provider's node set is emptied before setNodeFlag runs on the container,
                    // so the set read next holds nothing from earlier searches; the first EditText
                    // in the set's iteration order becomes the target.
                    nodeProvider.getAllNodes().clear();
                    nodeProvider.setNodeFlag(parentNodeInfo, true);
                    Set<AccessibilityNodeInfo> nodeInfos = nodeProvider.getAllNodes();
                    AccessibilityNodeInfo targetNode = null;
                    for (AccessibilityNodeInfo nodeInfo : nodeInfos)
                    {
                        CharSequence nodeClassName = nodeInfo.getClassName();
                        if (nodeClassName != null && "android.widget.EditText".equals(nodeClassName.toString()))
                        {
                            targetNode = nodeInfo;
                            Log.d(TAG, "pasteToWechatEdit find edit text: ");
                            break;
                        }
                    }

                    if (targetNode != null)
                    {
                        Log.d(TAG, "targetNode: " + targetNode);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence(
                                AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                                text);
                        boolean result = targetNode.performAction(
                                AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
                        Log.d(TAG, "doAction: " + result);
                        // A failed set repeats the whole search, emoji lookup included, with the
                        // count one higher.
                        if (!result)
                        {
                            times++;
                            pasteToWechatEdit(text, times);
                        }
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "try new method ");
            setTextInEditNodes(rootNode, text);
        }
    }

    /**
     * Clicks every node whose text is exactly 发送. The tree walk in clickSendButton is the fallback
     * only when the text search returns nothing; if it returns nodes and none matches exactly,
     * nothing is clicked.
     */
    public void sendWechatMessage()
    {
        if (nodeProvider == null)
        {
            Log.w(TAG, "message call back is null");
            return;
        }

        Log.d(TAG, "sendWechatMessage: ");
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> nodeInfos =
                rootNode.findAccessibilityNodeInfosByText("发送");
        if (nodeInfos.size() > 0)
        {
            for (AccessibilityNodeInfo info : nodeInfos)
            {
                CharSequence text = info.getText();
                if (text != null && text.equals("发送"))
                {
                    boolean result = info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    Log.d(TAG, "sendWechatMessage: " + result);
                }
            }
        }
        else
        {
            clickSendButton(rootNode);
        }
    }

    /**
     * For each node whose text contains 向下滑盖启用, sends one tap action (1101) at point (1, 1)
     * through the agent, so two matching nodes send two taps. Results are only logged and no state
     * here changes.
     */
    public void clickZAPWechatDialog()
    {
        if (nodeProvider == null)
        {
            Log.w(TAG, "message call back is null");
            return;
        }

        Log.d(TAG, "clickZAPWechatDialog: ");
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("向下滑盖启用");
        Log.d(TAG, "size: " + infos.size());
        for (AccessibilityNodeInfo info : infos)
        {
            CharSequence text = info.getText();
            if (text != null && text.toString().contains("向下滑盖启用"))
            {
                Log.d(TAG, "坐标: " + 1 + "=" + 1);
                Bundle bundle = new Bundle();
                bundle.putString("xPoint", String.valueOf(1));
                bundle.putString("yPoint", String.valueOf(1));
                Action action = new Action(
                        "ActionNavigation", 1101,
                        System.currentTimeMillis(), bundle);
                AgentOperationUtils utils = AgentOperationUtils.getInstance();
                if (utils != null)
                {
                    try
                    {
                        utils.operationAgent(action, new AgentOperationUtils.ActionCallback()
                        {
                            @Override
                            public void actionResultCallBack(Action action, int i)
                            {
                                Log.d(TAG, "doGestureAction action: " + action.toString());
                                Log.d(TAG, "doGestureAction result: " + i);
                            }

                            @Override
                            public void isSupportAction(boolean b)
                            {
                                Log.d(TAG, "doGestureAction isSupportAction: " + b);
                            }
                        });
                    } catch (Exception e)
                    {
                        Log.e(TAG, "doGestureAction error: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 挂断微信来电
     */
    public final void hangUpWechatCall(AccessibilityEvent event)
    {
        // Searches 挂断, then 拒绝, then 拒接, moving to the next label only when the previous search
        // returns nothing, and clicks every node whose content description equals one of the
        // three. Success resets the three-way-call container, clears the provider flag and ends
        // the flow; a null root or failed click leaves opCode set, so the next event tries again.
        Log.d(TAG, "hangupWeChatCall: ");
        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("挂断");
        if (infos.size() == 0)
        {
            infos = rootNode.findAccessibilityNodeInfosByText("拒绝");
            if (infos.size() == 0)
            {
                infos = rootNode.findAccessibilityNodeInfosByText("拒接");
            }
        }

        for (AccessibilityNodeInfo info : infos)
        {
            CharSequence contentDescription = info.getContentDescription();
            if (contentDescription != null && (contentDescription.equals("挂断")
                    || contentDescription.equals("拒绝")
                    || contentDescription.equals("拒接")))
            {
                boolean result = info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    ThreeWayCallNotificationContainer.getInstance().reset();
                    nodeProvider.setFlag(false);
                    opCode = CallOpCode.OTHERS_CODE;
                }
            }
        }
    }

    /**
     * Clicks the cached hangUpNode without searching; with none cached it does nothing. On success
     * the flow ends and the provider flag is cleared, but the three-way-call container is not
     * reset, unlike hangUpQqCallByEvent.
     */
    public void hangUpQqCall()
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return;
            }

            if (hangUpNode != null)
            {
                Log.d(TAG, "hangupQQCall: ");
                boolean result = hangUpNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    opCode = CallOpCode.OTHERS_CODE;
                    nodeProvider.setFlag(false);
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "hangupQQCall: have a exception" + e.getMessage());
        }
    }

    /**
     * Refreshes hangUpNode from the two reject labels, the 拒绝语音通话 node winning when both show,
     * then clicks it. When neither label is found the node cached earlier is clicked instead.
     * Success ends the flow, clears the provider flag and resets the three-way-call container;
     * exceptions are only logged.
     */
    public final void hangUpQqCallByEvent(AccessibilityEvent event)
    {
        try
        {
            Log.d(TAG, "hangupQQCall: ");
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                Log.d(TAG, "root node is null: ");
                return;
            }

            List<AccessibilityNodeInfo> infos =
                    rootNode.findAccessibilityNodeInfosByText("拒绝QQ电话");
            for (AccessibilityNodeInfo info : infos)
            {
                CharSequence contentDescription = info.getContentDescription();
                if (contentDescription != null && contentDescription.equals("拒绝QQ电话"))
                {
                    hangUpNode = info;
                }
            }

            List<AccessibilityNodeInfo> voiceCallNodes = rootNode.findAccessibilityNodeInfosByText("拒绝语音通话");
            for (AccessibilityNodeInfo info : voiceCallNodes)
            {
                CharSequence contentDescription = info.getContentDescription();
                if (contentDescription != null && contentDescription.equals("拒绝语音通话"))
                {
                    hangUpNode = info;
                }
            }

            if (hangUpNode != null)
            {
                Log.d(TAG, "hangupQQCall: ");
                boolean result = hangUpNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    opCode = CallOpCode.OTHERS_CODE;
                    nodeProvider.setFlag(false);
                    ThreeWayCallNotificationContainer.getInstance().reset();
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "hangupQQCall: " + e);
        }
    }


    /**
     * 获取微信来电信息
     */
    public final void fetchWechatCallInfo(AccessibilityEvent event)
    {
        // Runs only while wechatVideoActive is true. Each window from the service's getWindows is
        // parsed on its own root, and parsing goes on through the remaining windows after one has
        // reported; the nodeProvider root is used only when the window list is empty. Example: two
        // windows that both show the invite can give two reports for one event.
        try
        {
            if (wechatVideoActive)
            {
                List<AccessibilityWindowInfo> windows =
                        LVAccessibilityService.getServiceInstance().getWindows();
                Log.d(TAG, "window size: " + windows.size());
                if (windows.size() > 0)
                {
                    for (AccessibilityWindowInfo diaWindow : windows)
                    {
                        AccessibilityNodeInfo rootNode = diaWindow.getRoot();
                        parseWechatCallInfoInWindow(rootNode);
                    }
                }
                else
                {
                    AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
                    parseWechatCallInfo(rootNode);
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "getWechatCallInfo: have a exception" + e.getMessage());
        }
    }

    /**
     * Reads the caller's name from the invite layout of one window. If either dialing text
     * (正在等待对方接受邀请 or 正在呼叫中) shows, no report is made: opCode goes to OTHERS_CODE, the monitor's
     * activity state is reset and the current flow is cancelled. A null root, from a window
     * without one, is skipped.
     */
    public final void parseWechatCallInfoInWindow(AccessibilityNodeInfo rootNode)
    {
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> selfDialing =
                rootNode.findAccessibilityNodeInfosByText("正在等待对方接受邀请");
        List<AccessibilityNodeInfo> othersDialing =
                rootNode.findAccessibilityNodeInfosByText("正在呼叫中");
        if (selfDialing.size() > 0 || othersDialing.size() > 0)
        {
            opCode = CallOpCode.OTHERS_CODE;
            LVTTMMonitorWrapper monitorWrapper = LVTTMMonitorWrapper.getInstance();
            if (monitorWrapper != null)
            {
                monitorWrapper.resetActivityState();
                LVTTMServiceCallBack serviceCallBack = monitorWrapper.getServiceCallBack();
                if (serviceCallBack != null)
                {
                    serviceCallBack.cancelCurrentFlow();
                }
            }

            return;
        }

        List<AccessibilityNodeInfo> infos =
                rootNode.findAccessibilityNodeInfosByText("邀请你进行");
        Log.d(TAG, "infos invite size: " + infos.size());

        if (infos.size() > 0)
        {
            for (AccessibilityNodeInfo info : infos)
            {
                CharSequence text = info.getText();
                if (text != null)
                {
                    String textString = text.toString();
                    Log.d(TAG, "string: " + textString);

                    //邀请你进行视频通话
                    String name = null;
                    if (textString.contains("邀请你") && textString.contains("通话"))
                    {
                        // The grandparent's children are scanned one level deeper, collecting the
                        // text of each TextView grandchild in order. Example: texts ["Caller",
                        // "邀请你进行视频通话"] give the name "Caller", reported with kind 1 and the invite
                        // node's own text. Fewer than two texts, or a second text without 邀请,
                        // leave name null and nothing is reported.
                        AccessibilityNodeInfo parent = info.getParent().getParent();
                        ArrayList<String> textList = new ArrayList<>();
                        for (int i = 0; i < parent.getChildCount(); i++)
                        {
                            AccessibilityNodeInfo tempNode = parent.getChild(i);
                            for (int j = 0; j < tempNode.getChildCount(); j++)
                            {
                                AccessibilityNodeInfo vv = tempNode.getChild(j);
                                if (vv != null && vv.getClassName().toString().contains("TextView"))
                                {
                                    try
                                    {
                                        if (vv.getText() != null)
                                        {
                                            textList.add(vv.getText().toString());
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        Log.d(TAG, "getWechatCallInfoInWindow: " + textList.toString());
                        if (textList.size() >= 2 && textList.get(1).contains("邀请"))
                        {
                            name = textList.get(0);
                        }
                    }
                    else
                    {
                        continue;
                    }

                    // Each invite node that yields a name reports, so one window can produce more
                    // than one report; reporting also clears wechatVideoActive and ends the step.
                    if (name != null)
                    {
                        if (callerInfoCallback != null)
                        {
                            callerInfoCallback.getInfo(1, name, textString);
                        }

                        wechatVideoActive = false;
                        opCode = CallOpCode.OTHERS_CODE;
                    }
                }
            }
        }
    }

    /**
     * Fallback for the active-window root that reads fixed child positions instead of searching:
     * the root needs at least 8 direct children and child 6 must belong to the com.tencent.mm
     * package, or nothing is reported. Dialing text cancels the flow exactly as in
     * parseWechatCallInfoInWindow.
     */
    public final void parseWechatCallInfo(AccessibilityNodeInfo rootNode)
    {
        if (rootNode == null)
        {
            return;
        }

        List<AccessibilityNodeInfo> selfDialing =
                rootNode.findAccessibilityNodeInfosByText("正在等待对方接受邀请");
        List<AccessibilityNodeInfo> othersDialing =
                rootNode.findAccessibilityNodeInfosByText("正在呼叫中");
        if (selfDialing.size() > 0 || othersDialing.size() > 0)
        {
            opCode = CallOpCode.OTHERS_CODE;
            LVTTMMonitorWrapper monitorWrapper = LVTTMMonitorWrapper.getInstance();
            if (monitorWrapper != null)
            {
                monitorWrapper.resetActivityState();
                LVTTMServiceCallBack serviceCallBack = monitorWrapper.getServiceCallBack();
                if (serviceCallBack != null)
                {
                    serviceCallBack.cancelCurrentFlow();
                }
            }

            return;
        }

        int count = rootNode.getChildCount();
        if (count < 8)
        {
            return;
        }

        AccessibilityNodeInfo nodeInfo = rootNode.getChild(6);
        if (nodeInfo == null)
        {
            return;
        }

        CharSequence packageName = nodeInfo.getPackageName();
        Log.d(TAG, "packageName: " + packageName);
        if ("com.tencent.mm".contentEquals(packageName))
        {
            CharSequence nameCharSequence = nodeInfo.getText();
            Log.d(TAG, "getWechatCallInfo name: " + nameCharSequence);
            CharSequence callCharSequence = rootNode.getChild(7).getText();
            Log.d(TAG, "getWechatCallInfo type: " + callCharSequence);

            // Example: child 5 "Caller" and child 6 "邀请你进行语音通话" give name "Caller" with child 6's
            // text as the type; if child 6 holds the name instead, child 7 supplies the type. Both
            // values must be non-null for a report.
            CharSequence name = null;
            CharSequence type = null;
            //邀请提示在第7个节点时，名字取自第6个节点
            if (nameCharSequence != null && nameCharSequence.toString().contains("邀请你")
                    && nameCharSequence.toString().contains("通话"))
            {
                name = rootNode.getChild(5).getText();
                type = nameCharSequence;
            }
            else
            {
                name = nameCharSequence;
                type = callCharSequence;
            }

            if (name != null && type != null)
            {
                if (callerInfoCallback != null)
                {
                    callerInfoCallback.getInfo(1, name.toString(), type.toString());
                }

                wechatVideoActive = false;
                opCode = CallOpCode.OTHERS_CODE;
            }
        }
    }

    /**
     * 获取QQ来电信息
     */
    public final void fetchQqCallInfo(AccessibilityEvent event)
    {
        // Runs only while qqVideoActive is true. It needs an invite node and then a node whose
        // content description contains 正在呼叫你; that node's text is the caller's name. Before
        // reporting it sets OTHERS_CODE and caches the answer and reject controls, the voice-call
        // labels winning when both kinds show, so answerQqCall and hangUpQqCall can act without
        // searching.
        try
        {
            Log.d(TAG, "getQQCallInfo: " + qqVideoActive);

            if (qqVideoActive)
            {
                AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
                if (rootNode == null)
                {
                    return;
                }

                List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("邀请你");
                Log.d(TAG, "getQQCallInfo invite size: " + infos.size());
                if (infos.size() > 0)
                {
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence text = info.getText();
                        if (text != null && text.toString().contains("邀请你"))
                        {
                            // The caller search runs on the whole root, not near the invite node,
                            // so the first node whose description contains 正在呼叫你 and has text
                            // supplies the name.
                            List<AccessibilityNodeInfo> callerNodes = rootNode.findAccessibilityNodeInfosByText("正在呼叫你");
                            Log.d(TAG, "getQQCallInfo name size: " + callerNodes.size());
                            if (callerNodes.size() > 0)
                            {
                                for (AccessibilityNodeInfo callerNode : callerNodes)
                                {
                                    CharSequence contentDescription = callerNode.getContentDescription();
                                    if (contentDescription != null &&
                                            contentDescription.toString().contains("正在呼叫你"))
                                    {
                                        CharSequence name = callerNode.getText();
                                        Log.d(TAG, "name: " + name);
                                        if (name != null)
                                        {
                                            // The step ends before the callback runs, so a null
                                            // callerInfoCallback still leaves the controls cached
                                            // and the flow idle.
                                            opCode = CallOpCode.OTHERS_CODE;

                                            List<AccessibilityNodeInfo> answerNodes =
                                                    rootNode.findAccessibilityNodeInfosByText("接听QQ电话");
                                            for (AccessibilityNodeInfo button : answerNodes)
                                            {
                                                CharSequence buttonDescription =
                                                        button.getContentDescription();
                                                if (buttonDescription != null &&
                                                        buttonDescription.equals("接听QQ电话"))
                                                {
                                                    answerNode = button;
                                                }
                                            }

                                            List<AccessibilityNodeInfo> voiceAnswerNodes =
                                                    rootNode.findAccessibilityNodeInfosByText("接听语音通话");
                                            for (AccessibilityNodeInfo button : voiceAnswerNodes)
                                            {
                                                CharSequence buttonDescription =
                                                        button.getContentDescription();
                                                if (buttonDescription != null &&
                                                        buttonDescription.equals("接听语音通话"))
                                                {
                                                    answerNode = button;
                                                }
                                            }

                                            List<AccessibilityNodeInfo> hangUpNodes =
                                                    rootNode.findAccessibilityNodeInfosByText("拒绝QQ电话");
                                            for (AccessibilityNodeInfo button : hangUpNodes)
                                            {
                                                CharSequence buttonDescription =
                                                        button.getContentDescription();
                                                if (buttonDescription != null &&
                                                        buttonDescription.equals("拒绝QQ电话"))
                                                {
                                                    hangUpNode = button;
                                                }
                                            }

                                            List<AccessibilityNodeInfo> voiceHangUpNodes =
                                                    rootNode.findAccessibilityNodeInfosByText("拒绝语音通话");
                                            for (AccessibilityNodeInfo button : voiceHangUpNodes)
                                            {
                                                CharSequence buttonDescription =
                                                        button.getContentDescription();
                                                if (buttonDescription != null &&
                                                        buttonDescription.equals("拒绝语音通话"))
                                                {
                                                    hangUpNode = button;
                                                }
                                            }

                                            if (callerInfoCallback != null)
                                            {
                                                // The invite text is passed as the third argument.
                                                // Only one report is sent per event.
                                                callerInfoCallback.getInfo(2,
                                                        name.toString(), text.toString());
                                            }
                                            // Cleared so later events skip this search until the
                                            // invite activity raises the flag again.
                                            qqVideoActive = false;
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "getWechatCallInfo: have a exception" + e.getMessage());
        }
    }

    /**
     * Runs whatever qqVideoActive holds and reads the caller from the invite node's siblings. The
     * swipe control it caches as answerNode is the node answerQqLockCall swipes from, and the 挂断
     * node becomes hangUpNode. Unlike fetchQqCallInfo it does not return after reporting, so each
     * invite node that gives a name sends its own kind 3 report.
     */
    public final void fetchQqLockCallInfo()
    {
        try
        {
            Log.d(TAG, "getQQLockCallInfo: ");

            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                return;
            }

            List<AccessibilityNodeInfo> infos =
                    rootNode.findAccessibilityNodeInfosByText("邀请你");
            Log.d(TAG, "getQQLockCallInfo invite size: " + infos.size());
            if (infos.size() > 0)
            {
                for (AccessibilityNodeInfo info : infos)
                {
                    CharSequence type = info.getText();
                    if (type != null && type.toString().contains("邀请你"))
                    {
                        // The name is chosen by position under the invite's parent: child 1,
                        // unless its text contains 邀请你, then child 0; if that is null or empty by
                        // StringUtil.isEmpty, child 2. Example: child 0 "Caller" and child 1
                        // "邀请你语音通话" give "Caller"; child 1 holding the invite and child 0 with no
                        // text give child 2's text.
                        AccessibilityNodeInfo parent = info.getParent();
                        CharSequence name = parent.getChild(1).getText();
                        if (name != null && name.toString().contains("邀请你"))
                        {
                            name = parent.getChild(0).getText();
                        }

                        if (name == null || StringUtil.isEmpty(name.toString()))
                        {
                            name = parent.getChild(2).getText();
                        }

                        Log.d(TAG, "getQQLockCallInfo type: " + type + " name: " + name);
                        if (name != null)
                        {
                            List<AccessibilityNodeInfo> answerNodes =
                                    rootNode.findAccessibilityNodeInfosByText("向右滑动来接听");
                            int size = answerNodes.size();
                            Log.d(TAG, "node size: " + size);
                            if (size > 0)
                            {
                                for (AccessibilityNodeInfo button : answerNodes)
                                {
                                    CharSequence contentDescription =
                                            button.getContentDescription();
                                    if (contentDescription != null &&
                                            contentDescription.equals("向右滑动来接听"))
                                    {
                                        answerNode = button;
                                    }
                                }
                            }

                            List<AccessibilityNodeInfo> hangUpNodes =
                                    rootNode.findAccessibilityNodeInfosByText("挂断");
                            for (AccessibilityNodeInfo button : hangUpNodes)
                            {
                                CharSequence contentDescription =
                                        button.getContentDescription();
                                if (contentDescription != null &&
                                        contentDescription.equals("挂断"))
                                {
                                    hangUpNode = button;
                                }
                            }

                            // Set before the report, whether or not the swipe and hang-up controls
                            // were found.
                            opCode = CallOpCode.OTHERS_CODE;
                            if (callerInfoCallback != null)
                            {
                                callerInfoCallback.getInfo(3,
                                        name.toString(), type.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "getQQLockCallInfo: have a exception" + e.getMessage());
        }
    }

    /**
     * Turns the QQ speaker on after answering. When the 向下滑盖启用 dialog shows, it marks the step
     * done, taps (1, 1) through the agent and, on result 1, taps the centre of the exact 扬声器 node
     * with a dispatched gesture 200 ms later. Separately, a second runnable clicks 扬声器 directly
     * after 200 ms, but only if handFreeTriggered is still false then, which holds when no dialog
     * was tapped. Each new Handler() uses the Looper of the thread that creates it.
     */
    public final void handFreeQqCall()
    {
        try
        {
            Log.d(TAG, "handFreeQQCall: ");
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
            if (rootNode == null)
            {
                return;
            }

            if (!handFreeTriggered)
            {
                List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("向下滑盖启用");
                int size = infos.size();

                Log.d(TAG, "size: " + size);
                if (size > 0)
                {
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence text = info.getText();
                        if (text != null && text.toString().contains("向下滑盖启用"))
                        {
                            Log.d(TAG, "坐标: " + 1 + "=" + 1);
                            handFreeTriggered = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("xPoint", String.valueOf(1));
                            bundle.putString("yPoint", String.valueOf(1));
                            Action action = new Action("ActionNavigation", 1101, System.
                                    currentTimeMillis(), bundle);
                            AgentOperationUtils utils = AgentOperationUtils.getInstance();
                            if (utils != null)
                            {
                                try
                                {
                                    utils.operationAgent(action, new AgentOperationUtils.ActionCallback()
                                    {
                                        @Override
                                        public void actionResultCallBack(Action action, int i)
                                        {
                                            Log.d(TAG, "doGestureAction action: " + action.toString());
                                            Log.d(TAG, "doGestureAction result: " + i);

                                            if (i == 1)
                                            {
                                                new Handler().postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
                                                        if (rootNode != null)
                                                        {
                                                            List<AccessibilityNodeInfo> infos =
                                                                    rootNode.findAccessibilityNodeInfosByText("扬声器");
                                                            for (AccessibilityNodeInfo info : infos)
                                                            {
                                                                CharSequence text = info.getText();
                                                                if (text != null && text.equals("扬声器"))
                                                                {
                                                                    Rect bounds = new Rect();
                                                                    info.getBoundsInScreen(bounds);
                                                                    Path mPath = new Path();
                                                                    Log.d(TAG, "node size: " + bounds.right + "=" + bounds.left + "="
                                                                            + bounds.bottom + "=" + bounds.top);

                                                                    // Centre of the speaker bounds. Example: bounds left
                                                                    // 40, right 240, top 1600, bottom 1700 give the
                                                                    // point (140, 1650).
                                                                    int xPoint = bounds.left + (bounds.right - bounds.left) / 2;
                                                                    int yPoint = bounds.top + (bounds.bottom - bounds.top) / 2;
                                                                    Log.d(TAG, "坐标: " + xPoint + "=" + yPoint);

                                                                    // A path holding only a start point makes a tap: the
                                                                    // stroke starts 200 ms after dispatch and lasts 100
                                                                    // ms.
                                                                    mPath.moveTo(xPoint, yPoint);
                                                                    GestureDescription.StrokeDescription stroke =
                                                                            new GestureDescription.StrokeDescription(mPath, 200, 100);
                                                                    GestureDescription.Builder builder =
                                                                            new GestureDescription.Builder();
                                                                    builder.addStroke(stroke);

                                                                    GestureDescription gestureDescription = builder.build();
                                                                    nodeProvider.dispatchGesture(gestureDescription,
                                                                            new AccessibilityService.GestureResultCallback()
                                                                            {
                                                                                @Override
                                                                                public void onCancelled(GestureDescription gestureDescription)
                                                                                {
                                                                                    super.onCancelled(gestureDescription);
                                                                                    Log.d(TAG, "hand free onCancelled: ");
                                                                                }

                                                                                // Completion only clears the provider flag; this
                                                                                // path leaves opCode at HAND_FREE_QQ_CALL_CODE, and
                                                                                // handFreeTriggered, already true, makes later
                                                                                // events skip this handler.
                                                                                @Override
                                                                                public void onCompleted(GestureDescription gestureDescription)
                                                                                {
                                                                                    super.onCompleted(gestureDescription);
                                                                                    Log.d(TAG, "hand free onCompleted: ");
                                                                                    nodeProvider.setFlag(false);
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, 200);
                                            }
                                        }

                                        @Override
                                        public void isSupportAction(boolean b)
                                        {
                                            Log.d(TAG, "doGestureAction isSupportAction: " + b);
                                        }
                                    });
                                } catch (Exception e)
                                {
                                    Log.e(TAG, "doGestureAction error: " + e.getMessage());
                                }
                            }
                        }
                    }
                }

                // Posted on each run while the step is pending, so every event that arrives while
                // handFreeTriggered is false queues another delayed check.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
                        Log.d(TAG, "run: " + rootNode);
                        if (rootNode != null)
                        {
                            List<AccessibilityNodeInfo> infos =
                                    rootNode.findAccessibilityNodeInfosByText("扬声器");
                            Log.d(TAG, "handFreeQQCall ysq size: " + infos.size());
                            for (AccessibilityNodeInfo info : infos)
                            {
                                CharSequence text = info.getText();
                                if (text != null && text.equals("扬声器"))
                                {
                                    Log.d(TAG, "isDismissDialog: " + handFreeTriggered);
                                    // True here means the dialog path has taken over, so the
                                    // direct click is skipped; a successful click ends the step
                                    // and clears the provider flag.
                                    if (!handFreeTriggered)
                                    {
                                        boolean result =
                                                info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        Log.d(TAG, "ACTION_CLICK: " + result);

                                        if (result)
                                        {
                                            handFreeTriggered = true;
                                            opCode = CallOpCode.OTHERS_CODE;
                                            nodeProvider.setFlag(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, 200);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "handFreeQQCall exception : " + e.getMessage());
        }
    }

    /**
     * Turns Wechat hands-free on after answering, matching the 免提 content description rather than
     * the QQ speaker text. synchronized makes concurrent calls of this method run one at a time;
     * the posted runnable runs later, outside that lock.
     */
    public final synchronized void handFreeWechatCall()
    {
        try
        {
            AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();

            if (rootNode == null)
            {
                return;
            }

            // Unlike handFreeQqCall, the direct click after this block runs at once, and only
            // when the dialog was not tapped.
            if (!handFreeTriggered)
            {
                List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("向下滑盖启用");
                int size = infos.size();
                Log.d(TAG, "size: " + size);
                if (size > 0)
                {
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence text = info.getText();
                        if (text != null && text.toString().contains("向下滑盖启用"))
                        {
                            Log.d(TAG, "坐标: " + 1 + "=" + 1);
                            // Marked before the tap is sent, so the direct click at the end of
                            // this call is skipped and later events do nothing for this step.
                            handFreeTriggered = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("xPoint", String.valueOf(1));
                            bundle.putString("yPoint", String.valueOf(1));
                            Action action = new Action(
                                    "ActionNavigation", 1101,
                                    System.currentTimeMillis(), bundle);
                            AgentOperationUtils utils = AgentOperationUtils.getInstance();
                            if (utils != null)
                            {
                                try
                                {
                                    utils.operationAgent(action, new AgentOperationUtils.ActionCallback()
                                    {
                                        @Override
                                        public void actionResultCallBack(Action action, int i)
                                        {
                                            Log.d(TAG, "doGestureAction action: " + action.toString());
                                            Log.d(TAG, "doGestureAction result: " + i);

                                            if (i == 1)
                                            {
                                                // Runs on a later turn of the creating thread's
                                                // Looper, with no delay, and ends the step when a 免提
                                                // node is clicked successfully.
                                                new Handler().post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        AccessibilityNodeInfo rootNode =
                                                                nodeProvider.getRootNode();
                                                        if (rootNode != null)
                                                        {
                                                            List<AccessibilityNodeInfo> infos =
                                                                    rootNode.findAccessibilityNodeInfosByText
                                                                            ("免提");
                                                            for (AccessibilityNodeInfo info : infos)
                                                            {
                                                                CharSequence contentDescription =
                                                                        info.getContentDescription();
                                                                if (contentDescription != null &&
                                                                        contentDescription.equals("免提"))
                                                                {
                                                                    boolean result =
                                                                            info.performAction(
                                                                                    AccessibilityNodeInfo
                                                                                            .ACTION_CLICK);
                                                                    Log.d(TAG, "ACTION_CLICK: " + result);

                                                                    if (result)
                                                                    {
                                                                        opCode = CallOpCode.OTHERS_CODE;
                                                                        nodeProvider.setFlag(false);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void isSupportAction(boolean b)
                                        {
                                            Log.d(TAG, "doGestureAction isSupportAction: " + b);
                                        }
                                    });
                                } catch (Exception e)
                                {
                                    Log.e(TAG, "doGestureAction error: " + e.getMessage());
                                }
                            }
                        }
                    }
                }

                // This direct click runs in the same call only when the dialog was not tapped
                // above. When the dialog was present, the posted click does the work instead.
                rootNode = nodeProvider.getRootNode();
                Log.d(TAG, "rootInActiveWindow: " + rootNode);

                if (rootNode != null && !handFreeTriggered)
                {
                    infos = rootNode.findAccessibilityNodeInfosByText("免提");
                    Log.d(TAG, "handFreeWeChatCall ysq size: " + infos.size());
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence contentDescription = info.getContentDescription();
                        if (contentDescription != null && contentDescription.equals("免提"))
                        {
                            boolean result = info.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            Log.d(TAG, "ACTION_CLICK: " + result);

                            if (result)
                            {
                                opCode = CallOpCode.OTHERS_CODE;
                                nodeProvider.setFlag(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "handFreeWeChatCall exception : " + e.getMessage());
        }
    }

    /**
     * Returns true when a hang-up click succeeds, leaving opCode as it was. It first clicks the
     * cached hangUpNode; if that click fails, it searches 挂断, stores the first exact match and
     * returns the result of clicking it, so a failed second click returns false with opCode
     * unchanged. A null hangUpNode, no match or an exception ends the step with OTHERS_CODE and
     * false; a null provider returns false without touching opCode.
     */
    public boolean tryHangUpCall()
    {
        try
        {
            if (nodeProvider == null)
            {
                Log.w(TAG, "message call back is null");
                return false;
            }

            if (hangUpNode != null)
            {
                boolean result = hangUpNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);

                if (result)
                {
                    nodeProvider.setFlag(false);
                    return true;
                }

                AccessibilityNodeInfo rootNode = nodeProvider.getRootNode();
                if (rootNode != null)
                {
                    List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("挂断");
                    for (AccessibilityNodeInfo info : infos)
                    {
                        CharSequence contentDescription = info.getContentDescription();
                        if(contentDescription != null && contentDescription.equals("挂断"))
                        {
                            hangUpNode = info;

                            result = hangUpNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            Log.d(TAG, "try2 ACTION_CLICK: " + result);

                            if (result)
                            {
                                nodeProvider.setFlag(false);
                                return true;
                            }
                            else
                            {
                                return false;
                            }
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            Log.e(TAG, "handFreeWeChatCall exception : " + e.getMessage());
        }

        opCode = CallOpCode.OTHERS_CODE;
        return false;
    }
}
