/*
 * Runs a voice-driven accessibility flow. It first checks device state (tablet build, cover
 * display, secure lock screen) and whether the accessibility service is on. It then parses a JSON
 * payload from extras and either launches a target app and hands operation models to the
 * accessibility service, or starts contact collection. Control passes from execute to
 * checkAccessibilityEnabled to handleAccessibilityRequest, and from there callbacks from speech
 * recognition, TTS and the service drive the rest. For content operations, a dictated message is
 * placed in an edit field, confirmed by voice or card, then sent by confirmProcess or dropped by
 * cancelProcess, while a timer from startMonitor watches the foreground activity.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionConstants.FeatureType;

/**
 * 无障碍技能
 * 负责 MdAccessibilityOp 相关进程
 */
public class AccessibilityFlowTask extends BaseSkill {
    /**
     * Prefixes that parseChoiceIndex removes before it reads the remaining number word; each one
     * is removed from the whole string, one after another in array order.
     */
    public static final String[] CHOICE_PREFIXES = {
            "第", "选择第", "我选择第", "d", "选择d", "我选择d"
    };
    /**
     * Controller of the current session, set in handleAccessibilityRequest and set to null by
     * cancelProcess and by confirmProcess's TTS callbacks. confirmProcess, the monitor callbacks
     * and stopMonitor read it, so it must be set whenever they run.
     */
    public ChatController speechSession;
    /**
     * Last status reported through the service's status listener; 1001 means a contact choice is
     * awaited, and the ASR listener resets it to 0 once the spoken index has been passed to the
     * handler.
     */
    public int pendingState;
    /**
     * Sets the inherited log tag used by every log call in this class.
     */
    public AccessibilityFlowTask() {
        tag = "MdAccessibilityOp";
    }

