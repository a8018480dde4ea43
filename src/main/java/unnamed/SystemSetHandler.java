/*
 * Turns recognized system-setting rules into actions for a voice assistant: execute reads the rule
 * name, or first resolves a companion operation into one, then hands it to another skill, builds a
 * settings card, sets a volume, launches a screen, or sends a power action to an external agent
 * service. The lookup tables map rule names to card names and audio streams. The agent path needs
 * a fixed order: isSupportAction binds the service, and agentConnection fills actionManager. Only
 * then may dispatchAction call executeAction. The listener registered on connection records the
 * result in mobileDataState and wakes threads waiting on waitMonitor.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.AIGCAdapter;
import com.lenovo.menu_assistant.base.lv_rules.NLPAdapter;
import com.lenovo.menu_assistant.lockphone.AdminManageReceiver;
import com.lenovo.levoice_agent.aidl.Action;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * @description :系统设置相关规则
 */
public class SystemSetHandler extends BaseSkill {

    public final String TAG = "MdSystemSet";
    public Bundle resultBundle;
    /**
     * The agent service calls this only after onServiceConnected registers it; partial results are
     * ignored.
     */
    public final ActionResultListener systemResultListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onPartialResult(long requestCode, Action result, int status) throws RemoteException {
        }

        @Override
        public void onComplete(long requestCode, Action result, int status) throws RemoteException {
            // With action code 1403, the bundle's isOpenMobileData flag becomes 1 or 0, and a null
            // bundle leaves mobileDataState unchanged.
            int actionTypeReceived = result.getActionCode();
            Log.d(TAG, "action: " + result.toString());
            if (actionTypeReceived == 1403) {
                Bundle resultBundle = result.getBundle();
                Log.d(TAG, "onComplete bundle: " + resultBundle);
                if (resultBundle != null) {
                    boolean isOpenMobileData = resultBundle.getBoolean("isOpenMobileData");
                    Log.d(TAG, "isOpenMobileData: " + isOpenMobileData);
                    if (isOpenMobileData) {
                        mobileDataState = 1;
                    } else {
                        mobileDataState = 0;
                    }
                    // Example: if the bundle says false but dataStateTag is "CellularData_On", the
                    // state still ends as 1.
                    if (!TextUtils.isEmpty(dataStateTag) && dataStateTag.contains("CellularData_")) {
                        //容错判断
                        mobileDataState = 1;
                    }
                }
            } else {
                // Any other action code stores the service's status value as is.
                mobileDataState = status;
            }
            // The notify and the reset of actionStarted share the monitor, so a waiter that wakes
            // sees the action as finished; dispatchAction sets actionStarted to true.
            synchronized (waitMonitor) {
                waitMonitor.notifyAll();
                actionStarted = false;
            }
        }
    };

    /**
     * Describes the action last built: execute sets actionName and actionCode before dispatch, and
     * dispatchAction tests them for the navigation-exit case.
     */
    public String actionName = "";
    public String settingName = "";
    public String settingValue = "";
    public String statusText = "";
    public String extraText = "";
    public int actionCode = -1;
    /**
     * Set to the current time on each bind attempt and used only in logging.
     */
    public long actionRequestCode = -1;
    public boolean mobileDataFlag = false;
    /**
     * 绑定服务完成时通知的锁
     */
    public static final Object agentLock = new Object();
    public static final Object stateLock = new Object();
    public AudioManager audioManager;
    /**
     * Weak, so this handler does not keep the controller alive; set in execute and read by
     * dispatchAction and unbindAgentService, which both check for a cleared reference.
     */
    public WeakReference<ChatController> contextRef;
    /**
     * Null until onServiceConnected, and set to null again on binder death or unbind; the next
     * isSupportAction call then rebinds.
     */
    public AgentService actionManager;
    public boolean handled;
    public boolean awaitingResult = false;
    public boolean volumeChanged = false;
    public boolean actionStarted = false;
    public final Object waitMonitor = new Object();
    /**
     * Stays -1 until the first onComplete arrives.
     */
    public int mobileDataState = -1;
    public String dataStateTag;

    /**
     * On connection, wraps the binder, watches it for death, registers the result listener, then
     * wakes any thread waiting on agentLock.
     */
    public ServiceConnection agentConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, " onServiceConnected ");
            actionManager = AgentService.MusicServiceStub.asInterface(iBinder);
            try {
                // The remote calls on a dead binder may throw; the catch only logs, and
                // actionManager is cleared in any case so the service is bound again later.
                iBinder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            actionManager.unregisterActionResultListener(systemResultListener);
                            actionManager.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        actionManager = null;
                    }
                }, 0);
                // Removing the listener first means a repeated connection registers it again
                // rather than adding it on top of the earlier registration.
                actionManager.unregisterActionResultListener(systemResultListener);
                Log.d(TAG, " onServiceConnected systemActionResultListener " + systemResultListener);
                actionManager.registerActionResultListener(systemResultListener);
                synchronized (agentLock) {
                    agentLock.notifyAll();
                }
            } catch (RemoteException exception) {
                Log.d(TAG, " onServiceConnected exception " + exception.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; actionManager keeps its value until the binder dies or the service is
            // unbound.
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };
    public boolean skipFlag = false;//是否展示过，发卡片不掉agent

    /**
     * Gives the base class the same tag as TAG.
     */
    public SystemSetHandler() {
        super.tag = "MdSystemSet";
    }

    /**
     * 异步线程请求，避免阻塞UI线程
     */
    public final void dispatchAction(final Action action) {
        // The caller must make sure actionManager is set; execute does this through
        // isSupportAction. Failures before the task is queued are logged, and a RemoteException in
        // the task is only printed, never reported to the caller.
        try {
            Log.d(TAG, "doAction: ");
            // For the navigation-exit action, the assistant's task moves to the back and the code
            // waits 50 ms before the action is sent.
            if ("ActionNavigation".equals(actionName) && actionCode == 3) {
                //导航退出动作：先将界面移到后台
                ChatController chatController = contextRef.get();
                if (chatController != null && chatController.getContext() instanceof Activity) {
                    Log.d(TAG, "moveTaskToBack: ");
                    ((Activity) chatController.getContext()).moveTaskToBack(true);
                } else {
                    Log.w(TAG, "ast is not activity: ");
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            // Set before queuing; onComplete clears it.
            actionStarted = true;
            // The binder call runs on a high-priority pool thread, so the calling thread does not
            // wait for the service.
            ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
                @Override
                public void run() {
                    try {
                        actionManager.executeAction(action);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, "doAction error: " + exception.getMessage());
        }
    }

    /** Switch rules ("WLAN_On"), the card's rule name for them ("open_wifi") and its title. */
    public static final String[][] SWITCHES = {
            {"WLAN", "wifi", "WLAN"}, {"Bluetooth", "bluetooth", "蓝牙"}, {"CellularData", "mobile_data", "移动数据"},
            {"Flashlight", "flash_light", "手电筒"}, {"AdaptiveBrightness", "bright_on", "自动亮度"},
            {"AutoRotateScreen", "screen_rotation", "自动旋转"}, {"Location", "positioning", "定位服务"},
            {"NFC", "nfc", "NFC"}, {"Hotspot", "hotspot", "个人热点"}};
    /** Switches that the card takes under the rule's own name. */
    public static final String[][] NAMED_SWITCHES = {
            {"AirPlaneMode", "飞行模式"}, {"VibrationMode", "振动"}, {"NoDisturbing", "勿扰模式"}, {"BatterySaver", "省电模式"},
            {"SilentMode", "静音模式"}, {"RingMode", "响铃模式"}};
    /** Switches that the card takes under one name for both directions ("DarkMode_On" is "dark_mode"). */
    public static final String[][] CARD_SWITCHES = {
            {"DarkMode", "dark_mode", "深色模式"}, {"AttentiveDisplay", "attentive_display", "观看防息屏"},
            {"BatteryPercent", "battery_percent", "电池百分比"}, {"FlipDND", "flip_dnd", "翻转勿扰"},
            {"MediaControls", "media_control", "音量键切歌"}, {"PickUpSilence", "pickup_silence", "拿起静音"},
            {"ScreenOffDisplay", "screen_off_display", "息屏显示"}, {"SaveFlow", "save_flow", "省流模式"},
            {"EyeProtection", "eye_protection", "护眼模式"}};
    /** Brightness rules and the brightness card's light_type for them. */
    public static final String[][] BRIGHTNESS = {
            {"Brightness_Up", "increase"}, {"Brightness_Down", "decrease"}, {"Brightness_Max", "max"}, {"Brightness_Min", "min"}};
    /** Volume rules ("SoundRing_Up") and their audio streams. */
    public static final String[] SOUNDS = {"SoundRing", "SoundMedia", "SoundNotice", "SoundAlarm", "SoundCall"};
    /**
     * Parallel to SOUNDS by index, so both arrays must keep the same order: "SoundAlarm" is at
     * index 3, which gives STREAM_ALARM.
     */
    public static final int[] STREAMS = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL};

    /**
     * Carries out the rule the adapters name (rule_name; on the companion path, the rule of the
     * operation's command words): a switch or a brightness step gives a SystemSettingCard, which
     * does it when shown, as does a brightness level (BrightnessControl); a volume step or level,
     * home, the stopwatch, lock screen and the settings screens are done here; permission rules go
     * to the permission skill and Start_Run to the sport macro; Shutdown and Reboot ask for the
     * confirmation first, then go to the agent app.
     */
    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        // The operation is used only when no rule name is given.
        String rule = extras.getStringExtra("rule_name");
        String operation = extras.getStringExtra(IModule.KEY_RULE_OPERATION);
        if (StringUtil.isEmpty(rule) && !StringUtil.isEmpty(operation)) {
            // The companion path names an operation: its command words are understood as the main
            // chat understands them (local phrases, then the cloud NLU). Another skill answers them
            // as it does there, and words without a skill go to the AI chat, here the companion's.
            String words = MODULES.OPERATION_MODULES.findEnumByOperation(operation).getDes();
            // A null parse result goes to the companion AI chat, and the chosen module runs with
            // this controller in place of this handler.
            IModule main = new NLPAdapter(controller.getContext(), App.instance).parseModule(words, null);
            if (!(main instanceof SystemSetHandler)) {
                main = main != null ? main : AIGCAdapter.parseCompanionModule(words, null);
                return ((BaseSkill) main).execute(controller);
            }
            // If the words parse to this same skill, its extras replace ours, so the rule comes
            // from the parsed words.
            extras = ((SystemSetHandler) main).extras;
            rule = extras.getStringExtra("rule_name");
        }
        Log.d(TAG, "execute: " + rule);
        contextRef = new WeakReference<>(controller);
        Context context = controller.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no rule at all, the base class decides the result.
        if (StringUtil.isEmpty(rule)) {
            return super.execute(controller);
        }
        // Rules starting with "ManagePermission_" and "Start_Run", in any letter case, run in
        // another skill that shares these extras.
        BaseSkill delegate = rule.startsWith("ManagePermission_") ? new AuthorityModule()
                : "Start_Run".equalsIgnoreCase(rule) ? new SportScenario() : null;
        if (delegate != null) {
            delegate.extras = extras;
            return delegate.execute(controller);
        }
        // Example: "Bluetooth_Off" gives on = false and base "Bluetooth", so SWITCHES yields card
        // rule "close_bluetooth". A rule without either suffix, such as "GoHome", keeps its whole
        // name as base, and on is false.
        boolean on = rule.endsWith("_On");
        String base = on || rule.endsWith("_Off") ? rule.substring(0, rule.lastIndexOf('_')) : rule;
        for (String[] sw : SWITCHES) {
            if (sw[0].equals(base)) {
                return switchCard(controller, (on ? "open_" : "close_") + sw[1], sw[2], on);
            }
        }
        for (String[] sw : NAMED_SWITCHES) {
            if (sw[0].equals(base)) {
                // These cards get the full rule name, for example "AirPlaneMode_On".
                return switchCard(controller, rule, sw[1], on);
            }
        }
        for (String[] sw : CARD_SWITCHES) {
            if (sw[0].equals(base)) {
                return switchCard(controller, sw[1], sw[2], on);
            }
        }
        // Step rules must match exactly and send a light value of 0; the card's light_type tells
        // it the step.
        for (String[] level : BRIGHTNESS) {
            if (level[0].equals(rule)) {
                return brightnessCard(controller, rule, level[1], 0);
            }
        }
        if ("VolumeControl".equals(rule) || "BrightnessControl".equals(rule)) {
            // The cloud's extras give the change, {"relType": Absolute|Addition|Multiple, "relPercent": n},
            // and for the volume the stream as a SOUNDS name ("sound", media by default).
            JSONObject level = new JSONObject(extras.getStringExtra("extras"));
            // Absent keys give "" and 0, so an unknown relType ends at level 0 in either
            // calculator.
            String relType = level.optString("relType");
            int relPercent = level.optInt("relPercent");
            if ("BrightnessControl".equals(rule)) {
                return brightnessCard(controller, rule, "specified_value", calcBrightnessLevel(relType, relPercent));
            }
            // A missing or unknown sound name gives index -1, so the media stream is used.
            int sound = Arrays.asList(SOUNDS).indexOf(level.optString("sound"));
            int stream = sound < 0 ? AudioManager.STREAM_MUSIC : STREAMS[sound];
            // FLAG_SHOW_UI shows the system volume panel with the new level.
            audioManager.setStreamVolume(stream, calcVolumeLevel(relType, relPercent, stream), AudioManager.FLAG_SHOW_UI);
            return reply(controller, "好的");
        }
        for (int i = 0; i < SOUNDS.length; i++) {
            if (rule.equals(SOUNDS[i] + "_Up") || rule.equals(SOUNDS[i] + "_Down")) {
                // Each step is 20 percent of the stream's maximum. Example: with max 15 and
                // current 6, Up gives round(6 + 3) = 9 and Down gives 3.
                int level = calcVolumeLevel("Addition", rule.endsWith("_Up") ? 20 : -20, STREAMS[i]);
                audioManager.setStreamVolume(STREAMS[i], level, AudioManager.FLAG_SHOW_UI);
                return reply(controller, "好的");
            }
        }
        if ("GoHome".equals(rule)) {
            controller.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return reply(controller, "好的");
        }
        if ("Stopwatch".equals(rule)) {
            // The clock app's stopwatch.
            controller.startActivity(new Intent("com.android.deskclock.action.SHOW_STOPWATCH").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return reply(controller, "好的");
        }
        // Locks at once if this app is an active device admin; otherwise an Activity context asks
        // for admin rights. A non-Activity context falls through to the unsupported reply.
        if ("LockScreen".equals(rule)) {
            DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(context, AdminManageReceiver.class);
            if (policy.isAdminActive(admin)) {
                policy.lockNow();
                return reply(controller, "好的");
            }
            if (context instanceof Activity) {
                SystemSettingUtils.requestDeviceAdmin((Activity) context, admin);
                return reply(controller, "好的");
            }
        }
        if ("UninstallList".equals(rule)) {
            SystemSettingUtils.openApplicationSettings(context);
            return reply(controller, "好的");
        }
        // When no storage manager is available, the rule falls through to the unsupported reply.
        if ("FreeStorage".equals(rule) && SystemSettingUtils.isStorageManagerAvailable(context)) {
            SystemSettingUtils.openStorageManager(context);
            return reply(controller, "好的");
        }
        if ("exit".equals(rule)) {
            controller.finishSelf();
            // Finishing the assistant returns no result.
            return null;
        }
        // A non-null prompt sets the request key to "confirm", so the spoken reply reaches
        // handleAsrResult with that key.
        String prompt = confirmPrompt(controller, 6, false);
        if (prompt != null) {
            controller.setRequestKey("confirm");
            return reply(controller, prompt);
        }
        if ("Shutdown".equals(rule) || "Reboot".equals(rule)) {
            // Confirmed: the agent app powers the phone off or restarts it.
            actionName = "ActionPowerOperation";
            // isSupportAction may block for about 3 s while binding. If the service is unbound or
            // does not support the action, the unsupported reply follows.
            actionCode = "Shutdown".equals(rule) ? 1501 : 1502;
            Action action = new Action(actionName, actionCode, System.currentTimeMillis());
            if (isSupportAction(action)) {
                dispatchAction(action);
                return reply(controller, "好的");
            }
        }
        return reply(controller, "抱歉，小天暂不支持此功能。");
    }

    /** Shutdown and Reboot wait for the reply to their confirmation prompt. */
    @Override
    public boolean isMultiModule() {
        // True only for Shutdown or Reboot while no "confirm" extra is stored.
        String rule = extras.getStringExtra("rule_name");
        return ("Shutdown".equals(rule) || "Reboot".equals(rule)) && StringUtil.isEmpty(extras.getStringExtra("confirm"));
    }

    /** The reply to the confirmation prompt ("确定关机", "确定重启") confirms; any other reply is a new request. */
    @Override
    public boolean handleAsrResult(ChatController controller, String result, String requestKey) {
        // Storing the reply under "confirm" makes isMultiModule false and keeps confirmPrompt from
        // prompting again; any other reply goes to the base class.
        if ("confirm".equals(requestKey) && result != null && result.startsWith("确定")) {
            extras.putExtra("confirm", result);
            return true;
        }
        return super.handleAsrResult(controller, result, requestKey);
    }

    /**
     * The card uses view type 2; the light value is 0 for step rules and the computed level for
     * BrightnessControl. The acknowledgement is spoken before the card is returned.
     */
    public final SkillResult brightnessCard(ChatController controller, String rule, String lightType, int lightValue) throws Exception {
        SystemSettingCard card = new SystemSettingCard(controller);
        card.put("view_type", 2);
        card.put("rule_name", rule);
        card.put("light_type", lightType);
        card.put("light_value", lightValue);
        controller.speak("好的", false);
        return card;
    }

    /**
     * The card uses view type 1, and switch_check_type carries the requested direction.
     */
    public final SkillResult switchCard(ChatController controller, String cardRule, String title, boolean on) throws Exception {
        SystemSettingCard card = new SystemSettingCard(controller);
        card.put("view_type", 1);
        card.put("rule_name", cardRule);
        card.put("switch_content", title);
        card.put("switch_check_type", on);
        controller.speak("好的", false);
        return card;
    }

    /**
     * Copies rule_raw onto the answer and speaks the same text that it shows.
     */
    public final SkillResult reply(ChatController controller, String text) throws Exception {
        DialogTitleItem answer = new DialogTitleItem(text);
        answer.put("rule_raw", extras.getStringExtra("rule_raw"));
        controller.speak(text, false);
        return answer;
    }

    /**
     * Works on a 0–255 scale. Negative percents become 0 except for Addition, and an unknown
     * relType gives 0. Examples: Absolute 40 gives round(102.0) = 102; Addition -10 from 100 gives
     * round(74.5) = 75; Multiple 50 from 100 gives 50.
     */
    public final int calcBrightnessLevel(String relType, int relPercent) {
        int max = 255;
        //获取当前亮度值
        int current = SystemSettingUtils.getCurrentBrightness();

        int brightPercent = relPercent;
        if (!"Addition".equals(relType) && (relPercent < 0)) {
            brightPercent = 0;
        }
        float percent = (float) brightPercent / 100;

        int targetBrightness = 0;
        if ("Absolute".equals(relType)) {
            //设置绝对值
            targetBrightness = Math.round(max * percent);
        } else if ("Addition".equals(relType)) {
            //设置相对值
            targetBrightness = Math.round(current + (max * percent));
        } else if ("Multiple".equals(relType)) {
            //设置相乘
            targetBrightness = Math.round(current * percent);
        }
        // Clamps to the range 0 to max, so Addition 150 from any value gives 255.
        return targetBrightness <= max ? Math.max(targetBrightness, 0) : max;
    }

    /**
     * Same rules as calcBrightnessLevel, on the stream's own maximum. Example: max 15, current 6,
     * Absolute 50 gives round(7.5) = 8, and Addition 150 gives round(28.5) = 29, clamped to 15.
     */
    public final int calcVolumeLevel(String relType, int relPercent, int streamType) {
        int max = SystemSettingUtils.getStreamMaxVolume(audioManager, streamType);
        //获取当前值
        int current = audioManager.getStreamVolume(streamType);
        int targetVolume = 0;
        int volPercent = relPercent;
        if (!"Addition".equals(relType) && (relPercent < 0)) {
            volPercent = 0;
        }
        float percent = (float) volPercent / 100;
        if ("Absolute".equals(relType)) {
            //设置绝对值
            targetVolume = Math.round(max * percent);
        } else if ("Addition".equals(relType)) {
            //设置相对值
            targetVolume = Math.round(current + (max * percent));

        } else if ("Multiple".equals(relType)) {
            //设置相乘
            targetVolume = Math.round(current * percent);
        }
        Log.d(TAG, "getTargetVolume max " + max + ", now " + current);
        return targetVolume <= max ? Math.max(targetVolume, 0) : max;
    }

    /**
     * Blocks the calling thread while binding: it checks 30 times, 100 ms apart, for
     * onServiceConnected to set actionManager, then asks the service whether the action is
     * supported. A failed bind, a timeout or any exception, including an interrupt during sleep,
     * gives false.
     */
    public final boolean isSupportAction(Action action) {
        try {
            if (null == actionManager) {
                /*bindService*/
                actionRequestCode = System.currentTimeMillis();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.lenovo.levoice_agent",
                        "com.lenovo.levoice_agent.service.SysSetService"));
                try {
                    // Binds through the application context, so the connection is not tied to the
                    // controller's context; a bind exception is logged and the wait still runs.
                    AppContext.getInstance().bindService(intent, this.agentConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Log.d(TAG, " bind service exception " + e.getMessage());
                }

                int tryTimes = 0;
                while (null == actionManager && tryTimes < 30) {
                    //等待绑定服务完成,超时3s
                    Thread.sleep(100);
                    tryTimes++;
                }
            }

            if (null != actionManager) {
                Log.d(TAG, " onServiceConnected actionName " + actionName + " actionCode " + actionCode + " actionRequestCode " + actionRequestCode);
                //验证是否支持,若验证不可用则返回false
                boolean isSupport = actionManager.isActionSupported(action);
                Log.d(TAG, " isSupport " + isSupport);
                return isSupport;
            } else {
                Log.w(TAG, "can't bind agent service,actionManager is null: ");
                return false;
            }
        } catch (Exception exception) {
            Log.e(TAG, "isSupportAction error: " + exception.getMessage());
        }
        return false;
    }

    public final void requestWriteSettings(final ChatController controller) {
        // Only completed speech opens the screen; cancel and error do nothing.
        SpeakCallback callback = new SpeakCallback() {
            @Override
            public void onDone() {
                // After the hint finishes, the main thread waits 1200 ms and then opens the system
                // screen that grants this package permission to write settings.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = AgentUtils.createActionIntent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package URI opens the entry for this app rather than the full
                            // list.
                            intent.setData(Uri.parse("package:" + controller.getContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            controller.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }

                    }
                }, 1200);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(int error) {

            }
        };
        String speakText = "请允许小天修改系统设置，否则无法继续帮你了。完成后请返回并重新输入指令噢~";
        controller.speak(speakText, false, callback);
    }

    /**
     * Increased each time confirmPrompt returns a power hint.
     */
    public int rejectCount = 0;
    public boolean isConfirmed = false;
    public boolean isRetrying = false;
    public boolean isEnabled = true;

    /**
     * 解绑服务
     */
    public void unbindAgentService() {
        // Does nothing unless the service is bound and the controller and its context are still
        // alive; clearing actionManager makes the next isSupportAction bind again.
        try {
            if (null != actionManager && null != contextRef && null != contextRef.get() && null != contextRef.get().getContext()) {
                Log.d(TAG, "unbindAgentService: ");
                AppContext.getInstance().unbindService(agentConnection);
                actionManager.unregisterActionResultListener(systemResultListener);
                actionManager = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "unbindAgentService error: " + e.getMessage());
        }
    }

    public boolean isDisplayed = false;
    public String confirmPrompt(ChatController controller, int notificationId, boolean correct) {
        // The rule must be non-null here; execute calls this only after an empty rule has
        // returned.
        String rule = extras.getStringExtra("rule_name");
        String confirm = extras.getStringExtra("confirm");
        gameState.reset();
        // Only while the conversation goes on: notification 6 for Shutdown or Reboot without a
        // confirm value returns a spoken hint and counts a rejection.
        if (gameState.isActive()) {
            if (6 == notificationId && rule.equals("Shutdown") && StringUtil.isEmpty(confirm)) {
                gameState.reset();
                rejectCount++;
                return "如果想关机，请说'确定关机'";
            }
            if (6 == notificationId && rule.equals("Reboot") && StringUtil.isEmpty(confirm)) {
                gameState.reset();
                rejectCount++;
                return "如果想重启，请说'确定重启'";
            }
        }
        // With no prompt, the request key is cleared, so a later reply is not taken as a
        // confirmation.
        controller.setRequestKey("");
        return null;
    }
}
