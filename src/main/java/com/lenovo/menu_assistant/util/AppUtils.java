/*
 * Keeps a process-wide list of launchable apps, appInfos, in which one app may have several
 * entries: its normalized label, a copy without a trailing "hd" on large screens, and alias labels
 * from the loaded rule sets. getInstalledAppNames builds the list once from the package manager,
 * and loadAppInfos rebuilds it from the JSON that appInfosToJson produces and saveSourceInfo
 * stores. addInstalledApp and removeAppByPackage edit the list in place under the same class lock.
 * The version helpers send actions to an agent service through AgentOperationUtils and block the
 * caller on syncLock for at most 2000 ms until a callback wakes it. checkOtaStates uses them to
 * detect a stored version and, on a device upgrade with none, may clear this app's user data.
 */
package com.lenovo.menu_assistant.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.activity.ClearUserDataActivity;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.bean.AppInfo;
import com.lenovo.menu_assistant.receiver.AgentInfoReceiver;
import com.lenovo.menu_assistant.showmode.ShowModeMainActivity;
import com.syteza.game.service.aidl.VoiceChangerServiceUtil;
import com.syteza.game.service.aidl.command.simple.CommandFetchEffects;
import com.syteza.game.service.aidl.data.Effect;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppExecutors;
import unnamed.AppInfoReceiver;
import unnamed.AppUtil;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.RuleSet;

public class AppUtils {
    private static final String TAG = "AppUtils";
    /** The search alias rules (imprecise_matches_search.xml), loaded beside RuleSet.instance. */
    public static RuleSet searchRules = null;
    /**
     * Shared cache of app entries; null means it has been neither built nor loaded. One app can
     * appear several times, once for each label that should launch it.
     */
    public static ArrayList<AppInfo> appInfos = null;

    /**
     * Monitor shared with ActionResultCallback and VersionQueryCallback. They call notifyAll on it
     * when the agent answers, which ends the bounded wait in queryVersionCodeSync or
     * setVersionCodeSync.
     */
    public static final Object syncLock = new Object();
    /**
     * Null until isFreshInstall first reads the persisted value; after that the in-memory value is
     * kept for the life of the process.
     */
    public static Boolean freshInstallFlag;

    public static boolean isZuiDevice() {
        String zuiVersion = getSystemProperty("ro.com.zui.version");
        // True only for a non-empty property that parses to a float above zero, such as "11.0". A
        // non-numeric value makes Float.parseFloat throw NumberFormatException to the caller.
        return !StringUtil.isEmpty(zuiVersion) && Float.parseFloat(zuiVersion) > 0.0f;
    }

