/*
 * Turns one recognized voice command into a configured IModule using fixed rules. parseModule
 * first normalizes the text, then tries these rules in order: a call-a-contact prefix, an exact
 * phrase table, navigation and caption phrase shapes, a bare close command aimed at the foreground
 * app, and close or open prefixes matched against the installed-app map. On a match it asks
 * MODULES for a module of the chosen type and stores the text and rule fields on it with
 * resetParm. The phrase table is built lazily on the first lookup and then kept on the instance.
 * Any exception yields the module as it stood at that point, often null.
 */
package com.lenovo.menu_assistant.base.lv_rules;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Pair;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.bean.AppInfo;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.ContactUtil;
import unnamed.RomUtils;

/**
 * Concrete rule set; the init call and the mAppContext field used for package probes come from
 * AbsRuleAdapter.
 */
public class RuleAdapter extends AbsRuleAdapter {
    private static final String TAG = "RuleAdapter";

    /**
     * Maps a spoken app name, the part after the open prefix, to another key that is tried in the
     * app map when the name itself is not a key; only the open branch of parseModule reads it.
     */
    private static final HashMap<String, String> NAME_CATALOG = new HashMap<String, String>();

    static {
        // With this entry, "打开我要反馈" looks up "Feedback" in the app map if "我要反馈" is not an app-map
        // key itself.
        NAME_CATALOG.put("我要反馈", "Feedback");
    }

    /**
     * Exact-phrase table from lowercase command text to a pair of module type and rule name. It
     * stays null until the first non-call query, when parseModule creates and fills it. An empty
     * rule name means no rule_name parameter is set.
     */
    private HashMap<String, Pair<String, String>> mRulers = null;
    private HashSet<String> mAppNames = null;

    /**
     * Delegates setup to the inherited init; the phrase table is not built here but on first use
     * in parseModule.
     */
    public RuleAdapter(Context ctx) {
        init(ctx);
    }

