/*
 * Handles a voice request to open an app. execute resolves a launch Intent from several sources in
 * priority order: two hard-coded names, the built-in name-to-package table, an app whose label
 * matches, then the first launchable package from a JSON list in the extras. On success it speaks
 * a short reply and starts the activity only after speech finishes. If the target is this
 * assistant itself, it says so instead. If nothing resolves, it speaks a not-installed message and
 * returns a card whose link opens an app-store search or a web search.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

public class LaunchAppSkill extends BaseSkill {

    /**
     * Index 0 is the reply spoken before a launch.
     */
    public static final String[] okReplies = {"好的","好"};
    public final String skillTag = "MdLaunchApp";

    /**
     * Maps spoken app names to package names. lookupPackage lowercases its input, so keys must be
     * lowercase, as the entries with Latin letters are.
     */
    public HashMap<String,String> appNameToPackage;
    public LaunchAppSkill() {
        super.tag = skillTag;


        appNameToPackage = new HashMap<String, String>(){{
           put("计算器","com.motorola.cn.calculator");
           put("通讯录","com.android.contacts");
           put("联系人","com.android.contacts");
           put("时钟","com.motorola.cn.deskclock");
           put("信息","com.android.messaging");
            put("短信","com.android.messaging");
           put("相册","com.motorola.cn.gallery");
            put("图库","com.motorola.cn.gallery");
           put("wps office","cn.wps.moffice_eng");
           put("wps","cn.wps.moffice_eng");
           put("超级互联","com.motorola.mobiledesktop");
           put("设置","com.android.settings");
           put("钱包","com.motorola.cn.wallet");
           put("超级文件","com.syteza.filemanager");
            put("智享家","com.lenovo.octopus");
           put("摩天漫游","com.moto.redteamobile.roaming");
           put("杜比全景声","com.motorola.dolby.dolbyui");
            put("健康监测","com.motorola.cn.lrhealth");
            put("moto打印","com.lenovoimage.MotoZXPrint");
           put("联想","com.lenovo.club.app");
        }};
    }

    /**
     * Returns "" for an empty name or one not in the table; for example, "WPS" lowercases to "wps"
     * and finds its entry, while "Notes" yields "".
     */
    public final String lookupPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String key = packageName.toLowerCase();
        if (appNameToPackage.containsKey(key)) {
            return appNameToPackage.get(key);
        }
        return "";
    }

    @Override
    public SkillResult execute(final ChatController chat) throws Exception {
        new Exception("LICH").printStackTrace();
        AsrNluManager.INIT.removeLoading();
        chat.disableAutoChatListen();
        Log.i(skillTag,"execute: ");
        DialogTitleItem answerCard = new DialogTitleItem(chat.getContext());
        answerCard.put("rule_raw",this.extras.getStringExtra("rule_raw"));



        Intent launchIntent = null;
        // "$package" is parsed below as a JSON array string, and a malformed value throws
        // JSONException out of execute.
        String packageName = extras.getStringExtra("$package");
        String appName = extras.getStringExtra("$app");
        // The app name falls back from "$app" to "app", and finally to the raw query when that is
        // exactly the feedback phrase.
        if(StringUtil.isEmpty(appName)){
            appName = extras.getStringExtra("app");
        }
        if(StringUtil.isEmpty(appName)) {
            String query = extras.getStringExtra("rule_raw");
            if("我要反馈".equals(query)){
                appName = "我要反馈";
            }
        }
        if("Ai慧记".equals(appName)){
            launchIntent = AppUtil.getLaunchIntentByName("com.syteza.notes");
        }else if("联想浏览器".equals(appName)){
            launchIntent = AppUtil.getLaunchIntentByName("com.syteza.browser");
        }

        String findPackageName = "";
        // Gets the package of an installed app whose label matches; it is used only as a fallback
        // below.
        if(!TextUtils.isEmpty(appName)){
            findPackageName = SystemSettingUtils.findPackageByLabel(chat.getContext(),appName);
            Log.d("MdLaunchApp","findPackageName:"+findPackageName);
        }

        String appStorePkgName = "";
        // Picks the first listed package that has a launcher activity, and later entries are not
        // checked.
        if(!TextUtils.isEmpty(packageName)){
            JSONArray pkgStrArr = new JSONArray(packageName);
            if(pkgStrArr.length() > 0){
                for(int i=0;i<pkgStrArr.length();i++){
                    String appStoreProviderPkgName = pkgStrArr.getString(i);
                    Log.d("MdLaunchApp","appStoreProviderPkgName:"+appStoreProviderPkgName);
                    if(AppUtil.hasLauncherActivity(chat.getContext(),appStoreProviderPkgName)){
                        appStorePkgName = appStoreProviderPkgName;
                        break;
                    }
                }
            }
        }

        // The label-matched package is used only when no listed package was launchable.
        if(TextUtils.isEmpty(appStorePkgName) && !TextUtils.isEmpty(findPackageName)){
            appStorePkgName = findPackageName;
        }

        // A table hit replaces any intent from the two hard-coded names.
        String appPkg = lookupPackage(appName);
        if (!TextUtils.isEmpty(appPkg)) {
            launchIntent = AppUtil.getLaunchIntentByName(appPkg);
        }

        Log.i(skillTag, "appName:" + appName);
        // This check runs before the package fallback, so a request carrying only "$package" and
        // no app name never launches anything.
        if (TextUtils.isEmpty(appName)) {
            answerCard = new DialogTitleItem(chat.getContext());
            answerCard.put("txt", "小天暂不清楚您要打开哪个应用");
            answerCard.put("rule_raw",this.extras.getStringExtra("rule_raw"));
            chat.speak("小天暂不清楚您要打开哪个应用");
            return answerCard;
        }

        Log.d(skillTag,"packageName:"+appStorePkgName);
        // Label lookup runs only when the name-based steps found nothing.
        if(launchIntent == null){
            launchIntent = AppUtil.getLaunchIntentByLabel(appName);
        }

        // fall back to the resolved package name when the label finds nothing
        if(launchIntent == null){
            if (!TextUtils.isEmpty(appStorePkgName) ) {
                launchIntent = AppUtil.getLaunchIntentByPackage(chat.getContext(), appStorePkgName);
            }
        }

        if (launchIntent != null) {

            ComponentName componentName = launchIntent.getComponent();
            // Launching the assistant's own package is refused unless show mode is active, and the
            // user hears that it is already running.
            if(componentName != null){
                //verify whether app is leVoiceApp itself
                if (componentName.getPackageName().equalsIgnoreCase(chat.getContext()
                        .getPackageName()) && !App.isShowModeActive()) {
                    String leVoiceName = chat.getContext().getResources().getString(R.string.le_voice_already_running);

                    answerCard.put("txt", leVoiceName);
                    SkillResult result = answerCard;
                    SpeakCallback callback = new SpeakCallback() {
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onDone() {
                        }

                        @Override
                        public void onError(int reason) {

                        }
                    };

                    // The reply is spoken with no-op callbacks, so nothing follows speech on this
                    // path.
                    chat.speak(leVoiceName, true, callback);
                    AnalyticsReporter.trackEventWithValue("openapp",
                            "leVoice-running", "", 0);
                    return result.toResult();
                }
            }

            // On a locked screen, the reply asks the user to unlock instead of confirming.
            String ttsString = okReplies[0];
            if (SystemStateUtil.isScreenLocked()) {
                ttsString = "请先解锁";
            }

            answerCard.put("txt", ttsString);

            final Intent viewLaunchIntent = launchIntent;
            // The activity starts in onDone, so if speech errors or is cancelled, the app is not
            // launched.
            chat.speak(ttsString, true, new SpeakCallback() {
                @Override
                public void onError(int i) {
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onDone() {
                    try {
                        chat.getContext().startActivity(viewLaunchIntent);
                        // In game mode, the recognition window is removed when the accessibility
                        // service or its operationModel is absent.
                        if (PrefsUtil.getBoolean(chat.getContext(), "Game_mode", false)) {
                            if (LVAccessibilityService.getServiceInstance() == null || null == LVAccessibilityService
                                    .getServiceInstance().operationModel) {
                                FloatWindowManager.removeRecognitionWindow(chat.getContext());
                            }
                        }
                        // Resets the accessibility service's operation 2500 ms after launch, on
                        // the main thread, if the service exists by then.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (LVAccessibilityService.getServiceInstance() != null) {
                                        Log.d(skillTag, "to reset accessibility as scheduled");
                                        LVAccessibilityService.getServiceInstance().resetOperation();
                                    }
                                } catch (Exception e) {
                                    Log.w(skillTag, e.getMessage());
                                }
                            }
                        }, 2500);

                        // From the companion activity on API 26 or higher, a locked keyguard is
                        // asked to dismiss before the companion view resets.
                        if (chat.getContext() instanceof CompanionActivity) {
                            if (SystemStateUtil.isScreenLocked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                KeyguardManager km = (KeyguardManager) chat.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                                km.requestDismissKeyguard((Activity) chat.getContext(), null);

                            }
                            CompanionActivity.resetCompanionView();
                        }
                    } catch (Exception e) {
                        Log.w(skillTag, "cateched:" + e.getMessage());
                        if (LVAccessibilityService.getServiceInstance() != null) {
                            LVAccessibilityService.getServiceInstance().resetOperation();
                        }
                    }
                    // This runs after the try block, so "open-success" is reported even when
                    // startActivity threw.
                    AnalyticsReporter.trackEventWithValue("openapp", "open-success", "", 0);
                    try {
                        // A failure to stop Bluetooth SCO is ignored, so it cannot affect the
                        // launch result.
                        AgentUtils.stopBluetoothSco();
                    } catch (Exception e) {

                    }
                }
            });

            // Returns before speech ends, and the launch happens later in the callback.
            return answerCard.toResult();
        } else {
            // An empty name already returned earlier, so only the literal string "null" reaches
            // this base-skill fallback.
            if(TextUtils.isEmpty(appName) || "null".equals(appName)){
                return super.execute(chat);
            }
            String ttsString = "您没有安装“" + appName + "”应用，请先下载 ";
            if (SystemStateUtil.isScreenLocked()) {
                ttsString = "您没有安装“" + appName + "”应用，请解锁后下载 ";
            }

            Context context = chat.getContext();
            SpannableString spByName = null;
            Uri uri = null;

            // The link text is appended after the spoken sentence, and its four characters span
            // from len to len + 4; for example, a 20-character sentence puts the link at 20 to 24.
            String strSp = ttsString + "马上下载";
            int len = ttsString.length();
            spByName = new SpannableString(strSp);
            // If either app-store package is installed, the link is a store search deep link with
            // the name Uri-encoded; otherwise it is a web search URL with the name URL-encoded as
            // UTF-8.
            if (AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore")
                    || AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad")) {
                uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + Uri.encode(appName));
            } else {
                Log.i(skillTag,"execute: "+URLEncoder.encode(appName,"UTF8"));
                uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word="+ URLEncoder.encode(appName,"UTF8"));
            }

            spByName.setSpan(new AutoCloseUrlSpan(uri.toString(), chat), len, len + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The returned card carries the clickable span, while only the sentence without the
            // link text is spoken.
            SkillResult sp = new DialogTitleItem(spByName);

            chat.speak(ttsString);
            AnalyticsReporter.trackEventWithValue("openapp",
                    "not-install", "", 0);
            return sp.toResult();
        }

    }

    @Override
    public boolean isHyperTextNeed() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