    /**
     * 总入口
     */
    @Override
    public SkillResult execute(final ChatController cmd) throws Exception {
        // On builds where RomUtils reports tablet support, the whole request goes to
        // AsrNluManager's accessibility view and none of the checks below run. Otherwise the gates
        // run in order: a context is present, the cover display is not active, and the screen is
        // not behind a secure lock; only then is checkAccessibilityEnabled reached.
        if (RomUtils.isPadSupportedByApp()) {
            return AsrNluManager.INIT.showAccessibilityView(cmd);
        }
        final Context context = cmd.getContext();
        if (context == null) {
            // Without a context no system service can be queried, so the base skill's result is
            // returned instead.
            return super.execute(cmd);
        }
        //关闭免唤醒
        cmd.disableAutoChatListen();
        //检查外屏状态
        boolean isCliScreen = SystemStateUtil.isPadDisplay(context);
        Log.d(tag, "isCliScreen: " + isCliScreen);
        // On the cover display the flow stops with a spoken and shown notice, before any wake lock
        // is taken.
        if (isCliScreen) {
            final String speechText = "外屏暂时不支持，请翻盖后再试";
            final DialogTitleItem item = new DialogTitleItem(speechText, 1);
            cmd.speak(speechText,false);
            return item;
        }
        Log.d(tag, "acquireWakeLock");
        // Keeps the device awake for 2 * 60 * 1000 = 120000 ms while the flow runs; cancel()
        // releases it.
        TTMUtils.acquireWakeLock(cmd.getContext(), 2 * 60 * 1000L);
        //检查锁屏状态
        boolean keyguardLocked = SystemStateUtil.isKeyguardSecureAndLocked(cmd.getContext());
        Log.d(tag, "execute: keyguardSecure " + keyguardLocked);
        // A secure locked screen blocks the flow: the system unlock UI is requested and the
        // pending request is handed to LvService instead of continuing here.
        if (keyguardLocked) {
            // The raw payload is read now so the TTS callback can pass it to the service after
            // this activity has finished.
            String accessString = extras.getStringExtra("object");

            //粉碎锁屏
            KeyguardManager tmpKm = (KeyguardManager) cmd.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // The cast requires the controller's context to be an Activity, which
            // requestDismissKeyguard needs; no dismiss callback is given.
            tmpKm.requestDismissKeyguard((Activity) cmd.getContext(), null);

            LvService lvService = LvService.getInstance();
            // Starts the service if no instance exists, so the TTS callback, which looks the
            // instance up again, has one to hand the payload to; if it is still missing there,
            // only a warning is logged.
            if (lvService == null) {
                Context appContext = AppContext.getContext();
                Intent it = new Intent(appContext, LvService.class);
                appContext.startService(it);
            }

            String speechText = "请先解锁";
            DialogTitleItem item = new DialogTitleItem(speechText, 1);
            AsrNluManager.INIT.appendAnswer(item);
            cmd.speak(speechText, false, new SpeakCallback(){

                @Override
                public void onDone() {
                    try{
                        // After the unlock prompt has been spoken, the activity closes and the
                        // service gets a presence listener, the saved payload and its access
                        // timer; any exception here is logged, not rethrown.
                        cmd.finishActivity();
                        LvService lvService = LvService.getInstance();
                        AsrNluManager.INIT.finishActivity();
                        //监控解锁服务
                        if (lvService != null) {
                            lvService.registerPresentListener();
                            lvService.setAccessString(accessString);
                            lvService.startAccessTimer();
                        } else {
                            Log.w(tag, "lv service not alive: ");
                        }
                    }catch(Exception e){
                        Log.e(tag, "onDone error: " + e.getMessage());
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                }

            });
            return item;
        }
        // Reached only when the lock screen is absent or not secure.
        cmd.unlockScreen();

        return checkAccessibilityEnabled(cmd);
    }

    /**
     * 1
     * 检查无障碍服务
     */
    public final SkillResult checkAccessibilityEnabled(final ChatController cmd) throws Exception {
        //检查无障碍服务是否开启
        boolean isAccessibilityOn = RomUtils.isAccessibilityServiceEnabled(cmd.getContext());
        // Three outcomes. Service off and the agent package missing: a prompt is spoken, then the
        // system accessibility settings open. Service off but the package installed: it is enabled
        // programmatically and the request proceeds. Service on: it is restarted if no instance is
        // live, then the request proceeds.
        Log.d(tag, "checkEnabledAccessibilityService: " + isAccessibilityOn);
        if (!isAccessibilityOn) {
            boolean isAccessibilityInstalled = SystemStateUtil.isPackageInstalled(
                    cmd.getContext(), "com.lenovo.levoice_agent");
            if (!isAccessibilityInstalled) {
                //提示启动无障碍服务
                String speechText = "请先开启星语助手增强功能";
                DialogTitleItem item = new DialogTitleItem(speechText, 1);
                cmd.speak(speechText, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        Log.d(tag, "onDone: ");
                        // The recognition window is removed only after the prompt ends, so the
                        // user hears it before the settings screen opens in a new task.
                        FloatWindowManager.removeRecognitionWindow(cmd.getContext());
                        cmd.startActivity(AgentUtils.createActionIntent(
                                Settings.ACTION_ACCESSIBILITY_SETTINGS,
                                Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
                return item;
            } else {
                // Enabling does not wait for an instance to appear; handleAccessibilityRequest
                // makes its own restart attempt if it finds none.
                AgentUtils.enableAccessibility();
                return handleAccessibilityRequest(cmd);
            }
        } else {

            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            // A service reported as enabled but with no live instance is restarted before the
            // request continues.
            if (service == null) {
                AgentUtils.restartAccessibility();
            }
            return handleAccessibilityRequest(cmd);
        }

    }

    /**
     * 2
     * 开始处理无障碍
     */
    public final SkillResult handleAccessibilityRequest(final ChatController cmd) throws Exception {

        // The extras "object" payload must be a JSON array whose index 0 is the server response
        // (with a "data" object) and whose index 1 is the action (with "type" and "data"). Type
        // "accessibility" drives app operation, "getWXContacts" starts contact collection, and any
        // other type returns the base skill's result. A missing task "data" object, or a contact
        // request with no service, also ends in the base skill's result.
        speechSession = cmd;
        //获取数据
        String data = extras.getStringExtra("object");
        RomUtils.logLongMessage(tag, "stringExtra: " + data);

        //解析数据
        JSONArray jsonArray = new JSONArray(data);
        JSONObject responseJo = jsonArray.optJSONObject(0);
        JSONObject actionJo = jsonArray.optJSONObject(1);
        String actionType = actionJo.optString("type");

        if (actionType.equals("accessibility")) {
            JSONObject actionTaskJo = actionJo.optJSONObject("data");
            if (actionTaskJo != null) {
                // Automatic listening is turned off, so recognition starts only where this flow
                // calls startRecognize after its prompts.
                AsrNluManager.INIT.forbiddenAutoChatListen();
                boolean isLearningMode = actionTaskJo.optBoolean("isLearningModel");
                //执行无障碍
                LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
                Log.i(tag, "doAccessibility LVAccessibilityService instance: " + service);
                // One restart attempt, followed by a second lookup. If the instance is still null,
                // the user gets the exit message further down.
                if (service == null) {
                    AgentUtils.restartAccessibility();
                    service = LVAccessibilityService.getServiceInstance();
                    Log.i(tag, "doAccessibility try restart and result " + service);
                }
                if (service != null) {
                    // Removes any finish listener left from an earlier run; a new one is set below
                    // only for content operations.
                    service.setFinishListener(null);
                    final boolean isContentOp = actionTaskJo.optBoolean("needProcessingAfterCompletion");//true:发消息
                    // One listener serves every recognition this flow starts. While the handler is
                    // interrupted, results answer the contact choice; otherwise they go to
                    // handleSpeechResult for content operations, and they are ignored for other
                    // operations.
                    FloatWindowManager.getFloatWindowSync().setAsrListener(new AsrListener() {
                        @Override
                        public void onResults(String text){
                            try{
                                //返回自定义
                                if (OpAppsAccessibilityHandler.getInstance().isInterrupted()) {
                                    // Only status 1001 consumes a result here; parseChoiceIndex
                                    // returns -1 for a reply it cannot read, and that value is
                                    // passed to setTargetIndex as is.
                                    switch (pendingState) {
                                        case 1001:
                                            int index = parseChoiceIndex(text);
                                            OpAppsAccessibilityHandler.getInstance().setTargetIndex(index);
                                            pendingState = 0;
                                            break;
                                    }
                                } else if (isContentOp) {
                                    handleSpeechResult(cmd, text);
                                }
                            }catch(Exception e){
                                Log.e(tag, "onResults error: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            Log.i(tag, "onError: ");
                            // Recognition errors allow one retry. With confirmAttempts at 1, the
                            // matching prompt is spoken again and the counter becomes 2. On the
                            // next error, monitoring stops, cards are cleared, and the flow
                            // finishes after a 2000 ms delay. Example: "what to send?" sets 1, one
                            // error re-asks and sets 2, and a second error ends the flow.
                            if (isContentOp) {
                                if (confirmAttempts == 1) {
                                    // The prompt follows progress: once content has been captured
                                    // it asks for confirmation, and before that it asks for the
                                    // content.
                                    final String speechText = contentSent ? "确认发送吗？" : "要发什么呢？";
                                    confirmAttempts++;
                                    cmd.speak(speechText, false, new SpeakCallback() {
                                        @Override
                                        public void onDone() {
                                            cmd.startRecognize(false, false,"accessibility_flow_asr_start");
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                        }

                                        @Override
                                        public void onCancelled() {
                                            Log.d(tag, "content onCancelled: ");
                                            stopMonitor();
                                        }
                                    });
                                } else {
                                    stopMonitor();
                                    // Cards are cleared on the main thread at once, while
                                    // finishSelf is posted 2 * 1000 ms later; hideSpeechText below
                                    // therefore runs before the activity finishes.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cmd.clearCards();
                                        }
                                    });
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            cmd.finishSelf();
                                        }
                                    },2 * 1000);

                                    cmd.hideSpeechText();
                                }
                            }

                        }
                    });
                    // The service reports progress here: 1001 asks which contact to pick, and 1002
                    // reports that no contact was found, with the handler's last text appended.
                    // Every status, including others, is stored in pendingState before the prompt.
                    service.setStatusListener(new LVAccessibilityService.StatusListener() {
                        @Override
                        public void onStatusChanged(final int status) {
                            pendingState = status;
                            String speechText = "";
                            switch (status) {
                                case 1001:
                                    speechText = "选择第几个联系人？";
                                    break;
                                case 1002:
                                    speechText = "未找到联系人" + OpAppsAccessibilityHandler.getInstance().getLastText();
                                    break;
                            }
                            try {
                                DialogTitleItem item = new DialogTitleItem(cmd.getContext());
                                item.put("txt", speechText);
                                cmd.appendAnswer(item);
                                cmd.stopTts();
                                cmd.speak(speechText, false, new SpeakCallback() {
                                    @Override
                                    public void onDone() {
                                        //语音录入
                                        if (status == 1001) {
                                            // After the 1001 prompt the user is asked for a
                                            // number; after any other status no recognition starts
                                            // and the foreground monitor is started instead.
                                            cmd.startRecognize(false, false,"accessibility_flow_asr_start");
                                        } else {
                                            startMonitor();
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    //是否需要处理及操作内容
                    if (isContentOp) {
                        // Starts at 0; the finish listener below raises it to 1 when it asks for
                        // content, which is the value the ASR error handler and handleSpeechResult
                        // compare against.
                        confirmAttempts = 0;

                        //监听操作完成，进入语义识别
                        service.setFinishListener(new LVAccessibilityService.FinishListener() {
                            @Override
                            public void onFinish() {
                                // When the service has finished its navigation, the flow moves to
                                // dictation. Monitoring starts, old cards are cleared on the UI
                                // thread, the float window state is updated, and the user is asked
                                // what to send, with recognition starting once the prompt ends.
                                Log.i(tag, "onAccessibilityFinished: ");
                                startMonitor();
                                ((Activity)cmd.getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cmd.clearCards();
                                    }
                                });
                                RecognitionView view = FloatWindowManager.getFloatWindowSync();
                                if (view != null) {
                                    view.updateState(true, false);
                                }
                                final String speechText = "要发什么呢？";
                                confirmAttempts++;
                                // showMode decides where the prompt appears: in the float window's
                                // speech text or as a dialog card.
                                if(showMode){
                                    FloatWindowManager.setSpeechText(speechText);
                                }else{
                                    cmd.appendAnswer(new DialogTitleItem(speechText));
                                }
                                cmd.stopTts();
                                cmd.speak(speechText, false, new SpeakCallback() {
                                    @Override
                                    public void onDone() {
                                        cmd.startRecognize(false, false,"accessibility_flow_asr_start");
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                    }

                                    @Override
                                    public void onCancelled() {
                                        Log.d(tag, "content onCancelled: ");
                                        // A cancelled prompt stops the foreground monitor, since
                                        // no recognition will follow it.
                                        stopMonitor();
                                    }
                                });
                            }
                        });
                    }

                    // The response data is later given to IntentDirectSkill as JSON text, which it
                    // uses to launch the target app.
                    JSONObject successData = responseJo.optJSONObject("data");

                    //处理聚合无障碍数据
                    if (actionTaskJo.has("new_operation_app")) {
                        JSONArray appArray = actionTaskJo.optJSONArray("new_operation_app");
                        List<AppModel> appModels = new ArrayList<>();
                        //转app模型
                        for (int i = 0; i < appArray.length(); i++) {
                            AppModel appModel = new AppModel();
                            JSONObject appJo = appArray.getJSONObject(i);
                            appModel.setPackageName(appJo.optString("app"));
                            appModel.setAppVersion(appJo.optString("app_version"));
                            appModel.setStartActivity(appJo.optString("start_activity"));
                            appModel.setStartAction(appJo.optString("start_action"));
                            appModel.setActionViews(
                                    AccessibilityUtils.parseActivityRules(appJo.optJSONArray("action_views")));
                            appModels.add(appModel);
                        }

                        //启动APP
                        boolean needLaunchIntent = extras.getBooleanExtra("needStartIntent", true);
                        Log.d(tag, "needStartIntent: " + needLaunchIntent);

                        if (!needLaunchIntent) {
                            String speakText = successData.optString("displayReply");
                            DialogTitleItem item = new DialogTitleItem(speakText, 1);
                            applyAppModels(service, isLearningMode, appModels);
                            return item;
                        } else {
                            IntentDirectSkill intentSkill = new IntentDirectSkill();
                            String objectJson = successData.toString();
                            Log.d(tag, "value: " + objectJson);
                            intentSkill.extras.putExtra("object", objectJson);
                            intentSkill.extras.putExtra("needHideBg", false);
                            intentSkill.extras.putExtra("fromAccess",true);
                            // Models are applied only when the launch result has "isSuccess" set,
                            // so after a failed launch this code sets no operation model.
                            SkillResult result = intentSkill.execute(cmd);
                            if (result.getBoolean("isSuccess")) {
                                applyAppModels(service, isLearningMode, appModels);
                                //淡化
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                                    FloatWindowManager.setWindowAlphaAsync(0.8f);
                                }
                            }
                            return result;
                        }
                    } else {
                        // Without aggregated data only the launch happens; no operation model is
                        // set and no listener other than those above is involved.
                        IntentDirectSkill intentSkill = new IntentDirectSkill();
                        String objectJson = successData.toString();
                        Log.d(tag, "value: " + objectJson);
                        intentSkill.extras.putExtra("object", objectJson);
                        intentSkill.extras.putExtra("needHideBg", false);
                        intentSkill.extras.putExtra("fromAccess",true);
                        return intentSkill.execute(cmd);
                    }

                } else {
                    // Reached when the service is still null after one restart; the shown item
                    // carries an exit span, while the spoken text is the plain message.
                    SpannableString errorMsg = AgentUtils.createExitSpan(cmd.getContext(),
                            "星语助手遇到一些问题，请退出重试");
                    DialogTitleItem item = new DialogTitleItem(errorMsg);
                    String speechText = "星语助手遇到一些问题，请退出重试";
                    cmd.speak(speechText);
                    return item;
                }
            }
        } else if (actionType.equals("getWXContacts")) {
            // Contact path: after at most one restart attempt, the app is launched. Only when that
            // succeeds is the service flagged and switched to the contact-collection feature.
            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            Log.i(tag, "LVAccessibilityService instance: " + service);
            if (service == null) {
                AgentUtils.restartAccessibility();
                service = LVAccessibilityService.getServiceInstance();
                Log.i(tag, "try restart accessibility and result "+service);
            }

            if (service != null) {
                JSONObject successData = responseJo.optJSONObject("data");
                IntentDirectSkill service1 = new IntentDirectSkill();
                service1.extras.putExtra("object", successData.toString());
                service1.extras.putExtra("fromAccess",true);
                SkillResult result = service1.execute(cmd);
                if (result.getBoolean("isSuccess")) {
                    service.setFlag(true);
                    service.setOperationModel(FeatureType.GET_WECHAT_CONTACT_FEATURES);
                }
                return result;
            }
        } else {
            return super.execute(cmd);
        }

        // Reached when the accessibility action has no "data" object or when no service could be
        // obtained for the contact request.
        return super.execute(cmd);
    }
    /**
     * 3、解析操作数据
     */
    public final int parseChoiceIndex(final String text) {
        // Turns a spoken choice into an index from 1 to 10, or -1. After normalization and prefix
        // removal, a one-character string is used as is and a longer one loses its last character
        // (such as a measure word), and what is left must be a single numeral from 一 to 十. Taking
        // the normalized text as given: "第三个" becomes "三个", then "三", then 3; "五" gives 5; an
        // empty string stays "" and gives -1; "十一个" becomes "十一" and gives -1.
        String tmpStr = AsrNluManager.INIT.fixResultStr(text);
        Log.i(tag, "VoiceInput  str: " + tmpStr);
        for (String prefix : CHOICE_PREFIXES) {
            tmpStr = tmpStr.replace(prefix, "");
        }
        if (tmpStr == null) {
            return -1;
        }
        String targetStr = "";
        if (tmpStr.length() >= 1 && tmpStr.length() < 2) {
            targetStr = tmpStr;
        } else if (tmpStr.length() >= 2) {
            targetStr = tmpStr.substring(0, tmpStr.length() - 1);
        }

        if ("一".equals(targetStr)) {
            return 1;
        } else if ("二".equals(targetStr)) {
            return 2;
        } else if ("三".equals(targetStr)) {
            return 3;
        } else if ("四".equals(targetStr)) {
            return 4;
        } else if ("五".equals(targetStr)) {
            return 5;
        } else if ("六".equals(targetStr)) {
            return 6;
        } else if ("七".equals(targetStr)) {
            return 7;
        } else if ("八".equals(targetStr)) {
            return 8;
        } else if ("九".equals(targetStr)) {
            return 9;
        } else if ("十".equals(targetStr)) {
            return 10;
        }


        return -1;
    }
    /**
     * 4、语义识别
     */
    public final void handleSpeechResult(final ChatController cmd, String matchContent) throws Exception {
        // Two-stage dialog keyed on contentSent. The first result is taken as the message, written
        // into the edit field through the TTM controller and read back for confirmation; later
        // results are matched as commands. Text that StringUtil reports as empty is dropped before
        // any state changes.
        if(StringUtil.isEmpty(matchContent)){
            return;
        }
        Log.d(tag, "onResults: " + matchContent);
        Log.d(tag, "isContent: " + contentSent);

        // contentSent is set before anything else, so every later result in this session goes to
        // the command branch below.
        if (!contentSent) {
            contentSent = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cmd.clearCards();
                }
            });
            ConfirmCard confirmCard = new ConfirmCard(new ConfirmCallback() {
                @Override
                public void start() {
                    cmd.cancelRecognize("");
                    confirmProcess(cmd);
                }

                @Override
                public void cancel() {
                    cancelProcess(cmd);
                }
            });
            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            if (service != null) {
                // Switching to TTM_FEATURES returns the controller that holds the edit text;
                // cancelProcess and confirmProcess use the same cast.
                TtmAccessibilityController model = (TtmAccessibilityController) service.setOperationModel(FeatureType.TTM_FEATURES);
                model.putToWechatEdit(matchContent);
            } else {
                Log.d(tag, "accessibility instance is null: ");
            }

            confirmCard.put("isShowMode", showMode);
            cmd.appendAnswer(confirmCard);
            // Set to 1 so one unmatched reply or recognition error can still re-ask before the
            // flow gives up.
            confirmAttempts = 1;
            final String speechText ="发送内容为"
                    + matchContent + "，确认发送吗？";
            // Content longer than 100 characters is not read back; a fixed notice about the length
            // is spoken instead.
            cmd.speak(matchContent.length() > 100 ? "您发送的内容超过100 个字，确认发送吗" : speechText,
                    false, new SpeakCallback() {
                @Override
                public void onDone() {
                    cmd.startRecognize(false, false,"accessibility_flow_asr_start");
                }

                @Override
                public void onError(int errorCode) {
                }

                @Override
                public void onCancelled() {
                    Log.d(tag, "confirm onCancelled: ");
                    stopMonitor();
                }
            });
        } else {
            // Matches the reply against command set 11: 0 cancels, 1 sends, and 2 or -1 (no match)
            // fall through to a re-prompt, while any other id returns without a prompt.
            int id = CommandMatcher.match(matchContent, 11);
            if (id != -1) {
                if (id == 0) {
                    cancelProcess(cmd);
                    return;
                } else if (id == 1) {
                    confirmProcess(cmd);
                    return;
                } else if (id != 2) {
                    return;
                }
            }
            // Example: after the content prompt, confirmAttempts is 1, so an unmatched reply
            // re-asks and sets it to 2; a second unmatched reply finds 2 > 1 and ends the flow
            // without sending.
            if (confirmAttempts > 1) {
                stopMonitor();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cmd.clearCards();
                    }
                });
                cmd.finishSelf();
                cmd.hideSpeechText();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cmd.clearCards();
                    }
                });
                ConfirmCard confirmCard = new ConfirmCard(new ConfirmCallback() {
                    @Override
                    public void start() {
                        cmd.cancelRecognize("");
                        confirmProcess(cmd);
                    }

                    @Override
                    public void cancel() {
                        cancelProcess(cmd);
                    }
                });
                confirmCard.put("isShowMode", showMode);
                cmd.appendAnswer(confirmCard);
                confirmAttempts++;
                String speechText = "确认发送吗？";
                cmd.speak(speechText, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        cmd.startRecognize(false, false,"accessibility_flow_asr_start");
                    }

                    @Override
                    public void onError(int errorCode) {
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(tag, "confirm onCancelled: ");
                        stopMonitor();
                    }
                });

            }
        }
    }

    /**
     * 按模式应用 app 操作模型
     */
    public final void applyAppModels(LVAccessibilityService service, boolean isLearningMode, List<AppModel> appModels) {
        // Learning mode selects OTHERS_FEATURES, which this method does not act on. Only
        // OP_APP_FEATURES sets the service's operation model, gives the models to the handler,
        // flags the service and switches the float window into accessibility mode.
        FeatureType featureType;
        if (isLearningMode) {
            featureType = FeatureType.OTHERS_FEATURES;
        } else {
            featureType = FeatureType.OP_APP_FEATURES;
        }
        if (featureType == FeatureType.OP_APP_FEATURES) {
            OpAppsAccessibilityHandler handler = (OpAppsAccessibilityHandler) service.setOperationModel(featureType);
            // With an empty list no step thread starts, but the service flag and the window mode
            // are still set.
            if (appModels.size() > 0) {
                Log.d(tag, "appModels size: " + appModels.size());
                handler.setAppModels(appModels);
                handler.startStepThread();
            }
            service.setFlag(true);
            RecognitionView view = FloatWindowManager.getFloatWindowSync();
            if (view != null) {
                view.enterAccessibilityMode();
                view.refreshWindow();
            }
        }
    }

    /**
     * Ends the content flow without sending. It stops recognition and TTS, clears the text placed
     * in the edit field, stops the monitor, and then clears cards and finishes on the UI thread.
     * It is called from the confirm card, the cancel command and the foreground monitor;
     * exceptions are logged, not rethrown.
     */
    public final void cancelProcess(final ChatController cmd) {//取消
        try{
            Log.i(tag, "cancelProcess: ");
            cmd.cancelRecognize("cancel_accessibility_cancel_process");
            cmd.stopTts();
            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            Log.d(tag, "instance: "+service);
            if (service != null) {
                TtmAccessibilityController model = (TtmAccessibilityController) service.setOperationModel(FeatureType.TTM_FEATURES);
                model.putToWechatEdit(null);
            }

            // stopMonitor runs before speechSession is cleared because it reads the session's
            // context for the game-mode preference.
            stopMonitor();
            ((Activity) (cmd.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cmd.clearCards();
                    cmd.finishSelf();
                }
            });
            // The posted runnable uses cmd rather than this field, so clearing the field here does
            // not affect it.
            speechSession = null;
        }catch(Exception e){
            Log.e(tag, "cancelProcess error: " + e.getMessage());
        }

    }
    /**
     * 发送
     */
    public final void confirmProcess(final ChatController cmd){
        // Sends the pending message. It shows and speaks a sent notice, and the TTM controller's
        // send is called right after speak returns, not from its callback. speechSession must
        // still be set, since the UI-thread cast and card clearing go through it; any exception is
        // logged.
        try{
            Log.i(tag, "confirmProcess: ");
            ((Activity) (speechSession.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speechSession.clearCards();
                }
            });
            String speechText = "发送了。";
            DialogTitleItem item = new DialogTitleItem(speechText);
            item.put("isShowMode", showMode);
            cmd.appendAnswer(item);
            cmd.speak(speechText, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d(tag, "onDone: ");
                    // Each TTS outcome stops the monitor and clears speechSession; only a normal
                    // finish also closes the activity.
                    stopMonitor();
                    cmd.finishSelf();
                    speechSession = null;
                }

                @Override
                public void onError(int errorCode) {
                    stopMonitor();
                    speechSession = null;
                }

                @Override
                public void onCancelled() {
                    stopMonitor();
                    speechSession = null;
                }
            });
            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            Log.d(tag, "instance: "+service);
            if (service != null) {
                TtmAccessibilityController model = (TtmAccessibilityController) service.setOperationModel(FeatureType.TTM_FEATURES);
                model.sendWechatMessage();
            }
        }catch(Exception e){
            Log.e(tag, "confirmProcess error: " + e.getMessage());
        }
    }

    /**
     * 启动业务停止事件
     */
    public Timer monitorTimer;
    /**
     * Set to false on each monitor tick just before the agent call.
     */
    public boolean isPending;
    /**
     * Polls the foreground activity every 1000 ms by sending action 2301 through the agent. Any
     * earlier timer is cancelled first, so only one poll runs at a time. If the reported top
     * activity is not the fixed chat-screen class, TTS stops and cancelProcess ends the flow. The
     * first check runs after 200 ms when Build.DEVICE equals one specific value and with no delay
     * otherwise; the two branches are otherwise identical.
     */
    public final void startMonitor() {
        //定时检查前台页面，离开微信聊天界面时取消流程
        if (monitorTimer != null) {
            monitorTimer.cancel();
        }
        monitorTimer = new Timer();
        if ("smith".equals(Build.DEVICE)) {
            monitorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Action action = new Action("ActionAppMonitor",
                                2301,
                                System.currentTimeMillis(), new Bundle());
                        AgentOperationUtils utils = AgentOperationUtils.getInstance();
                        //返回执行结果Action
                        if (utils != null) {
                            isPending = false;
                            utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {

                                @Override
                                public void actionResultCallBack(Action action, int code) {
                                    try{
                                        Bundle bundle = action.getBundle();
                                        // A result with a null Bundle is ignored, and the next
                                        // tick checks again.
                                        if (bundle != null) {
                                            String topActivity = bundle.getString("topActivity");
                                            Log.d(tag, "topActivity: " + topActivity);
                                            // A null topActivity also counts as leaving the chat
                                            // screen, because equals is called on the constant.
                                            if (!"com.tencent.mm.ui.chatting.ChattingUI".equals(topActivity)) {
                                                speechSession.stopTts();
                                                cancelProcess(speechSession);
                                            }
                                        }
                                    }catch(Exception e){
                                        Log.e(tag, "actionResultCallBack error: " + e.getMessage());
                                    }
                                }

                                @Override
                                public void isSupportAction(boolean isSupportAction) {
                                    Log.d(tag, "isSupportAction: " + isSupportAction);

                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(tag, "startMonitorBackPress error: " + e.getMessage());
                    }
                }
            }, 200, 1000);
        } else {
            monitorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Action action = new Action("ActionAppMonitor",
                                2301,
                                System.currentTimeMillis(), new Bundle());
                        AgentOperationUtils utils = AgentOperationUtils.getInstance();
                        //返回执行结果Action
                        if (utils != null) {
                            isPending = false;
                            utils.operationAgent(action, new AgentOperationUtils.ActionCallback() {

                                @Override
                                public void actionResultCallBack(Action action, int code) {
                                    try{
                                        Bundle bundle = action.getBundle();
                                        if (bundle != null) {
                                            String topActivity = bundle.getString("topActivity");
                                            Log.d(tag, "topActivity: " + topActivity);
                                            if (!"com.tencent.mm.ui.chatting.ChattingUI".equals(topActivity)) {
                                                speechSession.stopTts();
                                                cancelProcess(speechSession);
                                            }
                                        }
                                    }catch(Exception e){
                                        Log.e(tag, "actionResultCallBack error: " + e.getMessage());
                                    }
                                }

                                @Override
                                public void isSupportAction(boolean isSupportAction) {
                                    Log.d(tag, "isSupportAction: " + isSupportAction);

                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(tag, "startMonitorBackPress error: " + e.getMessage());
                    }
                }
            }, 0, 1000);
        }

    }

    /**
     * Cancels and drops the timer so a later startMonitor starts fresh; a second call only logs.
     * With the "Game_mode" preference on, VolumeFadeUtil is released too, and because that reads
     * speechSession's context, the session must be set whenever a timer exists.
     */
    public void stopMonitor() {
        if (monitorTimer != null) {
            Log.d(tag, "stopMonitorBackPress: ");
            monitorTimer.cancel();
            monitorTimer = null;
            if (PrefsUtil.getBoolean(speechSession.getContext(), "Game_mode", false)) {
                VolumeFadeUtil.release();
            }
        } else {
            Log.d(tag, "already stopMonitorBackPress: ");
        }
    }

    /**
     * Prompts given in the current stage; the ASR error handler and handleSpeechResult compare it
     * with 1 to choose between one more prompt and ending the flow.
     */
    public int confirmAttempts = 0;
    /**
     * True once dictated content has been taken; it routes later results to command matching and
     * selects the re-prompt text in the ASR error handler.
     */
    public boolean contentSent;

    public final Object lock = new Object();
    /**
     * Passed to cards as "isShowMode"; when true, the content prompt goes to the float window's
     * speech text instead of a card.
     */
    public boolean showMode = false;
    @Override

    public void cancel() {
        // After the base cancel, the wake lock taken in execute is released.
        super.cancel();
        Log.d(tag, "cancelTask: ");
        TTMUtils.releaseWakeLock();
    }
    public int getTaskType() {
        return 1;
    }
    public boolean isAccessibilityTask() {
        return true;
    }
}