    /**
     * Several phrasings share one action; for example, four keys lead to ("systemset", "WLAN_On").
     * The module can only tell which phrasing was said from rule_text. Keys must be lowercase,
     * because parseModule lowercases the query before lookup, so a key containing uppercase
     * letters could never match. A repeated key would silently replace the earlier value.
     */
    private void fillRulers() {
        Log.i(TAG, "start to fill rulers...");
        try {
            mRulers.put("打开无线", new Pair<String, String>("systemset", "WLAN_On") );
            mRulers.put("关闭无线", new Pair<String, String>("systemset", "WLAN_Off") );

            mRulers.put("打开移动网络", new Pair<String, String>("systemset", "CellularData_On") );
            mRulers.put("关闭移动网络", new Pair<String, String>("systemset", "CellularData_Off") );

            mRulers.put("打开蓝牙", new Pair<String, String>("systemset", "Bluetooth_On") );
            mRulers.put("关闭蓝牙", new Pair<String, String>("systemset", "Bluetooth_Off") );

            // Because lookups are lowercased, "打开WiFi" and "打开WIFI" also land on this lowercase
            // key.
            mRulers.put("打开wifi", new Pair<String, String>("systemset", "WLAN_On") );
            mRulers.put("关闭wifi", new Pair<String, String>("systemset", "WLAN_Off") );

            mRulers.put("打开wlan", new Pair<String, String>("systemset", "WLAN_On") );
            mRulers.put("关闭wlan", new Pair<String, String>("systemset", "WLAN_Off") );

            mRulers.put("打开歪伐", new Pair<String, String>("systemset", "WLAN_On") );
            mRulers.put("关闭歪伐", new Pair<String, String>("systemset", "WLAN_Off") );

            mRulers.put("打开数据连接", new Pair<String, String>("systemset", "CellularData_On") );
            mRulers.put("关闭数据连接", new Pair<String, String>("systemset", "CellularData_Off") );

            // Two spellings of the network-check phrase both map to Check_Wifi, so either
            // recognition result triggers it.
            mRulers.put("减查网络设置", new Pair<String, String>("systemset", "Check_Wifi") );
            mRulers.put("检查网络设置", new Pair<String, String>("systemset", "Check_Wifi") );

            mRulers.put("打开手电筒", new Pair<String, String>("systemset", "Flashlight_On") );
            mRulers.put("关闭手电筒", new Pair<String, String>("systemset", "Flashlight_Off") );
            mRulers.put("打开手电", new Pair<String, String>("systemset", "Flashlight_On") );
            mRulers.put("关闭手电", new Pair<String, String>("systemset", "Flashlight_Off") );

            mRulers.put("关闭吧", new Pair<String, String>("systemset", "exit") );
            mRulers.put("退出吧", new Pair<String, String>("systemset", "exit") );
            mRulers.put("关闭乐语音", new Pair<String, String>("systemset", "exit") );
            mRulers.put("退出乐语音", new Pair<String, String>("systemset", "exit") );
            mRulers.put("退出小乐", new Pair<String, String>("systemset", "exit") );
            mRulers.put("退出小乐同学", new Pair<String, String>("systemset", "exit") );

            mRulers.put("启动对我说话模式", new Pair<String, String>("systemset", "TalktoMe") );
            mRulers.put("有什么事情", new Pair<String, String>("systemset", "WhatsUp") );
            mRulers.put("我要拍照", new Pair<String, String>("systemset", "TakePicture") );
            mRulers.put("我要自拍", new Pair<String, String>("systemset", "TakeSelfie") );


            // Like every key, these match only when they are the whole query; a longer sentence
            // that contains them misses the table.
            mRulers.put("关机", new Pair<String, String>("systemset", "Shutdown") );
            mRulers.put("重启", new Pair<String, String>("systemset", "Reboot") );
            mRulers.put("手机关机", new Pair<String, String>("systemset", "Shutdown") );
            mRulers.put("重启手机", new Pair<String, String>("systemset", "Reboot") );

            mRulers.put("打开飞行模式", new Pair<String, String>("systemset", "AirPlaneMode_On") );
            mRulers.put("关闭飞行模式", new Pair<String, String>("systemset", "AirPlaneMode_Off") );

            mRulers.put("增大铃声音量", new Pair<String, String>("systemset", "SoundRing_Up") );
            mRulers.put("减小铃声音量", new Pair<String, String>("systemset", "SoundRing_Down") );

            mRulers.put("增大媒体音量", new Pair<String, String>("systemset", "SoundMedia_Up") );
            mRulers.put("减小媒体音量", new Pair<String, String>("systemset", "SoundMedia_Down") );

            mRulers.put("增大音乐音量", new Pair<String, String>("systemset", "SoundMedia_Up") );
            mRulers.put("减小音乐音量", new Pair<String, String>("systemset", "SoundMedia_Down") );

            mRulers.put("增大通知音量", new Pair<String, String>("systemset", "SoundNotice_Up") );
            mRulers.put("减小通知音量", new Pair<String, String>("systemset", "SoundNotice_Down") );

            mRulers.put("声音大点", new Pair<String, String>("systemset", "SoundMedia_Up") );
            mRulers.put("声音小点", new Pair<String, String>("systemset", "SoundMedia_Down") );
            mRulers.put("增大闹钟音量", new Pair<String, String>("systemset", "SoundAlarm_Up") );
            mRulers.put("减小闹钟音量", new Pair<String, String>("systemset", "SoundAlarm_Down") );


            mRulers.put("锁屏", new Pair<String, String>("systemset", "LockScreen") );
            mRulers.put("锁定屏幕", new Pair<String, String>("systemset", "LockScreen") );
            mRulers.put("打开振动模式", new Pair<String, String>("systemset", "VibrationMode_On") );
            mRulers.put("打开震动模式", new Pair<String, String>("systemset", "VibrationMode_On") );
            mRulers.put("关闭振动模式", new Pair<String, String>("systemset", "VibrationMode_Off") );
            mRulers.put("关闭震动模式", new Pair<String, String>("systemset", "VibrationMode_Off") );
            mRulers.put("屏幕变亮", new Pair<String, String>("systemset", "Brightness_Up") );
            mRulers.put("屏幕变暗", new Pair<String, String>("systemset", "Brightness_Down") );
            mRulers.put("调高亮度", new Pair<String, String>("systemset", "Brightness_Up") );
            mRulers.put("调低亮度", new Pair<String, String>("systemset", "Brightness_Down") );
            mRulers.put("最大屏幕亮度", new Pair<String, String>("systemset", "Brightness_Max") );
            mRulers.put("屏幕亮度调到最大", new Pair<String, String>("systemset", "Brightness_Max") );
            mRulers.put("最小屏幕亮度", new Pair<String, String>("systemset", "Brightness_Min") );
            mRulers.put("屏幕亮度调到最小", new Pair<String, String>("systemset", "Brightness_Min") );
            mRulers.put("截屏", new Pair<String, String>("systemset", "Screenshot") );
            mRulers.put("截图", new Pair<String, String>("systemset", "Screenshot") );
            mRulers.put("屏幕截图", new Pair<String, String>("systemset", "Screenshot") );
            mRulers.put("返回桌面", new Pair<String, String>("systemset", "GoHome") );
            mRulers.put("返回", new Pair<String, String>("systemset", "GoBack") );
            //NoDisturbing_On NoDisturbing_Off
            mRulers.put("打开勿扰模式", new Pair<String, String>("systemset", "NoDisturbing_On") );
            mRulers.put("关闭勿扰模式", new Pair<String, String>("systemset", "NoDisturbing_Off") );

            mRulers.put("打开省电模式", new Pair<String, String>("systemset", "BatterySaver_On") );
            mRulers.put("关闭省电模式", new Pair<String, String>("systemset", "BatterySaver_Off") );

            mRulers.put("切换窗口", new Pair<String, String>("systemset", "SwitchNextApp") );
            mRulers.put("清理缓存", new Pair<String, String>("systemset", "clear_cache") );
            mRulers.put("关闭所有应用", new Pair<String, String>("systemset", "CloseAllApps") );
            // The two close-other-apps variants differ only in rule name; this method does not
            // decide which apps are spared.
            mRulers.put("关闭应用", new Pair<String, String>("systemset", "clear_app_except_levoice_locked") );
            mRulers.put("清理内存", new Pair<String, String>("systemset", "ClearMemory") );
            mRulers.put("内存加速", new Pair<String, String>("systemset", "ClearMemory") );
            mRulers.put("系统加速", new Pair<String, String>("systemset", "ClearMemory") );
            mRulers.put("关闭其他应用", new Pair<String, String>("systemset", "clear_app_except_levoice") );
            mRulers.put("开启无障碍", new Pair<String, String>("systemset", "open_accessibility") );
            mRulers.put("关闭无障碍", new Pair<String, String>("systemset", "close_accessibility"));
            mRulers.put("打开nfc", new Pair<String, String>("systemset", "NFC_On") );
            mRulers.put("关闭nfc", new Pair<String, String>("systemset", "NFC_Off") );
            mRulers.put("打开手机定位", new Pair<String, String>("systemset", "Location_On") );
            mRulers.put("关闭手机定位", new Pair<String, String>("systemset", "Location_Off") );
            mRulers.put("打开定位服务", new Pair<String, String>("systemset", "Location_On") );
            mRulers.put("关闭定位服务", new Pair<String, String>("systemset", "Location_Off") );
            mRulers.put("打开自动亮度", new Pair<String, String>("systemset", "AdaptiveBrightness_On") );
            mRulers.put("关闭自动亮度", new Pair<String, String>("systemset", "AdaptiveBrightness_Off") );
            mRulers.put("打开屏幕旋转", new Pair<String, String>("systemset", "AutoRotateScreen_On") );
            mRulers.put("关闭屏幕旋转", new Pair<String, String>("systemset", "AutoRotateScreen_Off") );

            mRulers.put("打开网络", new Pair<String, String>("systemset", "Network_On") );
            mRulers.put("关闭网络", new Pair<String, String>("systemset", "Network_Off") );
            mRulers.put("网络连接", new Pair<String, String>("systemset", "Network_On") );
            mRulers.put("开启网络", new Pair<String, String>("systemset", "Network_On") );
            mRulers.put("连接网络", new Pair<String, String>("systemset", "Network_On") );


            mRulers.put("打开wifi热点", new Pair<String, String>("systemset", "Hotspot_On") );
            mRulers.put("关闭wifi热点", new Pair<String, String>("systemset", "Hotspot_Off") );

            //BatteryPercent_On BatteryPercent_Off
            mRulers.put("打开电池百分比", new Pair<String, String>("systemset", "BatteryPercent_On") );
            mRulers.put("关闭电池百分比", new Pair<String, String>("systemset", "BatteryPercent_Off") );
            //AttentiveDisplay_On AttentiveDisplay_Off
            mRulers.put("打开观看防息屏", new Pair<String, String>("systemset", "AttentiveDisplay_On") );
            mRulers.put("关闭观看防息屏", new Pair<String, String>("systemset", "AttentiveDisplay_Off") );

            //PickUpSilence_On PickUpSilence_Off
            mRulers.put("打开拿起静音", new Pair<String, String>("systemset", "PickUpSilence_On") );
            mRulers.put("关闭拿起静音", new Pair<String, String>("systemset", "PickUpSilence_Off") );

            //MediaControls_On MediaControls_Off
            mRulers.put("打开音量键切歌", new Pair<String, String>("systemset", "MediaControls_On") );
            mRulers.put("关闭音量键切歌", new Pair<String, String>("systemset", "MediaControls_Off") );
            //FlipDND_On FlipDND_Off
            mRulers.put("打开翻转勿扰", new Pair<String, String>("systemset", "FlipDND_On") );
            mRulers.put("关闭翻转勿扰", new Pair<String, String>("systemset", "FlipDND_Off") );
            //ScreenOffDisplay_On ScreenOffDisplay_Off
            mRulers.put("打开息屏显示", new Pair<String, String>("systemset", "ScreenOffDisplay_On") );
            mRulers.put("关闭息屏显示", new Pair<String, String>("systemset", "ScreenOffDisplay_Off") );
            mRulers.put("打开休眠显示", new Pair<String, String>("systemset", "ScreenOffDisplay_On") );
            mRulers.put("关闭休眠显示", new Pair<String, String>("systemset", "ScreenOffDisplay_Off") );
            //SaveFlow_On SaveFlow_Off
            mRulers.put("打开省流模式", new Pair<String, String>("systemset", "SaveFlow_On") );
            mRulers.put("关闭省流模式", new Pair<String, String>("systemset", "SaveFlow_Off") );
            mRulers.put("打开深色模式", new Pair<String, String>("systemset", "DarkMode_On"));
            mRulers.put("关闭深色模式", new Pair<String, String>("systemset", "DarkMode_Off"));
            mRulers.put("打开深色主题", new Pair<String, String>("systemset", "DarkMode_On"));
            mRulers.put("关闭深色主题", new Pair<String, String>("systemset", "DarkMode_Off"));

            mRulers.put("打开护眼模式", new Pair<String, String>("systemset", "EyeProtection_On"));
            mRulers.put("关闭护眼模式", new Pair<String, String>("systemset", "EyeProtection_Off"));
            mRulers.put("卸载应用", new Pair<String, String>("systemset", "UninstallList"));
            mRulers.put("清理存储空间", new Pair<String, String>("systemset", "FreeStorage"));
            mRulers.put("释放存储空间", new Pair<String, String>("systemset", "FreeStorage"));
            // Entries from here on carry an empty rule name, so parseModule sets no rule_name. The
            // module then has only rule_text to go on; for example, all seven music phrases
            // produce identical parameters apart from the text.
            mRulers.put("朗读新短信", new Pair<String, String>("readsms", "" ) );
            mRulers.put("朗读未读短信", new Pair<String, String>("readsms", "" ));
            //music
            mRulers.put("上一首", new Pair<String, String>("music", "" ));
            mRulers.put("下一首", new Pair<String, String>("music", "" ));
            mRulers.put("换一首", new Pair<String, String>("music", "" ));
            mRulers.put("暂停", new Pair<String, String>("music", "" ));
            mRulers.put("暂停播放", new Pair<String, String>("music", "" ));
            mRulers.put("停止播放", new Pair<String, String>("music", "" ));
            mRulers.put("继续播放", new Pair<String, String>("music", "" ));
            //launch_app
            mRulers.put("我要反馈", new Pair<String, String>("launch_app", "" ));
            mRulers.put("你能做什么", new Pair<String, String>("capability", ""));
            // parseModule singles out this rule type and waits for an update check before
            // returning.
            mRulers.put("升级乐语音", new Pair<String, String>("update_app", ""));
        } catch (Exception ex) {
            Log.w(TAG, "fillRulers catch a exception:"+ ex.getMessage());
        }
        Log.d(TAG, "finished fill rulers...");
    }

