/*
 * Drives another app's call screens through accessibility nodes so a voice flow can read
 * incoming-call details, answer, switch to speaker and hang up. Finder methods scan the window
 * tree for nodes with exact labels. They store the answer buttons in answerNode and
 * voiceAnswerNode, and they report the caller through callInfoListener. Answer and hang-up methods
 * later click those stored nodes, or send coordinate gestures through AgentOperationUtils. opCode
 * picks what each incoming accessibility event does. Flags such as handFreeDone, hungUp, navigated
 * and waitingForCallInfo carry progress between events, delayed runnables and the callers that
 * reset them through the setters.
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
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;

import java.util.List;

/**
 * A single shared controller, reached through getInstance. All of its call-handling state sits in
 * public mutable fields, so every caller sees and changes the same opCode, stored nodes and flags.
 */
public class CallAccessController extends ActionConstants implements AccessibilityCallback {
  private static final String TAG = "AccessForExportService";

  /**
   * Created lazily by getInstance. Because the field is public, code elsewhere can also read or
   * replace it directly.
   */
  public static CallAccessController instance;
  /**
   * Selects the per-event handler in onAccessibilityEvent. Any value without a case there,
   * including OTHERS_CODE and CLOSE_HAND_FREE_QQ_CALL_CODE, makes events do nothing, so setting
   * OTHERS_CODE is how a finished step stops further work.
   */
  public CallOpCode opCode;
  /**
   * The answer control found by the finder methods: a clickable answer button or the
   * swipe-to-answer node. answerQQCall and answerWeChatCallWithoutEvent click it, and
   * answerQQLockCall swipes from its centre. It is never cleared here, so it keeps pointing at the
   * last node found, even after that screen is gone.
   */
  public AccessibilityNodeInfo answerNode;
  /**
   * The voice-only answer button that the finder methods record from nodes described exactly as
   * 语音接听. voiceAnswerQQCall clicks it.
   */
  public AccessibilityNodeInfo voiceAnswerNode;

  // 是否完成免提操作
  public boolean handFreeDone;

  // 判断是否挂断电话
  public boolean hungUp;

  // 是否已执行导航手势
  public boolean navigated;

  // 辅助功能回调
  public AccessibilityController messageCallBack;

  // 服务回调
  public ServiceCallback callInfoListener;

  /**
   * Only ever set to false in this class, after call info is reported or when no listener is
   * present. Any other value comes from setInfoSent.
   */
  public boolean infoSent = false;

  // 是否等待获取来电信息
  public boolean waitingForCallInfo = false;


  /**
   * Double-checked locking: the outer null test skips the lock once the instance exists, and the
   * inner test stops two threads that both saw null from building two controllers.
   */
  public static CallAccessController getInstance() {
    if (instance == null) {
      synchronized (CallAccessController.class) {
        if (instance == null) {
          Log.i(TAG, "create instance ");
          instance = new CallAccessController();
        }
      }
    }
    return instance;
  }

  /**
   * Does nothing here: no opCode or flag is cleared, so callers reset state through the setters
   * instead.
   */
  @Override
  public void reset(boolean isFinished) {}

  @Override
  public void onInterrupt() {}

  @Override
  public void setController(AccessibilityController accessibilityController) {
    // Every node lookup, gesture dispatch and setFlag call in this class goes through this
    // controller. Most public entry points return early while it is still null, but the delayed
    // runnables and the event handlers assume it is already set.
    this.messageCallBack = accessibilityController;
  }

  /**
   * 处理辅助功能事件
   *
   * @param event 事件
   */
  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {
    // Both guards must pass before any handler runs. A null messageCallBack or opCode makes the
    // event a no-op instead of failing inside the handlers, which call messageCallBack without
    // checking it.
    if (messageCallBack == null) {
      Log.w(TAG, "message call back is null, return");
      return;
    }
    if (opCode == null) {
      Log.w(TAG, "op code is null, return");
      return;
    }

    // Only four opCodes react to events. Each handler re-reads the live root node rather than
    // using the event, and each is expected to set opCode to OTHERS_CODE once done, so later
    // events stop repeating the step.
    switch (opCode) {
      case VOICE_ANSWER_WECHAT_VIDEO_CALL_CODE:
        voiceAnswerWeChatCall(event);
        break;
      case GET_QQ_CALL_INFO_CODE:
        getQQCallInfo(event);
        break;
      case ANSWER_WECHAT_CALL_CODE_FOR_NEAR_EAR:
        answerWeChatCallForNearEarEvent(event);
        break;
      case HAND_FREE_QQ_CALL_CODE:
        handleHandFreeQQCall();
        break;
      default:
        break;
    }
  }

  /**
   * 处理通话中的免提(查找免提状态)
   */
  public final void handleHandFreeQQCall() {
    // Runs on every accessibility event while opCode is HAND_FREE_QQ_CALL_CODE, until handFreeDone
    // is set. There are two routes. If the slide prompt is shown, a coordinate tap is sent and
    // tapSpeakerNode follows once the tap succeeds. Otherwise, a delayed runnable clicks the
    // speaker node directly. Any exception, including one from building the Handler, is only
    // logged.
    try {
      Log.d(TAG, "handFreeQQCall: ");
      AccessibilityNodeInfo info = messageCallBack.getRootNode();
      if (info == null) {
        return;
      }
      // Stops repeat work on later events once either route has claimed the speaker switch.
      if (handFreeDone) return;

      // findAccessibilityNodeInfosByText matches case-insensitive substrings of the text or
      // content description. So the loop below checks the node's own text again before acting on
      // it.
      List<AccessibilityNodeInfo> list = info.findAccessibilityNodeInfosByText("向下滑盖启用");
      int size = list.size();
      Log.d(TAG, "size: " + size);
      if (size > 0) {
        for (AccessibilityNodeInfo item : list) {
          CharSequence text = item.getText();
          if (text != null && text.toString().contains("向下滑盖启用")) {
            Log.d(TAG, "坐标: " + 1 + "=" + 1);
            // Set before the gesture result arrives, so the delayed click further down and any
            // later events skip the direct speaker click. From here, only tapSpeakerNode switches
            // the speaker on.
            handFreeDone = true;
            Bundle bundle = new Bundle();
            bundle.putString("xPoint", String.valueOf(1));
            bundle.putString("yPoint", String.valueOf(1));
            // Sends the coordinate-click action (code 1101, the same one tapNodeCenter uses) at
            // xPoint 1, yPoint 1. A separate action is built and sent for each prompt node that
            // matches.
            Action action = new Action("ActionNavigation", 1101,
                System.currentTimeMillis(), bundle);
            AgentOperationUtils utils = AgentOperationUtils.getInstance();
            if (utils != null) {
              try {
                utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                  @Override
                  public void actionResultCallBack(Action action, int result) {
                    Log.d(TAG, "doGestureAction action: " + action.toString());
                    Log.d(TAG, "doGestureAction result: " + result);
                    // A result of 1 is the only value that continues the flow. Any other result is
                    // only logged, and handFreeDone stays true, so no later event retries the
                    // speaker switch.
                    if (1 == result) {
                      tapSpeakerNode();
                    }
                  }

                  @Override
                  public void isSupportAction(boolean isSupported) {
                    Log.d(TAG, "doGestureAction isSupportAction: " + isSupported);
                  }
                });
              } catch (Exception e) {
                Log.e(TAG, "doGestureAction error: " + e.getMessage());
              }
            }
          }
        }
      }