    // Reads a system property through the getprop command
    public static String getSystemProperty(String key) {
        BufferedReader reader = null;
        Process process = null;
        try {
            // Only the first line of getprop's output is read; if the process prints nothing,
            // readLine returns null and so does this method.
            process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String value = reader.readLine();
            // Closing here and again in finally is harmless, since a second close on a
            // BufferedReader does nothing.
            reader.close();
            return value;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read sysprop " + key + " " + e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream " + e.getMessage());
                }
            }
            if (process != null) {
                // Releases the getprop child process whether or not reading succeeded.
                process.destroy();
            }
        }
    }


    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public static void registerPackageReceiver(Context context) {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // The receiver is a singleton, so unregisterPackageReceiver can pass the same instance.
        // Unregistering one that was never registered makes Context throw
        // IllegalArgumentException.
        context.registerReceiver(AppInfoReceiver.getInstance(), packageFilter);
    }

    public static void unregisterPackageReceiver(Context context) {
        context.unregisterReceiver(AppInfoReceiver.getInstance());
    }

    /**
     * Synchronized on the class, the same monitor that getInstalledAppNames locks, so edits never
     * interleave with a build. If the cache is null it is first reloaded from preferences, and
     * null is returned when nothing was stored.
     */
    public static synchronized ArrayList<AppInfo> removeAppByPackage(String pkgName) {

        if(appInfos == null) {
            loadAppInfos();
            if(appInfos == null)
                return null;
        }

        try {
            // Walks backwards so that removing index i never shifts an entry not yet visited.
            // Every entry of the package is removed, including hd and alias copies. Example:
            // matches at 2 and 5 are removed as i reaches 5, then 2.
            for(int i = appInfos.size() -1 ; i >= 0;i--) {
                AppInfo info = appInfos.get(i);
                if (info.getPackageName().equalsIgnoreCase(pkgName)) {
                    Log.w(TAG, "remove one item");
                    appInfos.remove(i);
                }
            }
        } catch (Exception e) {
            // A failure mid-scan, such as an entry with a null package name, is only logged; the
            // list as edited so far is still returned.
            Log.w(TAG, "update from cache for remove catch a exception: " + e.getMessage());
        }
        return appInfos;
    }

    /**
     * Adds entries for a newly installed package, using the same label normalization as
     * getInstalledAppNames. Here, though, Traditional Chinese is detected only by an exact zh_TW
     * default locale, and no alias entries are added.
     */
    public static synchronized ArrayList<AppInfo> addInstalledApp(Context context,String pkgName) {
        if(appInfos == null) {
            loadAppInfos();
            if(appInfos == null)
                return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkgName);
            // Resolves the package's launcher activity; when there is none, solveInfo is null and
            // the list comes back unchanged.
            ResolveInfo solveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL);
            if (solveInfo != null) {
                boolean traditionalChinese = Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault());
                // loadLabel returns a CharSequence; a label that is not a String throws
                // ClassCastException, which the outer catch logs.
                String appLabel = (String) solveInfo.loadLabel(packageManager);
                // Keeps only ASCII letters, digits, spaces and CJK ideographs from U+4E00 to
                // U+9FA5. Example: "Foo HD!" becomes "Foo HD", then "foohd" after lower-casing and
                // space removal below.
                appLabel = appLabel.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5 ]", "");
                appLabel = appLabel.trim();
                if (traditionalChinese) {
                    try {
                        appLabel = ChineseFan2JianUtil.convertToSimplified(appLabel);
                    } catch (IOException e) {
                        Log.w(TAG, "failed to translate into simplified " + e.getMessage());
                        // A failed conversion still adds an entry, with an empty label.
                        appLabel = "";
                    }
                }
                String activityName = solveInfo.activityInfo.name;
                String packageName = pkgName;
                String appLabelEncoded = appLabel;
                appLabelEncoded = appLabelEncoded.toLowerCase().replace(" ", "");
                AppInfo labelEntry = new AppInfo();
                labelEntry.setActivityName(activityName);
                labelEntry.setPackageName(packageName);
                labelEntry.setLabelName(appLabelEncoded);
                Log.w(TAG, "add one item");
                appInfos.add(labelEntry);
                String appLabelStripped;

                    // On a large or extra-large screen, a label ending in "hd" also gets a copy
                    // without those two letters, so "foohd" adds "foo" as well.
                    if (isLargeScreen(context) && appLabelEncoded.endsWith("hd")) {
                        appLabelStripped = appLabelEncoded.substring(0, appLabelEncoded.length() - 2);
                        AppInfo hdStrippedEntry = new AppInfo();
                        hdStrippedEntry.setActivityName(activityName);
                        hdStrippedEntry.setPackageName(packageName);
                        hdStrippedEntry.setLabelName(appLabelStripped);
                        appInfos.add(hdStrippedEntry);
                    }
            }
        } catch (Exception e) {
            Log.w(TAG, "update from cache for add catch a exception: " + e.getMessage());
        }

        return appInfos;

    }

    /**
     * Reads the persisted flag once, defaulting to true when it was never written. While true,
     * each call schedules a write of false on the disk executor but keeps returning true for the
     * rest of this process; a later process start reads false.
     */
    public static boolean isFreshInstall() {
        if(freshInstallFlag == null) {
            freshInstallFlag = DataPersistence.getBooleanData(
                    "fresh_install_or_cleared_data", true);
        }
        if(freshInstallFlag) {
            AppExecutors.getInstance().getDiskIO().execute(()->{clearFreshInstallFlag();});
            Log.i(TAG, "This is a fresh install or data cleared");
        }
        return freshInstallFlag;
    }

    public static void clearFreshInstallFlag() {
        DataPersistence.setBooleanData(
                "fresh_install_or_cleared_data", false);
    }

    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenLayout = configuration.screenLayout;
        // Masks out the size bits of screenLayout. LARGE and XLARGE pass, since the size constants
        // rise from SMALL through XLARGE.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Appends one entry for each alias that RuleSet.instance maps appLabel to, all pointing at the
     * given activity, and returns the aliases or null. Expects RuleSet.instance and appInfos to be
     * set, as getInstalledAppNames does before calling it.
     */
    public static List<String> addAliasEntries(String appLabel, String activityName, String packageName){
        List<String> labels = RuleSet.instance.getRule(appLabel);
        if(labels != null && !labels.isEmpty()) {
            for(String label: labels) {
                AppInfo aliasEntry = new AppInfo();
                aliasEntry.setActivityName(activityName);
                aliasEntry.setPackageName(packageName);
                aliasEntry.setLabelName(label);
                appInfos.add(aliasEntry);
            }
        }
        return labels;
    }
    /**
     * Like addAliasEntries, but for the single label that findSpecial returns; adds nothing and
     * returns null when there is none.
     */
    public static String addAliasLabel(String appLabel, String activityName, String packageName){
        String label = RuleSet.instance.findSpecial(appLabel);
        if(label != null) {
            AppInfo aliasEntry = new AppInfo();
            aliasEntry.setActivityName(activityName);
            aliasEntry.setPackageName(packageName);
            aliasEntry.setLabelName(label);
            appInfos.add(aliasEntry);
        }
        return label;
    }
    /**
     * Builds the cache once per process. Later calls, and calls made after loadAppInfos filled it,
     * return the existing list without touching the rules or the package manager. The block locks
     * AppUtils.class, the monitor that the synchronized methods here use.
     */
    public static ArrayList<AppInfo> getInstalledAppNames(Context context) {
        synchronized (AppUtils.class) {
            if (appInfos != null) {
                return appInfos;
            }
            try {
                Log.d(TAG, "getInstalledAppNames: ");
                // Prefers a copy of imprecise_matches.xml in the app's files directory only when
                // RuleSet.isNewerVersion ranks it above the bundled asset; otherwise the asset
                // wins. Any failure leaves RuleSet.instance as it was.
                RuleSet assetRules = RuleSet.fromAsset(
                        context.getAssets(), "imprecise_matches.xml");
                File localFile = new File(context.getFilesDir(), "imprecise_matches.xml");
                if(localFile.exists()) {
                    RuleSet localRules = RuleSet.fromFile(localFile);
                    if(RuleSet.isNewerVersion(localRules, assetRules)) {
                        RuleSet.instance = localRules;
                    }else {
                        RuleSet.instance = assetRules;
                    }
                }else {
                    RuleSet.instance = assetRules;
                }
            } catch (Exception e) {
                Log.w(TAG, "imprecise matcher catch a exception: " + e.getMessage());
            }

            try {
                // Chooses searchRules from imprecise_matches_search.xml in the same way; this
                // method does not read searchRules itself.
                RuleSet assetRules = RuleSet.fromAsset(
                        context.getAssets(), "imprecise_matches_search.xml");
                File localFile = new File(context.getFilesDir(), "imprecise_matches_search.xml");
                if(localFile.exists()) {
                    RuleSet localRules = RuleSet.fromFile(localFile);
                    if(RuleSet.isNewerVersion(localRules, assetRules)) {
                        searchRules = localRules;
                    }else {
                        searchRules = assetRules;
                    }
                }else {
                    searchRules = assetRules;
                }
            } catch (Exception e) {
                Log.w(TAG, "alias matcher catch a exception:" + e.getMessage());
            }
            // Treats the locale as Traditional Chinese when it equals zh_TW, has country TW, or
            // its string contains "zh_TW" or "HK". Example: zh_HK is caught only by the "HK" test.
            boolean traditionalChinese = Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault());
            if(!traditionalChinese) {
                if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(Locale.getDefault().getCountry()) ||
                        (Locale.getDefault() != null && Locale.getDefault().toString().contains(Locale.TRADITIONAL_CHINESE.toString())) ||
                        Locale.getDefault().toString().contains("HK")) {
                    traditionalChinese = true;
                }
            }

            // Collects every label added, only for the summary log at the end.
            List<String> labels = new ArrayList<>();

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Flags 0 lists every activity that handles the launcher intent; a package with two
            // launcher activities yields two ResolveInfos and two sets of entries.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            // With no launcher activities, the method returns appInfos while it is still null, so
            // the cache stays unbuilt and a later call tries again.
            if (resolveInfos == null || resolveInfos.isEmpty()) {
                Log.d(TAG, "app names" + labels.toString());
                return appInfos;
            }
            // Fixed label for this assistant itself, converted like the other labels when the
            // locale is Traditional Chinese.
            String appLabelFix = "联想小天";
            if (traditionalChinese) {
                try {
                    appLabelFix = ChineseFan2JianUtil.convertToSimplified(appLabelFix);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    appLabelFix = "";
                }
            }
            labels.add(appLabelFix);
            // The list is created only after the query succeeded. The assistant's own entry,
            // pointing at MainActivity in this package, comes first, followed by its aliases.
            appInfos = new ArrayList<>();
            AppInfo assistantEntry = new AppInfo();
            assistantEntry.setActivityName(MainActivity.class.getName());
            assistantEntry.setPackageName(context.getPackageName());
            assistantEntry.setLabelName(appLabelFix);
            appInfos.add(assistantEntry);


            addAliasEntries(appLabelFix, MainActivity.class.getName(), context.getPackageName());

            for (ResolveInfo resolveInfo : resolveInfos) {
                // Same normalization as in addInstalledApp: filter characters, trim, convert to
                // Simplified if needed, then lower-case and drop spaces a few lines below.
                String appLabel = (String) resolveInfo.loadLabel(packageManager);
                appLabel = appLabel.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5 ]", "");
                appLabel = appLabel.trim();
                if (traditionalChinese) {
                    try {
                        appLabel = ChineseFan2JianUtil.convertToSimplified(appLabel);
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                        appLabel = "";
                    }
                }
                String activityName = resolveInfo.activityInfo.name;
                String packageName = resolveInfo.activityInfo.packageName;
                appLabel = appLabel.toLowerCase().replace(" ", "");

                labels.add(appLabel);
                AppInfo labelEntry = new AppInfo();
                labelEntry.setActivityName(activityName);
                labelEntry.setPackageName(packageName);
                labelEntry.setLabelName(appLabel);
                appInfos.add(labelEntry);

                // Auto-adds one of the two listed packages to the user's shortcut list when it is
                // not yet chosen, the list holds fewer than 6 packages, and the user has not
                // removed it before. The list is persisted, and the show-mode screen, if an
                // instance exists, reloads its shortcuts.
                List<String> pkgs = Settings.getChooseList();
                if(!pkgs.contains(packageName)) {
                    List<String> limits = Arrays.asList(new String[]{"com.tencent.qqlive", "com.ximalayaos.pad.tingkid"});
                    if (limits.contains(packageName)) {
                        if(pkgs.size() < 6) {
                            List<String> removes = Settings.getRemoveList();
                            if(!removes.contains(packageName)) {
                                pkgs.add(packageName);
                                Settings.saveChooseList(pkgs);
                                if (ShowModeMainActivity.getInstance() != null) {
                                    ShowModeMainActivity.getInstance().loadAppShortcuts();
                                }
                            }
                        }
                    }
                }

                // Adds the large-screen hd copy as in addInstalledApp, plus aliases of the
                // stripped label. If findSpecial maps that label, the rule lookup uses the special
                // label instead. Example: "foohd" adds "foo", then a special label for "foo" if
                // any, then the rule aliases of whichever label was kept.
                if (isLargeScreen(context) && appLabel.endsWith("hd")) {
                    String appLabelStripped =appLabel.substring(0, appLabel.length() - 2);
                    labels.add(appLabelStripped);
                    AppInfo hdStrippedEntry = new AppInfo();
                    hdStrippedEntry.setActivityName(activityName);
                    hdStrippedEntry.setPackageName(packageName);
                    hdStrippedEntry.setLabelName(appLabelStripped);
                    appInfos.add(hdStrippedEntry);
                    String appLabelAlias = addAliasLabel(appLabelStripped, activityName, packageName);
                    if(appLabelAlias != null) {
                        labels.add(appLabelAlias);
                        appLabelStripped = appLabelAlias;
                    }
                    List<String> aliasOtherLabels = addAliasEntries(appLabelStripped, activityName, packageName);
                    if(aliasOtherLabels != null)
                        labels.addAll(aliasOtherLabels);
                }

                // The full label goes through the same two alias steps. appLabel is replaced by
                // the special label only for the rule lookup, after its own entry was already
                // added.
                String appAliasLabel = addAliasLabel(appLabel, activityName, packageName);
                if(appAliasLabel != null) {
                    labels.add(appAliasLabel);
                    appLabel = appAliasLabel;
                }
                List<String> aliasOtherLabels = addAliasEntries(appLabel, activityName, packageName);
                if(aliasOtherLabels != null)
                    labels.addAll(aliasOtherLabels);

            }

            // Extra entries for three system packages, added only when isZuiDevice holds. Each is
            // looked up with getApplicationInfo; a missing package throws, its info stays null,
            // and its entry is skipped. These labels are used as loaded, without the filtering or
            // lower-casing applied above.
            ApplicationInfo roamingAppInfo = null;
            ApplicationInfo feedbackAppInfo = null;
            ApplicationInfo healthyAppInfo = null;
            AppInfo appInfoTemp = null;
            if (AppUtils.isZuiDevice()) {
                try {
                    roamingAppInfo = packageManager.getApplicationInfo("com.syteza.zroaming",
                            0);
                } catch (Exception exception) {
                    roamingAppInfo = null;
                }
                if (roamingAppInfo != null) {
                    appInfoTemp = new AppInfo();
                    String roamingName = String.valueOf(roamingAppInfo.loadLabel(packageManager));
                    appInfoTemp.setActivityName("com.syteza.zroaming.MainActivity");
                    appInfoTemp.setPackageName("com.syteza.zroaming");
                    appInfoTemp.setLabelName(roamingName);
                    Log.d(TAG, "境外上网: " + roamingName);
                    appInfos.add(appInfoTemp);
                    labels.add(roamingName);
                }


                try {
                    feedbackAppInfo = packageManager.getApplicationInfo("com.syteza.feedback",
                            0);
                } catch (Exception exception) {
                    feedbackAppInfo = null;
                }
                if (feedbackAppInfo != null) {
                    appInfoTemp = new AppInfo();
                    String feedbackName = String.valueOf(feedbackAppInfo.loadLabel(packageManager));
                    appInfoTemp.setActivityName("com.syteza.feedback.ui.FastRequestActivity");
                    appInfoTemp.setPackageName("com.syteza.feedback");
                    appInfoTemp.setLabelName(feedbackName);
                    // Starts from the fixed activity name and replaces it with the package's
                    // launch activity when one exists. A null launch intent throws inside the try,
                    // and the fixed name stays.
                    String  activityName = null;
                    try {
                        ComponentName componentName = packageManager.getLaunchIntentForPackage("com.syteza.feedback")
                                .getComponent();
                        activityName = componentName.getClassName().toString();
                        Log.d(TAG, "getInstalledAppNames: 我要反馈 " + activityName);
                    } catch (Exception e) {
                        Log.d(TAG, "getInstalledAppNames:  我要反馈出错了");
                    }
                    if(activityName != null) {
                        appInfoTemp.setActivityName(activityName);
                    }
                    Log.d(TAG, "我要反馈: " + feedbackName);
                    appInfos.add(appInfoTemp);
                    labels.add(feedbackName);
                }

                try {
                    healthyAppInfo = packageManager.getApplicationInfo("com.syteza.zhealthy",
                            0);
                } catch (Exception exception) {
                    healthyAppInfo = null;
                }
                // Looks for an entry already carrying the first fixed label, ignoring case. When
                // found, no second entry is added for it, and its activity is reused below.
                AppInfo appUHealthy = null;
                for (AppInfo item : appInfos) {
                    if ("U健康".equalsIgnoreCase(item.getLabelName())) {
                        appUHealthy = item;
                        break;
                    }
                }
                if (healthyAppInfo != null && appUHealthy == null) {
                    appInfoTemp = new AppInfo();
                    String healthyName = String.valueOf(healthyAppInfo.loadLabel(packageManager));
                    appInfoTemp.setActivityName("com.syteza.zhealthy.SplashActivity");
                    appInfoTemp.setPackageName("com.syteza.zhealthy");
                    appInfoTemp.setLabelName(healthyName);
                    Log.d(TAG, "U健康: " + healthyName);
                    appInfos.add(appInfoTemp);
                    labels.add(healthyName);
                }
                // The second fixed label is added only if no entry carries it yet. It reuses the
                // activity and package of the entry found above when there is one, and otherwise
                // the package's fixed splash activity. labels receives the loaded name, not the
                // fixed label, which affects only the log.
                if (healthyAppInfo != null && !AppUtils.hasAppLabel("优健康")) {
                    if (appUHealthy != null) {
                        Log.d(TAG, "优健康 same info: ");
                        appInfoTemp = new AppInfo();
                        String healthyName = String.valueOf(healthyAppInfo.loadLabel(packageManager));
                        appInfoTemp.setActivityName(appUHealthy.getActivityName());
                        appInfoTemp.setPackageName(appUHealthy.getPackageName());
                        appInfoTemp.setLabelName("优健康");
                        appInfos.add(appInfoTemp);
                        labels.add(healthyName);
                    } else {
                        Log.d(TAG, "优健康 different info: ");
                        appInfoTemp = new AppInfo();
                        String healthyName = String.valueOf(healthyAppInfo.loadLabel(packageManager));
                        appInfoTemp.setActivityName("com.syteza.zhealthy.SplashActivity");
                        appInfoTemp.setPackageName("com.syteza.zhealthy");
                        appInfoTemp.setLabelName("优健康");
                        appInfos.add(appInfoTemp);
                        labels.add(healthyName);
                    }
                }
            }

            Log.d(TAG, "app names" + labels.toString());
            return appInfos;
        }
    }

    /**
     * Writes each entry as a JSON object with the keys that loadAppInfos reads back; an entry
     * whose put throws is left out. Putting a null value removes the key in org.json, so a null
     * label comes back from loadAppInfos as an empty string.
     */
    public static String appInfosToJson(ArrayList<AppInfo> in) {
        JSONArray array = new JSONArray();
        for (AppInfo appInfo: in) {
            JSONObject appJson = new JSONObject();
            try {
                appJson.put("activityName", appInfo.getActivityName());
                appJson.put("labelName", appInfo.getLabelName());
                appJson.put("packageName", appInfo.getPackageName());
                appJson.put("uid", appInfo.getUID());
                appJson.put("versionName", appInfo.getVersionName());
                appJson.put("isOnExtStorage", appInfo.isOnExtStorage());
                appJson.put("isSystemApp", appInfo.isSystemApp());
                array.put(appJson);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return array.toString();
    }

    /**
     * Parses the app list, stores the JSON under APP_NAMES_KEY for loadAppInfos, then reconciles
     * the music source preference. With "random", it uploads the source only when
     * Settings.getSourcePkg() is non-empty. If the named package is no longer installed, it
     * switches to Settings.getSourcePkg() and uploads, or falls back to "random" when that is
     * empty; an installed choice is left alone.
     */
    public static void saveSourceInfo(final String json) {
            AppUtil.parseAppList(json);
            Context context = AppContext.getContext();
            PrefsUtil.putString(context, AgentInfoReceiver.APP_NAMES_KEY, json);
            String value = PrefsUtil.getString(context,
                    "com.lenovo.setting.music_source_select", "random");
            if(value.equals("random")) {
                if(!StringUtil.isEmpty(Settings.getSourcePkg())) {
                    SystemStateUtil.uploadMusicSourceInBackground();
                }
            }else {
                boolean installed = AppUtil.isAppInstalled(context, value);
                if(!installed) {
                    value = Settings.getSourcePkg();
                    if(!StringUtil.isEmpty(value)) {
                        PrefsUtil.putString(context,
                                "com.lenovo.setting.music_source_select", value);
                        SystemStateUtil.uploadMusicSourceInBackground();
                    }else {
                        PrefsUtil.putString(context,
                                "com.lenovo.setting.music_source_select", "random");
                    }
                }
            }
    }

    /**
     * Rebuilds appInfos from the JSON stored under APP_NAMES_KEY. An empty or missing string
     * leaves appInfos untouched, so it stays null if it was. This method is not synchronized
     * itself; the two editing methods call it while holding the class lock.
     */
    public static void loadAppInfos() {
        try {
            String appNames = PrefsUtil.getString(AppContext.getContext(), AgentInfoReceiver.APP_NAMES_KEY, "");
            if(!StringUtil.isEmpty(appNames)) { // saved
                Log.i(TAG, "load data begin: ");
                appInfos = new ArrayList<>();
                // appInfos is already a new empty list here. If the text is not a JSON array, the
                // caught JSONException leaves an empty, non-null cache, which getInstalledAppNames
                // then returns as it is.
                JSONArray array = new JSONArray(appNames);
                for(int i = 0; i < array.length(); i++) {
                    AppInfo appInfo = new AppInfo();
                    JSONObject appJson = array.optJSONObject(i);
                    // Missing keys read as "", 0 or false through the opt accessors.
                    String label = appJson.optString("labelName");
                    String pkgName = appJson.optString("packageName");
                    appInfo.setActivityName(appJson.optString("activityName"));
                    appInfo.setLabelName(label);
                    appInfo.setPackageName(pkgName);
                    appInfo.setUID(appJson.optInt("uid"));
                    appInfo.setVersionName(appJson.optString("versionName"));
                    appInfo.setIsOnExtStorage(appJson.optBoolean("isOnExtStorage"));
                    appInfo.setIsSystemApp(appJson.optBoolean("isSystemApp"));
                    appInfos.add(appInfo);
                }
                Log.i(TAG, "load data end: ");
            }else {
                Log.w(TAG, "app names is empty: ");
            }
        }catch (JSONException e) {
            Log.e(TAG, "loadData error: "+ e.getMessage());
        }
    }

    /**
     * Binds the voice changer service on a background thread and then, only when
     * RomUtils.isOtherRom() holds, fetches the effect list on a second thread. The callback stores
     * each effect's name, gender and id as a JSON array under GAME_SOUND_INFO_LIST_KEY. An empty
     * result writes nothing, so any earlier stored list stays.
     */
    public static void preloadGameEffects() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();
                if(voiceChangerServiceUtil != null) {
                    voiceChangerServiceUtil.bind(AppContext.getContext());
                }
                if(!RomUtils.isOtherRom()) return;
                Log.i(TAG, "saveGameInfo: 预加载游戏助手数据");
                JSONArray jsonArray = new JSONArray();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        voiceChangerServiceUtil.action(new CommandFetchEffects(),
                                new VoiceChangerServiceUtil.ActionCallback<List<Effect>>() {
                                    @Override
                                    public void onCallback(List<Effect> result) {
                                        Log.i(TAG, "onCallback:  游戏变声列表" + result.size());
                                        if (result.size() > 0) {
                                            for (int i = 0; i < result.size(); i++) {
                                                JSONObject effectJson = new JSONObject();
                                                Effect effect = result.get(i);
                                                // Fields are read from the effect's Bundle; a
                                                // missing name reads null and is dropped from the
                                                // JSON, and a missing int reads 0.
                                                Bundle bundle = effect.toBundle();
                                                String name = bundle.getString("name");
                                                int gender = bundle.getInt("gender");
                                                int id = bundle.getInt("id");
                                                try {
                                                    effectJson.put("name", name);
                                                    effectJson.put("gender", gender);
                                                    effectJson.put("id", id);
                                                    jsonArray.put(effectJson);
                                                } catch (JSONException e) {
                                                    Log.e(TAG, e.getMessage());
                                                }
                                            }
                                            PrefsUtil.putString(AppContext.getContext(), AgentInfoReceiver.GAME_SOUND_INFO_LIST_KEY,
                                                    jsonArray.toString());
                                        }
                                    }
                                });
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Uses a stored version code to tell whether this app has run before. The local VERSION_CODE
     * preference is read first; if it is absent, the agent is asked, with a wait of up to 2000 ms.
     * Any value other than -1 means this is not a new install: cta_opt_in is set when the welcome
     * dialog was shown or the agreement box was checked, and nothing else happens.
     */
    public static void checkOtaStates(Context context) {
        Log.d(TAG, "checkOTAStates: ");
        final int currentVersion = 7;
        int version = PrefsUtil.getInt(context, "VERSION_CODE", -1);
        if(version == -1) {
            version = queryVersionCodeSync();
        }
       if(version != -1) { // not a new install
           if (SystemStateUtil.hasShownWelcomeDialog() ||
                   PrefsUtil.getBoolean(context, "agreement_is_checkbox", false)) {
               PrefsUtil.putBoolean(AppContext.getContext(), "cta_opt_in", true);
           }
           return;
       }
       // On a first run, version 7 is written to the agent and locally. Later runs take the early
       // return even if the local preference is lost, as long as the agent still answers 7.
       // Example: prefs give -1 and the agent gives 7, so the method returns at the check above.
       setVersionCodeSync(currentVersion);
       PrefsUtil.putInt(context, "VERSION_CODE", currentVersion);
       ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
       PackageManager packageManager = context.getPackageManager();
       if(activityManager != null && packageManager != null) {
           boolean isDeviceUpgrading = false;
           // On API 29 and above, PackageManager's isDeviceUpgrading is called by reflection, and
           // any failure leaves false. During an upgrade, user data is cleared through
           // ClearUserDataActivity when an activity is already running, and otherwise directly
           // through ActivityManager.
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               try {
                   Method method = packageManager.getClass().getDeclaredMethod("isDeviceUpgrading");
                   isDeviceUpgrading = (Boolean) method.invoke(packageManager);
               } catch (Exception e) {
                   e.printStackTrace();
               }
               Log.d(TAG, "isDeviceUpgrading: " + isDeviceUpgrading);
               if(isDeviceUpgrading) {
                   if(App.isAnyActivityStarted()) {
                       ClearUserDataActivity.start(context);
                   }else {
                       activityManager.clearApplicationUserData();
                   }
               }
           }
       }
    }
    /**
     * Acts only when the agent package is installed and RomUtils.hasNoStatusRom() holds. It
     * requests the agent binding, then runs delayedOtaCheck on the network executor.
     */
    public static void refreshAgentState(final Context context) {
        if(SystemStateUtil.isPackageInstalled(
                context, "com.lenovo.levoice_agent") && RomUtils.hasNoStatusRom()) {
            AgentOperationUtils.getInstance().bindAgentService();
            AppExecutors.getInstance().getNetworkIO().execute(()->delayedOtaCheck(context));
        }
    }
    public static void delayedOtaCheck(Context context) {
        try {
            // Waits 1000 ms after the binding request before checking, on the executor thread
            // rather than the caller's.
            Thread.sleep(1000);
            checkOtaStates(context);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action code 1301 with leVoice_version and with inAppTrigger_enabled set to false.
     * ActionResultCallback sets isDone[0] and wakes waiters when the agent replies or reports the
     * action unsupported. If sending throws, waiters are woken without isDone[0] being set.
     */
    public static void setVersionCode(final int version, final boolean[] isDone) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("leVoice_version", version);
            bundle.putBoolean("inAppTrigger_enabled", false);
            Action action = new Action("ActionSetNum", 1301, System.currentTimeMillis(), bundle);
            AgentOperationUtils.getInstance().operationAgent(action, new ActionResultCallback(isDone));
        }catch (Exception e) {
            Log.e(TAG, "queryVersionCode error: "+e.getMessage());
            synchronized (syncLock) {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Sends action code 1302 with an empty bundle; VersionQueryCallback copies the reply's
     * leVoice_version into version[0]. A throw while sending only wakes waiters and leaves
     * version[0] at its initial value.
     */
    public static void queryVersionCode(final boolean[] isDone, final int[] version) {
        try {
            Action action = new Action("ActionSetNum", 1302, System.currentTimeMillis(), new Bundle());
            AgentOperationUtils.getInstance().operationAgent(action, new VersionQueryCallback(isDone,version));
        }catch (Exception e) {
            Log.e(TAG, "queryVersionCode error: "+e.getMessage());
            synchronized (syncLock) {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Runs the query on a new thread and blocks the caller on syncLock for at most 2000 ms; an
     * interrupt also ends the wait silently. Returns the agent's version, or -1 when the reply
     * lacked it, the action was unsupported, or no reply came in time.
     */
    public static int queryVersionCodeSync() {
        final int[] result = new int[]{-1};
        final boolean[] isDone = new boolean[]{false};
        new Thread(()->queryVersionCode(isDone,result)).start();
        if(!isDone[0]) {
            synchronized (syncLock) {
                try {
                    syncLock.wait(2000);
                } catch (InterruptedException ie) { ; }
            }
        }
        return result[0];
    }

    /**
     * Same bounded wait as queryVersionCodeSync, but for the set action. It returns nothing, so
     * the caller cannot tell whether the write was acknowledged.
     */
    public static void setVersionCodeSync(final int version) {
        final boolean[] isDone = new boolean[]{false};
        new Thread(()->setVersionCode(version, isDone)).start();
        if(!isDone[0]) {
            synchronized (syncLock) {
                try {
                    syncLock.wait(2000);
                } catch (InterruptedException ie) { ; }
            }
        }
    }

    /**
     * The argument is lower-cased and compared exactly, so it matches normalized entries but not a
     * system-app entry whose stored label has capitals. Returns false for an empty label or an
     * unbuilt cache.
     */
    public static final boolean hasAppLabel(String label) {
        if (TextUtils.isEmpty(label) || appInfos == null) {
            return false;
        }
        label = label.toLowerCase();
        for (AppInfo appinfo : appInfos) {
            if (label.equals(appinfo.getLabelName())) {
                return true;
            }
        }
        return false;
    }
}