    /**
     * Accepts exactly two shapes: an optional two-character prefix, then a two-character open
     * verb, then a caption term that must be the entire remainder. Worked through: "我要打开AI字幕"
     * splits into "我要", "打开" and "AI字幕" and matches. "开启字幕" has no prefix, splits into "开启" and
     * "字幕" and matches. "打开AI字幕吧" fails, because its remainder is "AI字幕吧". Each Chinese character
     * here is one Java char, so the fixed indexes count characters.
     */
    private boolean isCaptionModeQuery(String query) {
        String[] prefixs = {"我想", "我要", "帮我"};
        String[] openNouns = {"打开", "启用", "开启"};
        // The mixed-case spellings are listed one by one because this comparison is exact and the
        // text passed in has not been lowercased.
        String[] captionNouns = {"AI字幕", "AI实时字幕", "ai字幕", "ai实时字幕", "Ai字幕", "Ai实时字幕", "aI字幕", "aI实时字幕", "智能字幕", "智能实时字幕", "实时字幕", "字幕"};
        // The prefix result decides where the verb is read: at index 2 with a prefix, at index 0
        // without one.
        boolean hasPrefix = Arrays.asList(prefixs).contains(query.substring(0, 2));
        if (hasPrefix) {
            boolean hasOpenNoun = Arrays.asList(openNouns).contains(query.substring(2, 4));
            boolean hasCaptionNoun = Arrays.asList(captionNouns).contains(query.substring(4));
            if (hasPrefix && hasOpenNoun && hasCaptionNoun) {
                return true;
            }
        } else {
            boolean hasOpenNoun = Arrays.asList(openNouns).contains(query.substring(0, 2));
            boolean hasCaptionNoun = Arrays.asList(captionNouns).contains(query.substring(2));
            if (hasOpenNoun && hasCaptionNoun) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the caption check, the prefix is mandatory here: "我想导航回家" matches, but "导航回家" alone
     * does not, because its first two characters are not a listed prefix. The destination phrase
     * must be the exact remainder.
     */
    private boolean isMapQuery(String query) {
        String[] prefixs = {"我想", "我要", "帮我"};
        String[] mapNouns = {"导航回公司", "导航回家", "导航去公司", "导航到公司"};
        boolean hasPrefix = Arrays.asList(prefixs).contains(query.substring(0, 2));
        boolean hasMapNoun = Arrays.asList(mapNouns).contains(query.substring(2));
        return hasPrefix && hasMapNoun;
    }

    /**
     * Returns a module for the first rule that matches, or null. A table hit takes priority over
     * every later branch, so "打开蓝牙" becomes a systemset toggle rather than an attempt to launch an
     * app.
     */
    @Override
    public IModule parseModule(String text, String key) {
        Log.d(TAG, "parseModule: " + text);
        IModule module = null;
        // All later matching, and the stored rule_text and rule_raw, use this normalized text
        // rather than the raw argument.
        text = AsrNluManager.INIT.fixResultStr(text);
        try {
            // The call rule applies only when key is empty. With a non-empty key, a call phrase
            // returns null, and no other rule is tried, since all of them sit in the else branch.
            if (text.startsWith("打电话给")) {
                if (StringUtil.isEmpty(key)) {
                    // The name is everything after the four-character prefix and must equal a
                    // contact name exactly, with no partial or case-insensitive matching.
                    String name = text.substring(4);
                    Set<String> names = ContactUtil.getContactNames();
                    if (names == null) {
                        Log.w(TAG, "null contact list");
                    } else if (names.contains(name)) {
                        // The call module receives the contact in $contact and "call" as
                        // rule_type, but no rule_name.
                        module = MODULES.generateModule("call");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "call");
                            module.resetParm("$contact", name);
                        }
                    } else {
                        Log.w(TAG, "contact list has no "+ name);
                    }
                }
            } else {
                // First non-call query builds the table; later calls reuse it.
                if (mRulers == null) {
                    Log.d(TAG, "to init rulers");
                    mRulers = new HashMap<String, Pair<String, String>>();
                    fillRulers();
                }

                // Only the lookup key is lowercased; the parameters stored below keep the text in
                // its original case.
                Pair<String, String> pair = mRulers.get(text.toLowerCase());
                if (pair != null) {
                    String ruleType = pair.first;
                    String ruleName = pair.second;
                    Log.d(TAG, "found: " + ruleType + ", " + ruleName);
                    module = MODULES.generateModule(ruleType);
                    if (module != null) {
                        module.resetParm("rule_text", text);
                        module.resetParm("rule_raw", text);
                        module.resetParm("rule_type", ruleType);
                        if (!StringUtil.isEmpty(ruleName)) {
                            module.resetParm("rule_name", ruleName);
                        }
                    }
                    // Every table hit blocks the calling thread for 100 ms before continuing.
                    Thread.sleep(100);

                    // For the upgrade rule, the callback writes the check result into the module
                    // as hasUpdate, "true" or "false", and the latch lets this method block until
                    // that happens. If the timeout passes first, the module is returned without
                    // hasUpdate, and a later callback can still set it on the same object.
                    if ("update_app".equals(ruleType)) {
                        final IModule finalModule = module;
                        final CountDownLatch updateLatch = new CountDownLatch(1);
                        AppUpdateUtil.checkAppUpdate(AppContext.getContext(), true, new AppUpdateUtil.UpdateCallback() {
                            @Override
                            public void hasUpdateVersion(boolean hasUpdate) {
                                finalModule.resetParm("hasUpdate", String.valueOf(hasUpdate));
                                updateLatch.countDown();
                            }
                        });
                        // wait at most 5s for the update check result
                        updateLatch.await(5000, TimeUnit.MILLISECONDS);
                    }
                } else if (isMapQuery(text)) {
                    // Navigation gets only the text fields; the destination is not extracted here
                    // and stays inside rule_text.
                    module = MODULES.generateModule("map");
                    if (module != null) {
                        module.resetParm("rule_text", text);
                        module.resetParm("rule_raw", text);
                        module.resetParm("rule_type", "map");
                    }
                } else if (RomUtils.isAltLayoutRom() && isCaptionModeQuery(text) && SystemStateUtil.isPackageInstalled(AppContext.getContext(), "com.lenovo.levoice.caption")) {
                    module = MODULES.generateModule("caption");
                } else if ("关闭".equals(text) || "退出".equals(text)) {
                    String pkg = SystemStateUtil.getTopPackage();
                    String appName;
                    // When no top package is known and the agent check fails, the second of the
                    // two most recent tasks is used, that is, the task just below the topmost one.
                    if (StringUtil.isEmpty(pkg) && !SystemStateUtil.isAgentCompatible(AppContext.getContext())) {
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(2);
                        pkg = runningTaskInfos.get(1).topActivity.getPackageName();
                    }
                    // The label is looked up for whichever package was chosen, including the
                    // fallback one.
                    appName = SystemStateUtil.getAppLabel(AppContext.getContext(), pkg);

                    Log.i(TAG, "parseModule: " + pkg + " " + appName);

                    // When the foreground package is one of these four launchers there is no app
                    // to close, so the command becomes the plain exit rule and the method returns
                    // at once.
                    if ("com.syteza.launcher".equals(pkg)
                            || "com.syteza.desktoplauncher".equals(pkg)
                            || "com.motorola.launcher3".equals(pkg)
                            || "com.motorola.launcher.secondarydisplay".equals(pkg)) {
                        module = MODULES.generateModule("systemset");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "systemset");
                            module.resetParm("rule_name", "exit");
                        }
                        return module;
                    }

                    // The app map is only checked for null; its contents are not used in this
                    // branch, where the target is identified by $package with its label as $app.
                    HashMap<String,AppInfo> appList = AppUtil.getAppInfoMap();
                    if (appList == null) {
                        Log.w(TAG, "null app list");
                    } else {
                        module = MODULES.generateModule("systemset");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "systemset");
                            module.resetParm("rule_name", "clear_app_by_package");
                            module.resetParm("$app", appName);
                            module.resetParm("$package", pkg);
                        }
                    }
                } else if (text.startsWith("关闭") || text.startsWith("退出")) {
                    String name = text.substring(2);
                    HashMap<String,AppInfo> appList = AppUtil.getAppInfoMap();
                    if (appList == null) {
                        Log.w(TAG, "null app list");
                    } else if (appList.containsKey(name)) {
                        module = MODULES.generateModule("systemset");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "systemset");
                            module.resetParm("rule_name", "clear_app_by_package");
                            module.resetParm("$app", name);
                        }
                    } else {
                        Log.w(TAG, "app list has no "+ name);
                    }
                } else if (text.startsWith("打开")) {
                    // Tries three targets in order: an old notes-app name, the name itself as an
                    // app-map key, then its NAME_CATALOG value. pkg is null for any name not in
                    // the catalog.
                    String name = text.substring(2);
                    String pkg = NAME_CATALOG.get(name);
                    HashMap<String,AppInfo> appList = AppUtil.getAppInfoMap();
                    // Four old spellings, compared ignoring case, are redirected to one fixed
                    // label, but only when one of the two notes packages is installed. Otherwise
                    // they fall through to the normal name lookup.
                    boolean hasOldName = name.equalsIgnoreCase("会记");
                    hasOldName = hasOldName || name.equalsIgnoreCase("ai会记");
                    hasOldName = hasOldName || name.equalsIgnoreCase("ai慧记");
                    hasOldName = hasOldName || name.equalsIgnoreCase("慧记");

                    // Both package probes run for every open query, even when the app map turns
                    // out to be null.
                    boolean installNewLoc = SystemStateUtil.isPackageInstalled(mAppContext, "com.lenovo.levoice_notes");
                    boolean installNewMotro = SystemStateUtil.isPackageInstalled(mAppContext, "com.syteza.notes");
                    if (appList == null) {
                        Log.w(TAG, "null app list");
                    } else if (hasOldName && (installNewLoc || installNewMotro)) {
                        module = MODULES.generateModule("launch_app");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "launch_app");
                            module.resetParm("$app", "Ai慧记");
                        }
                    } else if (appList.containsKey(name)) {
                        module = MODULES.generateModule("launch_app");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "launch_app");
                            module.resetParm("$app", name);
                        }
                    } else if (appList.containsKey(pkg)) {
                        module = MODULES.generateModule("launch_app");
                        if (module != null) {
                            module.resetParm("rule_text", text);
                            module.resetParm("rule_raw", text);
                            module.resetParm("rule_type", "launch_app");
                            module.resetParm("$app", pkg);
                        }
                    } else {
                        Log.w(TAG, "app list has no "+ name);
                    }
                }
            }

        } catch (Exception ex) {
            Log.w(TAG, "parse module catch a exception:"+ ex.getMessage());
        }
        return module;
    }

    /**
     * Adds nothing to the base teardown; the phrase table built on this instance is left as it is.
     */
    @Override
    public void unInit() {
        super.unInit();
    }

}