      // Posted on every qualifying event. new Handler() binds to the calling thread's Looper, so
      // this needs a thread that has one. The 200 ms delay gives the call screen time to show its
      // speaker control before the lookup.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          AccessibilityNodeInfo rootNode = messageCallBack.getRootNode();
          Log.d(TAG, "rootInActiveWindow: " + rootNode);
          if (rootNode == null) return;

          List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("扬声器");
          Log.d(TAG, "handFreeQQCall ysq size: " + infos.size());
          for (AccessibilityNodeInfo nodeInfo : infos) {
            CharSequence text = nodeInfo.getText();
            if (text == null) continue;
            // Compares the whole text to 扬声器, which skips longer labels that only contain it.
            // Because the check is not trimmed, a label with extra whitespace is skipped too.
            if (text.equals("扬声器")) {
              Log.d(TAG, "isDismissDiaLog: " + handFreeDone);
              if (!handFreeDone) {
                boolean result = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "ACTION_CLICK: " + result);
                if (result) {
                  handFreeDone = true;
                  // After a successful click, the mode ends here: opCode stops further event
                  // handling, and setFlag(false) is passed to the accessibility controller.
                  opCode = CallOpCode.OTHERS_CODE;
                  messageCallBack.setFlag(false);
                }
              }
            }
          }
        }
      }, 200);

    } catch (Exception e) {
      Log.e(TAG, "handFreeQQCall have a exception : " + e.getMessage());
    }
  }

  /**
   * 在扬声器上中点击
   */
  public final void tapSpeakerNode() {
    // Posted on the caller's Looper with a 200 ms delay after the slide-prompt tap. It then
    // dispatches a tap gesture at the centre of each node whose text is exactly 扬声器. It does not
    // change handFreeDone or opCode.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        AccessibilityNodeInfo rootNode = messageCallBack.getRootNode();
        if (rootNode == null) {
          return;
        }
        List<AccessibilityNodeInfo> infos = rootNode.findAccessibilityNodeInfosByText("扬声器");
        for (AccessibilityNodeInfo info : infos) {
          CharSequence text = info.getText();
          if (text == null) {
            continue;
          }
          if (text.equals("扬声器")) {
            Rect rect = new Rect();
            info.getBoundsInScreen(rect);

            Path path = new Path();
            Log.d(TAG, "node size: " + rect.right + "=" + rect.left + "=" + rect.bottom + "=" + rect.top);
            // Centre from the screen bounds. For example, left 100, right 300, top 1800, bottom
            // 1900 gives x = 100 + 200/2 = 200 and y = 1800 + 100/2 = 1850. Integer division
            // rounds odd widths down.
            int x = rect.left + (rect.right - rect.left) / 2;
            int y = rect.top + (rect.bottom - rect.top) / 2;
            Log.d(TAG, "坐标: " + x + "=" + y);
            path.moveTo(x, y);
            // A path with only a moveTo makes a single-point stroke, which is a tap. It starts 200
            // ms after dispatch and is held for 100 ms.
            GestureDescription.StrokeDescription stroke = new GestureDescription.StrokeDescription(
                path, 200, 100);
            GestureDescription.Builder builder = new GestureDescription.Builder();
            builder.addStroke(stroke);
            GestureDescription description = builder.build();
            messageCallBack.dispatchGesture(description, new AccessibilityService.GestureResultCallback() {
              @Override
              public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                Log.d(TAG, "hand free onCancelled: ");
              }

              @Override
              public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Log.d(TAG, "hand free onCompleted: ");
                // Only a completed gesture clears the controller flag. A cancelled gesture is only
                // logged and leaves it set.
                messageCallBack.setFlag(false);
              }
            });
          }
        }
      }
    }, 200);
  }

  /**
   * 延时挂断视频/语音通话
   */
  public void endCallAfterDelay() {
    // Runs one second after the video-frame tap from hangUpQQCallForNearEar succeeds. It clicks
    // every node described exactly as 结束视频电话 and then every node described exactly as 拒绝语音通话,
    // setting hungUp on each successful click.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        AccessibilityNodeInfo rootNode = messageCallBack.getRootNode();
        if (rootNode == null) {
          return;
        }
        List<AccessibilityNodeInfo> buttons = rootNode.findAccessibilityNodeInfosByText("结束视频电话");
        Log.d(TAG, "infos4 size: " + buttons.size());
        for (AccessibilityNodeInfo nodeInfo : buttons) {
          CharSequence description = nodeInfo.getContentDescription();
          Log.d(TAG, "text2: " + description);
          if (description == null) {
            continue;
          }
          // The click runs only when the description matches, because the && stops before
          // performAction otherwise. hungUp is raised only if the click reports success.
          if (description.equals("结束视频电话") && nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            hungUp = true;
          }
        }
        buttons = rootNode.findAccessibilityNodeInfosByText("拒绝语音通话");
        Log.d(TAG, "infos4 size: " + buttons.size());
        for (AccessibilityNodeInfo nodeInfo : buttons) {
          CharSequence description = nodeInfo.getContentDescription();
          Log.d(TAG, "text2: " + description);
          if (description == null) {
            continue;
          }
          if (description.equals("拒绝语音通话") && nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            hungUp = true;
          }
        }

        // Cleared whether or not a button was clicked, so the next hangUpQQCallForNearEar call can
        // send the video-frame tap again.
        navigated = false;
      }
    }, 1 * 1000);
  }

  /**
   * QQ通知栏电话接近手机耳朵时挂断
   */
  public synchronized boolean hangUpQQCallForNearEar() {
    // Tries every hang-up control in order: reject, 挂断, end call, reject voice call, end video
    // call. It then, at most once until navigated is cleared, taps the video frame to bring the
    // controls back. It returns hungUp as it stands now, so clicks made by the background thread
    // or the delayed runnable show up only on a later call. It is synchronized, so concurrent
    // callers run one at a time.
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null");
        // With no controller there is nothing to drive, and true tells the caller to stop as if
        // the call were already hung up.
        return true;
      }
      Log.d(TAG, "hangUpQQCallForNearEar: ");
      AccessibilityNodeInfo info = messageCallBack.getRootNode();
      if (info == null) {
        // No window to inspect: the result of any earlier attempt is returned unchanged.
        return hungUp;
      }
      // Unlike the finder methods, this loop does not stop at the first success. It clicks every
      // node described exactly as 拒绝QQ电话, and each later search below runs on the same root.
      List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("拒绝QQ电话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("拒绝QQ电话")) {
          boolean result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
          if (result) {
            hungUp = true;
          }
        }
      }

      infos = info.findAccessibilityNodeInfosByText("挂断");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("挂断")) {
          // QQ呼出等待接听时，延时后再点击挂断
          List<AccessibilityNodeInfo> list = info.findAccessibilityNodeInfosByText("等待对方接听");
          // When the 等待对方接听 label is present, the direct click is skipped entirely and is left to
          // the delayed thread. If the search finds nodes but none contains the label, no click
          // happens in this branch at all.
          if (list.size() > 0) {
            for (AccessibilityNodeInfo item : list) {
              CharSequence text = item.getText();
              if (text != null && text.toString().contains("等待对方接听")) {
                Log.d(TAG, "qq outbound call ");
                // A plain thread sleeps 300 ms and then re-reads the root node to click 挂断. Its
                // success updates hungUp after this method has already returned.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      Thread.sleep(300);
                    } catch (InterruptedException e) {
                      Log.e(TAG, e.getMessage());
                    }
                    AccessibilityNodeInfo info = messageCallBack.getRootNode();
                    if (info != null) {
                      List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("挂断");
                      for (AccessibilityNodeInfo nodeInfo : infos) {
                        CharSequence desc = nodeInfo.getContentDescription();
                        if (desc != null && desc.equals("挂断")) {
                          boolean result = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                          if (result) {
                            hungUp = true;
                          }
                        }
                      }
                    }
                  }
                }).start();
              }
            }
          } else {
            // With no waiting label, 挂断 is clicked at once.
            boolean result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (result) {
              hungUp = true;
            }
          }
        }
      }

      // QQ语音通话
      infos = info.findAccessibilityNodeInfosByText("结束QQ电话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) {
          continue;
        }
        if (description.equals("结束QQ电话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            hungUp = true;
          }
        }
      }
      infos = info.findAccessibilityNodeInfosByText("拒绝语音通话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) {
          continue;
        }
        if (description.equals("拒绝语音通话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            hungUp = true;
          }
        }
      }
      infos = info.findAccessibilityNodeInfosByText("结束视频电话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("结束视频电话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            hungUp = true;
          }
        }
      }

      // 点击视频画面后延时挂断
      if (!navigated) {
        // setNodeFlag(info, true) is called just before findNode(null, ...) looks for the node
        // labelled 我的视频画面.
        messageCallBack.setNodeFlag(info, true);
        AccessibilityNodeInfo target = messageCallBack.findNode(null, "我的视频画面");
        Log.d(TAG, "findInAllNode: " + target);
        if (target != null) {
          Bundle bundle = new Bundle();
          // Coordinate tap at 350, 350. When it succeeds, endCallAfterDelay retries the end-call
          // and reject buttons one second later.
          bundle.putString("xPoint", String.valueOf(350));
          bundle.putString("yPoint", String.valueOf(350));
          Action action = new Action("ActionNavigation", 1101,
              System.currentTimeMillis(), bundle);
          AgentOperationUtils utils = AgentOperationUtils.getInstance();
          if (utils != null) {
            try {
              utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                @Override
                public void actionResultCallBack(Action action, int result) {
                  Log.d(TAG, "doGestureAction action: " + action.toString());
                  Log.d(TAG, "doGestureAction result: " + result);
                  if (1 == result) {
                    endCallAfterDelay();
                  }
                }

                @Override
                public void isSupportAction(boolean isSupported) {
                  Log.d(TAG, "doGestureAction isSupportAction: " + isSupported);
                }
              });
            } catch (Exception e) {
              Log.e(TAG, "doGestureAction error: " + e.getMessage());
            }
            // Set only when AgentOperationUtils is available, right after the action is sent. So a
            // missing utils instance lets the next call try the frame tap again, while a sent tap
            // is not repeated until endCallAfterDelay or setNavigated clears the flag.
            navigated = true;
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "hangUpQQCallForNearEar have a exception: " + e.getMessage());
    }
    // hungUp is never reset in this method, so once any click has succeeded it stays true until
    // setHungUp(false).
    return hungUp;
  }

  /**
   * 延时挂断视频/语音通话，挂断成功即返回
   */
  public void endCallAfterDelayReturn() {
    // Same two lookups as endCallAfterDelay after one second, but it stops at the first successful
    // click and changes neither hungUp nor navigated. A successful 结束视频电话 click skips the reject
    // search completely.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        AccessibilityNodeInfo info = messageCallBack.getRootNode();
        if (info != null) {
          List<AccessibilityNodeInfo> buttons = info.findAccessibilityNodeInfosByText("结束视频电话");
          Log.d(TAG, "infos4" + buttons.size());
          for (AccessibilityNodeInfo accessibilityNodeInfo : buttons) {
            CharSequence description = accessibilityNodeInfo.getContentDescription();
            Log.d(TAG, "text2: " + description);
            if (description == null) {
              continue;
            }
            if (description.equals("结束视频电话")) {
              // The return leaves the runnable, so at most one video-call end button is clicked.
              if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) return;
            }
          }
          buttons = info.findAccessibilityNodeInfosByText("拒绝语音通话");
          Log.d(TAG, "infos4" + buttons.size());
          for (AccessibilityNodeInfo accessibilityNodeInfo : buttons) {
            CharSequence description = accessibilityNodeInfo.getContentDescription();
            Log.d(TAG, "text2: " + description);
            if (description == null) {
              continue;
            }
            if (description.equals("拒绝语音通话")) {
              // The break leaves only this loop. Either way the runnable ends right after it.
              if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) break;
            }
          }
        }
      }
    }, 1 * 1000);
  }

  /**
   * QQ锁屏电话接近手机耳朵时挂断
   */
  public void hangUpQQLockCall() {
    // Checks the hang-up labels in a fixed order and returns after the first successful click. It
    // never sets hungUp, so callers cannot read success from the shared flag.
    if (messageCallBack == null) {
      Log.w(TAG, "message call back is null ");
      return;
    }
    Log.d(TAG, "hangUpQQLockCallForNearEar: ");
    AccessibilityNodeInfo info = messageCallBack.getRootNode();
    if (info != null) {
      // 挂断 is tried first. A successful click here skips the other three label searches and the
      // coordinate tap.
      List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("挂断");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("挂断")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            return;
          }
        }
      }

      infos = info.findAccessibilityNodeInfosByText("结束QQ电话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("结束QQ电话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            return;
          }
        }
      }

      infos = info.findAccessibilityNodeInfosByText("拒绝语音通话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("拒绝语音通话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            return;
          }
        }
      }

      infos = info.findAccessibilityNodeInfosByText("结束视频电话");
      for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("结束视频电话")) {
          if (accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            return;
          }
        }
      }

      // Reached only when no label click succeeded. It taps 350, 350, and on a result of 1,
      // endCallAfterDelayReturn retries the end buttons one second later. A null root skips all of
      // this.
      Bundle bundle = new Bundle();
      bundle.putString("xPoint", String.valueOf(350));
      bundle.putString("yPoint", String.valueOf(350));
      Action action = new Action("ActionNavigation", 1101,
          System.currentTimeMillis(), bundle);
      AgentOperationUtils utils = AgentOperationUtils.getInstance();
      if (utils != null) {
        try {
          utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
            @Override
            public void actionResultCallBack(Action action, int result) {
              Log.d(TAG, "doGestureAction action: " + action.toString());
              Log.d(TAG, "doGestureAction result: " + result);
              if (1 == result) {
                endCallAfterDelayReturn();
              }
            }

            @Override
            public void isSupportAction(boolean isSupported) {
              Log.d(TAG, "doGestureAction isSupportAction: " + isSupported);
            }
          });
        } catch (Exception e) {
          Log.e(TAG, "doGestureAction error: " + e.getMessage());
        }
      }

    }
  }

  /**
   * 微信通知栏电话接近手机耳朵时挂断
   */
  public boolean hangUpWechatCallForNearEar() {
    // Returns true with no controller, and false when the 连接中 label marks an outgoing call still
    // connecting. Otherwise it returns hungUp after trying these in order: the slide-prompt tap
    // with a follow-up 挂断 click, a direct 挂断 click, the 取消 button, and tapping the first child of
    // a FrameLayout root to reveal the controls.
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null ");
        return true;
      }
      Log.d(TAG, "hangUpWechatCallForNearEar: ");
      AccessibilityNodeInfo info = messageCallBack.getRootNode();
      if (info != null) {
        List<AccessibilityNodeInfo> slidePrompts = info.findAccessibilityNodeInfosByText("向下滑盖启用");
        Log.d(TAG, "size: " + slidePrompts.size());
        // For each node whose text contains 向下滑盖启用, a tap at 1, 1 is sent. Its callback later
        // searches for 挂断 again, because the button may only be reachable after that tap.
        for (AccessibilityNodeInfo item : slidePrompts) {
          CharSequence text = item.getText();
          if (text != null && text.toString().contains("向下滑盖启用")) {
            Log.d(TAG, "坐标: " + 1 + "=" + 1);
            Bundle bundle = new Bundle();
            bundle.putString("xPoint", String.valueOf(1));
            bundle.putString("yPoint", String.valueOf(1));
            Action action = new Action("ActionNavigation", 1101,
                System.currentTimeMillis(), bundle);
            AgentOperationUtils utils = AgentOperationUtils.getInstance();
            if (utils != null) {
              try {
                utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                  @Override
                  public void actionResultCallBack(Action action, int result) {
                    Log.d(TAG, "doGestureAction action: " + action.toString());
                    Log.d(TAG, "doGestureAction result: " + result);
                    if (1 == result) {
                      AccessibilityNodeInfo info = messageCallBack.getRootNode();
                      if (info != null) {
                        List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("挂断");
                        Log.d(TAG, "挂断size: " + infos.size());
                        for (AccessibilityNodeInfo nodeInfo : infos) {
                          CharSequence description = nodeInfo.getContentDescription();
                          if (description != null && description.equals("挂断")) {
                            boolean clicked = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            if (clicked) {
                              hungUp = true;
                            } else {
                              // performAction穿透失败 补充通过手势点击
                              tapNodeCenter(nodeInfo);
                              // hungUp is set after the gesture fallback without waiting for its
                              // result, so true here only means a tap was requested.
                              hungUp = true;
                            }
                          }
                        }
                      }
                    }
                  }

                  @Override
                  public void isSupportAction(boolean isSupported) {
                    Log.d(TAG, "doGestureAction isSupportAction: " + isSupported);
                  }
                });
              } catch (Exception e) {
                Log.e(TAG, "doGestureAction error: " + e.getMessage());
              }
            }
          }
        }

        // The connecting check runs only after a 挂断 node has been found, so a 连接中 label without a
        // hang-up button does not cause the early false.
        List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("挂断");
        for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
          CharSequence description = accessibilityNodeInfo.getContentDescription();
          if (description == null) continue;
          if (description.equals("挂断")) {
            // 呼出连接中时不挂断
            List<AccessibilityNodeInfo> list = info.findAccessibilityNodeInfosByText("连接中");
            // One exact 连接中 text is enough to return false at once. The 取消 and layout-tap steps
            // below are then skipped, and hungUp is left untouched.
            if (list.size() > 0) {
              for (AccessibilityNodeInfo item : list) {
                CharSequence text = item.getText();
                if (text != null && text.equals("连接中")) {
                  return false;
                }
              }
            }
            boolean result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (result) {
              hungUp = true;
            }
          }
        }
        // Clicks nodes described exactly as 取消, which also count as hanging up.
        infos = info.findAccessibilityNodeInfosByText("取消");
        for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
          CharSequence description = accessibilityNodeInfo.getContentDescription();
          if (description == null) continue;
          if (description.equals("取消")) {
            boolean result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (result) {
              hungUp = true;
            }
          }
        }

        // Last step: when the root is a FrameLayout whose first child is a RelativeLayout,
        // clicking that child may reveal the call controls. 挂断 is searched again only if that
        // click succeeds, on the same root node.
        CharSequence className = info.getClassName();
        if (className != null) {
          Log.d(TAG, "className: " + className);
          if (className.equals("android.widget.FrameLayout")) {
            AccessibilityNodeInfo firstChild = info.getChild(0);
            if (firstChild != null) {
              className = firstChild.getClassName();
              if (className != null && className.equals("android.widget.RelativeLayout")) {
                Log.d(TAG, "hangUpWechatCallForNearEar: ");
                boolean result = firstChild.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.i(TAG, "performAction: " + result);
                if (result) {
                  List<AccessibilityNodeInfo> hangUpButtons = info.findAccessibilityNodeInfosByText("挂断");
                  for (AccessibilityNodeInfo accessibilityNodeInfo : hangUpButtons) {
                    CharSequence description = accessibilityNodeInfo.getContentDescription();
                    if (description == null) continue;
                    if (description.equals("挂断")) {
                      result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                      if (result) {
                        hungUp = true;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "hangUpWechatCallForNearEar have a exception: " + e.getMessage());
    }
    return hungUp;
  }

  /**
   * Clicks the stored answerNode. Nothing happens if none was found or the click fails. handfree
   * equal to 1 asks for speaker mode. Speaker mode is used only when the scene hands-free setting
   * is 1 and no headset is connected. In that case opCode is switched so later events run
   * handleHandFreeQQCall, and onCallAnswered is not sent.
   */
  public void answerQQCall(int handfree) {
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null");
        return;
      }
      Log.d(TAG, "answerQQCall: ");
      if (answerNode != null) {
        boolean result = answerNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        Log.d(TAG, "ACTION_CLICK: " + result);
        if (result) {
          // Any value other than 1 takes the plain path: notify the listener, clear the controller
          // flag, end the mode.
          int handsFreeScenes = Settings.isEnableHandsFreeScenes();
          if (handsFreeScenes == 1) {
            // 开启分场景免提，没有耳机时启动免提模式
            if (!AccessibilityUtils.isHeadsetConnected(messageCallBack.getContext()) &&
                handfree == 1) {
              // handFreeDone must be reset here. Otherwise a value left over from an earlier call
              // would make handleHandFreeQQCall return straight away.
              opCode = CallOpCode.HAND_FREE_QQ_CALL_CODE;
              handFreeDone = false;
              return;
            } else {
              ServiceCallback callback = callInfoListener;
              if (callback != null) {
                callback.onCallAnswered();
              }
            }
          } else {
            ServiceCallback callback = callInfoListener;
            if (callback != null) {
              callback.onCallAnswered();
            }
            messageCallBack.setFlag(false);
          }
          // Reached on both non-speaker paths. The branch that had the hands-free scene on and a
          // headset connected notifies the listener but does not call setFlag(false).
          opCode = CallOpCode.OTHERS_CODE;
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "answerQQCall have a exception" + e.getMessage());
    }
  }

  /**
   * QQ 锁屏来电向右滑动唤起接听
   */
  public void answerQQLockCall(final boolean keepCall, final int handfree) {
    // Used for the lock-screen answer control: it swipes right from the centre of answerNode
    // instead of clicking it. keepCall set to true forces the normal answer path even when speaker
    // mode would otherwise apply. Exceptions are caught only while the swipe is sent, not inside
    // its callback.
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null ");
        return;
      }
      if (answerNode != null) {
        Log.d(TAG, "answerQQLockCall: ");
        Rect rect = new Rect();
        answerNode.getBoundsInScreen(rect);
        Log.d(TAG, "node size: " + rect.right + "=" + rect.left + "=" + rect.bottom + "=" + rect.top);
        // Same centre calculation as tapNodeCenter. A node with bounds left 100, right 300 gives a
        // start x of 200.
        int x = rect.left + (rect.right - rect.left) / 2;
        int y = rect.top + (rect.bottom - rect.top) / 2;
        Log.d(TAG, "坐标: " + x + "=" + y);
        Bundle bundle = new Bundle();
        bundle.putString("startX", String.valueOf(x));
        bundle.putString("startY", String.valueOf(y));
        // The swipe uses action code 1102 and ends at a fixed x of 1500 on the same row, over a
        // time of "500". For the example above, that is a swipe from x 200 to x 1500.
        bundle.putString("endX", "1500");
        bundle.putString("endY", String.valueOf(y));
        bundle.putString("time", "500");
        Action action = new Action("ActionNavigation", 1102,
            System.currentTimeMillis(), bundle);
        AgentOperationUtils utils = AgentOperationUtils.getInstance();
        if (utils != null) {
          utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
            @Override
            public void actionResultCallBack(Action action, int result) {
              Log.d(TAG, "answerQQLockCall action: " + action.toString());
              Log.d(TAG, "answerQQLockCall result: " + result);
              if (1 == result) {
                int handsFreeScenes = Settings.isEnableHandsFreeScenes();
                // The branches mirror answerQQCall, except that keepCall also blocks speaker mode,
                // and every non-speaker path clears the controller flag before notifying the
                // listener.
                if (handsFreeScenes == 1) {
                  // 开启分场景免提，没有耳机时启动免提模式
                  if (!keepCall &&
                      !AccessibilityUtils.isHeadsetConnected(messageCallBack.getContext()) &&
                      handfree == 1) {
                    opCode = CallOpCode.HAND_FREE_QQ_CALL_CODE;
                    handFreeDone = false;
                  } else {
                    messageCallBack.setFlag(false);
                    if (callInfoListener != null) {
                      callInfoListener.onCallAnswered();
                    }
                    opCode = CallOpCode.OTHERS_CODE;
                  }
                } else {
                  messageCallBack.setFlag(false);
                  if (callInfoListener != null) {
                    callInfoListener.onCallAnswered();
                  }
                  opCode = CallOpCode.OTHERS_CODE;
                }
              }
            }

            @Override
            public void isSupportAction(boolean isSupported) {
              Log.d(TAG, "answerQQLockCall isSupportAction: " + isSupported);
            }
          });
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "answerQQLockCall have a exception" + e.getMessage());
    }
  }

  /**
   * QQ接电话时再语音页面进行语音接听
   */
  public void voiceAnswerQQCall() {
    // Clicks the stored voiceAnswerNode. The new opCode has no case in onAccessibilityEvent, so
    // later events do nothing, and onCallAnswered is not sent from here.
    try {
      Log.d(TAG, "voiceAnswerQQCall: ");
      if (voiceAnswerNode != null) {
        boolean result = voiceAnswerNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        Log.d(TAG, "action click: " + result);
        if (result) {
          opCode = CallOpCode.CLOSE_HAND_FREE_QQ_CALL_CODE;
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "voiceAnswerQQCall have a exception " + e.getMessage());
    }
  }

  /**
   * 微信语音电话/音频电话时再语音页面进行语音接听
   */
  public final void voiceAnswerWeChatCall(AccessibilityEvent event) {
    // Called only from onAccessibilityEvent, which has already checked messageCallBack; the event
    // argument is not read. Each node described exactly as 切到语音接听 is clicked, and each successful
    // click ends the mode and notifies the listener.
    Log.d(TAG, "voiceAnswerWeChatCall: ");
    AccessibilityNodeInfo info = messageCallBack.getRootNode();

    if (info != null) {
      List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("切到语音接听");
      for (AccessibilityNodeInfo nodeInfo : infos) {
        CharSequence description = nodeInfo.getContentDescription();
        if (description != null && description.equals("切到语音接听")) {
          boolean result = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
          Log.d(TAG, "ACTION_CLICK: " + result);
          if (result) {
            opCode = CallOpCode.OTHERS_CODE;
            ServiceCallback callback = callInfoListener;
            if (callback != null) {
              callback.onCallAnswered();
            }
          }
        }
      }
    }
  }

  // 第三方接听语音/视频电话
  public void answerWeChatCallWithoutEvent() {
    // Clicks the stored answerNode without looking at the screen. It sets OTHERS_CODE only on
    // success and sends no onCallAnswered.
    Log.d(TAG, "answerWeChatCallForNearEar no event: ");
    if (answerNode != null) {
      boolean result = answerNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
      Log.d(TAG, "ACTION_CLICK: " + result);
      if (result) {
        opCode = CallOpCode.OTHERS_CODE;
      }
    } else {
      Log.d(TAG, "answerNode is null ");
    }
  }

  /**
   * 接听微信来电（通过辅助功能获取界面信息）
   */
  public final void answerWeChatCallForNearEarEvent(AccessibilityEvent event) {
    // Called from onAccessibilityEvent, which has already checked messageCallBack; the event
    // argument is not read.
    AccessibilityNodeInfo info = messageCallBack.getRootNode();
    Log.d(TAG, "answerWeChatCallForNearEar: " + info);
    if (info != null) {
      // The substring search for 接听 also returns nodes such as 接听QQ电话 or 切到语音接听. The exact
      // description check below keeps only the plain 接听 button.
      List<AccessibilityNodeInfo> nodeInfos = info.findAccessibilityNodeInfosByText("接听");
      Log.d(TAG, "nodeInfos size: " + nodeInfos.size());
      for (AccessibilityNodeInfo accessibilityNodeInfo : nodeInfos) {
        CharSequence description = accessibilityNodeInfo.getContentDescription();
        if (description == null) continue;
        if (description.equals("接听")) {
          boolean result = accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
          Log.d(TAG, "ACTION_CLICK: " + result);
          if (result) {
            opCode = CallOpCode.OTHERS_CODE;
            ServiceCallback callback = callInfoListener;
            if (callback != null) {
              callback.onCallAnswered();
            }
          }
        }
      }
    }
  }

  /**
   * 根据坐标点击
   */
  public final void tapNodeCenter(final AccessibilityNodeInfo nodeInfo) {
    // Taps the centre of a node's screen bounds with the coordinate action code 1101, without
    // waiting. The result is only logged, so the caller cannot tell whether the tap landed. A null
    // node throws straight to the caller.
    Rect rect = new Rect();
    nodeInfo.getBoundsInScreen(rect);
    Log.d(TAG, "node size: " + rect.right + "=" + rect.left + "=" + rect.bottom + "=" + rect.top);
    int x = rect.left + (rect.right - rect.left) / 2;
    int y = rect.top + (rect.bottom - rect.top) / 2;
    Log.d(TAG, "坐标: " + x + "=" + y);
    Bundle bundle = new Bundle();
    bundle.putString("xPoint", String.valueOf(x));
    bundle.putString("yPoint", String.valueOf(y));
    Action action = new Action("ActionNavigation", 1101,
        System.currentTimeMillis(), bundle);
    AgentOperationUtils utils = AgentOperationUtils.getInstance();
    if (utils != null) {
      try {
        utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
          @Override
          public void actionResultCallBack(Action action, int result) {
            Log.d(TAG, "doGestureAction action: " + action.toString());
            Log.d(TAG, "doGestureAction result: " + result);
          }

          @Override
          public void isSupportAction(boolean isSupported) {
            Log.d(TAG, "doGestureAction isSupportAction: " + isSupported);
          }
        });
      } catch (Exception e) {
        Log.e(TAG, "doGestureAction error: " + e.getMessage());
      }
    }
  }

  /**
   * 查找QQ来电信息
   *
   * 辅助功能  通知栏
   */
  public void findQQCallInfoForNearEar() {
    // Reads the service's root node directly rather than messageCallBack's, which is only checked
    // for null. The first pass handles the QQ call answer button and the second the voice-call
    // one. Each pass stores answerNode and voiceAnswerNode, and calls onCallInfo(invite text,
    // caller name) for every matching pair of invite and 正在呼叫你 nodes, so the listener may hear the
    // same call more than once.
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null ");
        return;
      }
      // A null service instance from getServiceInstance throws here and is only logged by the
      // catch below.
      AccessibilityNodeInfo info = LVAccessibilityService.getServiceInstance().getRootNode();
      if (info != null) {
        List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("接听QQ电话");
        Log.d(TAG, "findQQCallInfoForNearEar: " + infos.size());
        for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
          CharSequence description = accessibilityNodeInfo.getContentDescription();
          if (description == null) {
            continue;
          }
          if (description.equals("接听QQ电话")) {
            // Stored as soon as the button is found, even if no caller name is found below. The
            // voice-call pass runs after this one and overwrites it when both buttons exist.
            answerNode = accessibilityNodeInfo;
            List<AccessibilityNodeInfo> inviteNodes = info.findAccessibilityNodeInfosByText("邀请你");
            Log.d(TAG, "findQQCallInfo invite size: " + inviteNodes.size());
            if (inviteNodes.size() > 0) {
              for (AccessibilityNodeInfo nodeInfo : inviteNodes) {
                CharSequence inviteText = nodeInfo.getText();
                if (inviteText != null && inviteText.toString().contains("邀请你")) {
                  List<AccessibilityNodeInfo> callingNodes = info.findAccessibilityNodeInfosByText("正在呼叫你");
                  Log.d(TAG, "findQQCallInfo name size: " + callingNodes.size());
                  if (callingNodes.size() > 0) {
                    for (AccessibilityNodeInfo node : callingNodes) {
                      CharSequence callingDesc = node.getContentDescription();
                      if (callingDesc != null && callingDesc.toString().contains("正在呼叫你")) {
                        CharSequence name = node.getText();
                        Log.d(TAG, "findQQCallInfoForNearEar type: " + inviteText + " name: " + name);
                        if (name != null) {
                          List<AccessibilityNodeInfo> voiceAnswerButtons = info.findAccessibilityNodeInfosByText("语音接听");
                          for (AccessibilityNodeInfo button : voiceAnswerButtons) {
                            CharSequence buttonDesc = button.getContentDescription();
                            if (buttonDesc != null && buttonDesc.equals("语音接听")) {
                              voiceAnswerNode = button;
                            }
                          }
                          // The type is the invite node's text and the name is the text of the
                          // node whose description contains 正在呼叫你.
                          ServiceCallback voiceServiceCallback = this.callInfoListener;
                          if (voiceServiceCallback != null) {
                            voiceServiceCallback.onCallInfo(inviteText.toString(), name.toString());
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }

        // QQ语音通话来电
        infos = info.findAccessibilityNodeInfosByText("接听语音通话");
        Log.d(TAG, "findQQCallInfoForNearEar: " + infos.size());
        for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
          CharSequence description = accessibilityNodeInfo.getContentDescription();
          if (description == null) {
            continue;
          }
          if (description.equals("接听语音通话")) {
            // Same steps as the first pass. Its answer button is the later match, so it is the one
            // answerQQCall will click.
            answerNode = accessibilityNodeInfo;
            List<AccessibilityNodeInfo> inviteNodes = info.findAccessibilityNodeInfosByText("邀请你");
            Log.d(TAG, "findQQCallInfo invite size: " + inviteNodes.size());
            if (inviteNodes.size() > 0) {
              for (AccessibilityNodeInfo nodeInfo : inviteNodes) {
                CharSequence inviteText = nodeInfo.getText();
                // This pass also requires the invite node's parent to have a second child. A
                // missing parent throws, and the catch below ends the whole search.
                if (inviteText != null && inviteText.toString().contains("邀请你") && nodeInfo.getParent().getChild(1) != null) {
                  List<AccessibilityNodeInfo> callingNodes = info.findAccessibilityNodeInfosByText("正在呼叫你");
                  Log.d(TAG, "findQQCallInfoForNearEar name size: " + callingNodes.size());
                  if (inviteNodes.size() > 0) {
                    for (AccessibilityNodeInfo node : callingNodes) {
                      CharSequence callingDesc = node.getContentDescription();
                      if (callingDesc != null && callingDesc.toString().contains("正在呼叫你")) {
                        CharSequence name = node.getText();
                        Log.d(TAG, "findQQCallInfoForNearEar type: " + inviteText + " name: " + name);
                        if (name != null) {
                          List<AccessibilityNodeInfo> voiceAnswerButtons = info.findAccessibilityNodeInfosByText("语音接听");
                          for (AccessibilityNodeInfo button : voiceAnswerButtons) {
                            CharSequence buttonDesc = button.getContentDescription();
                            if (buttonDesc != null && buttonDesc.equals("语音接听")) {
                              voiceAnswerNode = button;
                            }
                          }
                          ServiceCallback voiceServiceCallback = this.callInfoListener;
                          if (voiceServiceCallback != null) {
                            voiceServiceCallback.onCallInfo(inviteText.toString(), name.toString());
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "findQQCallInfoForNearEar have a exception: " + e.getMessage());
    }
  }

  /**
   * 查找QQ锁屏来电信息及接听按钮
   *
   * 辅助功能
   */
  public void findQQLockInfo() {
    // Lock-screen variant that needs no caller name. For each node whose text contains 邀请你, it
    // records the swipe-to-answer node and the voice answer button, then reports the invite text
    // with the literal name "ok".
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null ");
        return;
      }
      AccessibilityNodeInfo rootViewNode = LVAccessibilityService.getServiceInstance().getRootNode();
      Log.d(TAG, "rootViewNode: " + rootViewNode);
      if (rootViewNode != null) {
        List<AccessibilityNodeInfo> infos = rootViewNode.findAccessibilityNodeInfosByText("邀请你");
        int size = infos.size();

        Log.d(TAG, "findQQLockInfo invite size: " + size);
        if (size > 0) {
          for (AccessibilityNodeInfo info : infos) {
            CharSequence text = info.getText();
            if (text != null) {
              Log.d(TAG, "findQQLockInfo type: " + text.toString());
              if (text.toString().contains("邀请你")) {
                List<AccessibilityNodeInfo> swipeButtons = rootViewNode.findAccessibilityNodeInfosByText("向右滑动来接听");
                int swipeCount = swipeButtons.size();
                Log.d(TAG, "node size: " + swipeCount);
                if (swipeCount > 0) {
                  for (AccessibilityNodeInfo nodeInfo : swipeButtons) {
                    CharSequence description = nodeInfo.getContentDescription();
                    if (description != null && description.equals("向右滑动来接听")) {
                      answerNode = nodeInfo;
                      Log.d(TAG, "answerNode: " + answerNode);
                    }
                  }
                }

                List<AccessibilityNodeInfo> nodeInfos = rootViewNode.findAccessibilityNodeInfosByText("语音接听");
                for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
                  CharSequence description = nodeInfo.getContentDescription();
                  if (description != null && description.equals("语音接听")) {
                    voiceAnswerNode = nodeInfo;
                    Log.d(TAG, "voiceAnswerNode: " + voiceAnswerNode);
                  }
                }

                ServiceCallback serviceCallback = this.callInfoListener;
                if (serviceCallback != null) {
                  // Sent once for each matching invite node, even when no answer node was found
                  // for it.
                  serviceCallback.onCallInfo(text.toString(), "ok");
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "findQQLockInfo have a exception: " + e.getMessage());
    }
  }

  /**
   * 锁屏接电话时 获取name
   */
  public void findQQLockInfoForNearEar() {
    try {
      if (messageCallBack == null) {
        Log.w(TAG, "message call back is null ");
        return;
      }
      // Unlike findQQLockInfo, this reads messageCallBack's root. It works only when the
      // swipe-to-answer node is present, and it gets the caller name from the invite node's
      // siblings.
      AccessibilityNodeInfo rootViewNode = messageCallBack.getRootNode();
      if (rootViewNode != null) {
        List<AccessibilityNodeInfo> list = rootViewNode.findAccessibilityNodeInfosByText("向右滑动来接听");
        int size = list.size();
        Log.d(TAG, "node size: " + size);
        if (size > 0) {
          for (AccessibilityNodeInfo nodeInfo : list) {
            CharSequence description = nodeInfo.getContentDescription();
            if (description != null && description.equals("向右滑动来接听")) {
              answerNode = nodeInfo;
              List<AccessibilityNodeInfo> inviteNodes = rootViewNode.findAccessibilityNodeInfosByText("邀请你");
              int inviteCount = inviteNodes.size();
              Log.d(TAG, "findQQLockInfoForNearEar invite size: " + inviteCount);
              if (inviteCount > 0) {
                for (AccessibilityNodeInfo inviteNode : inviteNodes) {
                  CharSequence type = inviteNode.getText();
                  if (type != null) {
                    Log.d(TAG, "findQQLockInfoForNearEar type: " + type.toString());
                    if (type.toString().contains("邀请你")) {
                      CharSequence name;
                      // 获取name的两种情况
                      AccessibilityNodeInfo parent = inviteNode.getParent();
                      // Name rule: if the parent's second child holds the invite text, the name is
                      // in the first child; otherwise the second child is the name. For example,
                      // children texts [X, 邀请你视频通话] give X, and [邀请你..., Y] give Y. A parent with
                      // fewer than two children throws, and the catch below ends the search.
                      CharSequence secName = parent.getChild(1).getText();
                      if (secName != null && secName.toString().contains("邀请你")) {
                        name = parent.getChild(0).getText();
                      } else {
                        name = secName;
                      }
                      // An empty or missing name falls back to the third child's text. A third
                      // child that is absent throws into the catch.
                      if (name == null || StringUtil.isEmpty(name.toString())) {
                        name = parent.getChild(2).getText();
                      }
                      Log.d(TAG, "findQQLockInfoForNearEar name: " + name);
                      if (name != null) {
                        List<AccessibilityNodeInfo> voiceAnswerButtons = rootViewNode.findAccessibilityNodeInfosByText("语音接听");
                        for (AccessibilityNodeInfo button : voiceAnswerButtons) {
                          CharSequence buttonDesc = button.getContentDescription();
                          if (buttonDesc != null && buttonDesc.equals("语音接听")) {
                            voiceAnswerNode = button;
                            Log.d(TAG, "voiceAnswerNode: " + voiceAnswerNode);
                          }
                        }
                        ServiceCallback callback = this.callInfoListener;
                        if (callback != null) {
                          callback.onCallInfo(type.toString(), name.toString());
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "findQQLockInfoForNearEar have a exception: " + e.getMessage());
    }
  }

  /**
   * 获取qq的来电信息
   */
  public final void getQQCallInfo(AccessibilityEvent event) {
    // Runs on each event while opCode is GET_QQ_CALL_INFO_CODE, but only acts while
    // waitingForCallInfo is true. It stores both answer buttons, preferring the voice-call one
    // found later, and reports the caller. Then it clears opCode and the waiting flag, so the next
    // event does nothing.
    try {
      Log.d(TAG, "getQQCallInfo: " + waitingForCallInfo);
      if (waitingForCallInfo) {
        AccessibilityNodeInfo info = LVAccessibilityService.getServiceInstance().getRootNode();
        if (info != null) {
          List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("邀请你");
          Log.d(TAG, "getQQCallInfo invite size: " + infos.size());
          if (infos.size() > 0) {
            for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
              CharSequence type = accessibilityNodeInfo.getText();
              if (type != null && type.toString().contains("邀请你")) {
                List<AccessibilityNodeInfo> callingNodes = info.findAccessibilityNodeInfosByText("正在呼叫你");
                Log.d(TAG, "getQQCallInfo name size: " + callingNodes.size());
                if (callingNodes.size() > 0) {
                  for (AccessibilityNodeInfo node : callingNodes) {
                    CharSequence callingDesc = node.getContentDescription();
                    if (callingDesc != null && callingDesc.toString().contains("正在呼叫你")) {
                      CharSequence name = node.getText();
                      Log.d(TAG, "name: " + name);
                      if (name != null) {
                        List<AccessibilityNodeInfo> qqAnswerButtons = info.findAccessibilityNodeInfosByText("接听QQ电话");
                        for (AccessibilityNodeInfo button : qqAnswerButtons) {
                          CharSequence buttonDesc = button.getContentDescription();
                          if (buttonDesc != null && buttonDesc.equals("接听QQ电话")) {
                            answerNode = button;
                          }
                        }
                        List<AccessibilityNodeInfo> voiceCallAnswerButtons = info.findAccessibilityNodeInfosByText("接听语音通话");
                        for (AccessibilityNodeInfo button : voiceCallAnswerButtons) {
                          CharSequence buttonDesc = button.getContentDescription();
                          if (buttonDesc != null && buttonDesc.equals("接听语音通话")) {
                            // Searched after the QQ call button, so a voice-call answer button
                            // overwrites answerNode when both are on screen.
                            answerNode = button;
                          }
                        }
                        List<AccessibilityNodeInfo> voiceAnswerButtons = info.findAccessibilityNodeInfosByText("语音接听");
                        for (AccessibilityNodeInfo button : voiceAnswerButtons) {
                          CharSequence buttonDesc = button.getContentDescription();
                          if (buttonDesc != null && buttonDesc.equals("语音接听")) {
                            voiceAnswerNode = button;
                          }
                        }
                        ServiceCallback voiceServiceCallback = this.callInfoListener;
                        if (voiceServiceCallback != null) {
                          voiceServiceCallback.onCallInfo(type.toString(), name.toString());
                        }
                        // Reset as soon as one caller is reported. Later matches in the same scan
                        // still run, because the loops carry on after the flag is cleared.
                        opCode = CallOpCode.OTHERS_CODE;
                        setWaitingForCallInfo(false);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "getWechatCallInfo: have a exception" + e.getMessage());
    }
  }

  /**
   * Checks every window root first, since the call invite may sit in a window other than the
   * active one. It stops at the first root that reports call info, and checks the active root by
   * child positions only if none did.
   */
  public void checkCallWindows() {
    if (messageCallBack == null) return;
    List<AccessibilityWindowInfo> windows = LVAccessibilityService.getServiceInstance().getWindows();
    boolean find = false;
    Log.d(TAG, "window size: " + windows.size());
    if (windows.size() > 0) {
      for (AccessibilityWindowInfo windowInfo : windows) {
        AccessibilityNodeInfo windowNode = windowInfo.getRoot();
        // A window can have a null root node. findWechatCallInfo returns false for null, so such
        // windows are skipped.
        find = findWechatCallInfo(windowNode);
        if (find) break;
      }
    }

    if (!find) {
      // Fallback that reads fixed child positions when the text search found nothing.
      checkWechatCallInfo(messageCallBack.getRootNode());
    }
  }

  public final void checkWechatCallInfo(AccessibilityNodeInfo info) {
    if (info != null) {
      // These two labels mark an outgoing call. Finding either one resets the talk-to-me activity
      // state and cancels the current flow instead of reporting a caller.
      List<AccessibilityNodeInfo> waitingNodes = info.findAccessibilityNodeInfosByText("正在等待对方接受邀请");
      List<AccessibilityNodeInfo> callingNodes = info.findAccessibilityNodeInfosByText("正在呼叫中");
      if (waitingNodes.size() > 0 || callingNodes.size() > 0) {
        LVTTMMonitorWrapper wrapper = LVTTMMonitorWrapper.getInstance();
        if (wrapper != null) {
          wrapper.resetActivityState();
          LVTTMServiceCallBack callBack = wrapper.getServiceCallBack();
          if (callBack != null) {
            callBack.cancelCurrentFlow();
          }
        }
      } else if (info.getChildCount() >= 8) {
        // Position-based reading: it needs at least 8 children, with child 6 belonging to the
        // package in this check. Child 6 is then taken as the name and child 7 as the call type.
        AccessibilityNodeInfo nameNode = info.getChild(6);
        if (nameNode != null) {
          CharSequence packageName = nameNode.getPackageName();
          Log.d(TAG, "packageName: " + packageName);
          if ("com.tencent.mm".contentEquals(packageName)) {
            CharSequence name = nameNode.getText();
            Log.d(TAG, "getWechatCallInfo name: " + name);

            AccessibilityNodeInfo typeNode = info.getChild(7);
            CharSequence type = typeNode.getText();
            Log.d(TAG, "getWechatCallInfo type: " + type);
            // When child 6 is really the invite line (it contains both 邀请你 and 通话), the roles
            // shift down one: child 6 becomes the type and child 5 the name. A null child 7 throws
            // before this check is reached.
            if (name != null && name.toString().contains("邀请你") &&
                name.toString().contains("通话")) {
              CharSequence callerName = info.getChild(5).getText();
              type = name;
              name = callerName;
            }

            if (name != null && type != null) {
              ServiceCallback voiceServiceCallback = this.callInfoListener;
              if (voiceServiceCallback != null) {
                voiceServiceCallback.onCallInfo(type.toString(), name.toString());
              }
              // Cleared after reporting, even when there is no listener to receive the info.
              infoSent = false;
            }
          }
        }
      }
    }
  }

  //检测微信音视频邀请
  public final boolean findWechatCallInfo(AccessibilityNodeInfo info) {
    //判断是否为微信音视频邀请，有邀请三个字
    //正在等待对方接受邀请过滤呼出
    if (info != null) {
      // Same outgoing-call filter as checkWechatCallInfo. That path always returns false, so
      // checkCallWindows keeps checking the remaining windows and then the fallback.
      List<AccessibilityNodeInfo> waitingNodes = info.findAccessibilityNodeInfosByText("正在等待对方接受邀请");
      List<AccessibilityNodeInfo> callingNodes = info.findAccessibilityNodeInfosByText("正在呼叫中");
      if (waitingNodes.size() > 0 || callingNodes.size() > 0) {
        LVTTMMonitorWrapper wrapper = LVTTMMonitorWrapper.getInstance();
        if (wrapper != null) {
          wrapper.resetActivityState();
          LVTTMServiceCallBack callBack = wrapper.getServiceCallBack();
          if (callBack != null) {
            callBack.cancelCurrentFlow();
          }
        }
      } else {
        // Looks for invite lines containing 邀请你进行. The caller name is read two levels up, from the
        // grandparent's children. For a line containing 视频 it comes from the first child's first
        // child; for any other call line it comes from the second child's first child.
        List<AccessibilityNodeInfo> infos = info.findAccessibilityNodeInfosByText("邀请你进行");
        Log.d(TAG, "infos invite size: " + infos.size());
        if (infos.size() > 0) {
          for (AccessibilityNodeInfo accessibilityNodeInfo : infos) {
            CharSequence content = accessibilityNodeInfo.getText();
            CharSequence name = null;
            String giveName = null;
            String giveContent = null;
            if (content != null) {
              String string = content.toString();
              Log.d(TAG, "string: " + string);
              if (string.contains("邀请你") && string.contains("通话")) {
                //微信视频通话-----to name 邀请你进行视频通话
                //微信语音通话-----from name 邀请你进行语音通话
                AccessibilityNodeInfo topNode = accessibilityNodeInfo.getParent().getParent();
                // The branch depends only on whether the invite text contains 视频. A missing parent
                // or child throws out of this method, which has no catch.
                if (string.contains("视频")) {
                  AccessibilityNodeInfo owner = topNode.getChild(0);
                  name = owner.getChild(0).getText();
                  Log.d(TAG, "name: " + name);
                } else {
                  AccessibilityNodeInfo other = topNode.getChild(1);
                  name = other.getChild(0).getText();
                  Log.d(TAG, "name: " + name);
                }

                giveName = name != null ? name.toString() : null;
                giveContent = string;
              }
            }

            // The first node that yields a name and has a listener ends the search with true. With
            // no listener, infoSent is cleared and the loop keeps going, so the method can only
            // return false.
            if (name != null) {
              ServiceCallback voiceServiceCallback = this.callInfoListener;
              if (voiceServiceCallback != null) {
                voiceServiceCallback.onCallInfo(giveContent, giveName);
                return true;
              } else {
                infoSent = false;
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * hungUp is set by the hang-up methods and never cleared by them, so callers reset it here
   * before a new attempt.
   */
  public void setHungUp(boolean hungUp) {
    this.hungUp = hungUp;
  }

  public void setCallInfoListener(ServiceCallback listener) {
    this.callInfoListener = listener;
  }

  public void setNavigated(boolean navigated) {
    this.navigated = navigated;
  }

  /**
   * getQQCallInfo only reads the screen while this is true, and it clears the flag itself once a
   * caller is reported.
   */
  public void setWaitingForCallInfo(boolean waiting) {
    this.waitingForCallInfo = waiting;
  }

  public void setInfoSent(boolean send) {
    this.infoSent = send;
  }

  /**
   * Sets the mode used by onAccessibilityEvent. Other state is left alone, so flags such as
   * handFreeDone or waitingForCallInfo must be set separately when a mode needs them.
   */
  public void setAccessOpCode(CallOpCode opCode) {
    Log.d(TAG, "setAccessOpCode: " + opCode);
    this.opCode = opCode;
  }
}
