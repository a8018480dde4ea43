/*
 * Collects static helpers around installed apps and device state. The core is an app cache:
 * loadAppList reads a JSON array saved in preferences. parseAppList then builds two maps, one
 * keyed by label and one by package, and swaps them into appsByLabel and appsByPackage under the
 * class lock. Most lookup methods load this cache lazily when a map is still null. A reflection
 * chain (findClass, findMethod, findMethodOn, invokeMethod, getRemoteService) reaches a hidden
 * system binder service for game-state queries and listener registration, catching the usual
 * reflection exceptions and returning null. Game state is written later through one Timer and read
 * back from preferences, while the other methods query PackageManager or ActivityManager directly
 * or build launch and view intents.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IZuiGameAppStateListener;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.bean.AppInfo;
import com.lenovo.menu_assistant.receiver.AgentInfoReceiver;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Label-keyed view of the cached app list; null until the first successful parse, then
     * replaced as a whole by parseAppList. When labels repeat, the last entry wins.
     */
    public static HashMap<String, AppInfo> appsByLabel;
    /**
     * The same AppInfo objects keyed by package name; it is swapped together with appsByLabel
     * inside one synchronized block.
     */
    public static HashMap<String, AppInfo> appsByPackage;

    /**
     * Checks the trigger backends in a fixed priority order and answers from the first one that is
     * supported. For example, if the first backend's feature is enabled but switched off, the
     * result is false even when a later backend is on. Returns false when none is supported.
     */
    public static boolean isVoiceTriggerOn(){
        if(SvaTrigger.getInstance().isEnableSTFeature(App.getInstance())){
            return SvaTrigger.getInstance().isTriggerOn(App.getInstance());
        }
        else if(InAppTriggerService.isFeatureSupported()){
            return InAppTriggerService.isEnabled();
        }
        else if(BladeXTrigger.getInstance().isFeatureSupport(App.getInstance())){
            return BladeXTrigger.getInstance().isOn();
        }
        return false;
    }

    /**
     * Synchronized on the class, the same monitor parseAppList uses for its swap, so the nested
     * lock is reentrant. An empty or missing preference leaves both maps as they were, possibly
     * null, which callers detect by checking for null again after this call.
     */
    public synchronized static void loadAppList() {
        Log.d("AppUtil", "load data");
        String appListJson = PrefsUtil.getString(AppContext.getContext(), AgentInfoReceiver.APP_NAMES_KEY, "");
        if(!StringUtil.isEmpty(appListJson)){
            parseAppList(appListJson);
        }
        else{
            Log.w("AppUtil", "app names is empty: ");
        }
    }

    /**
     * Returns null when the class is absent or loading throws a RuntimeException, so reflective
     * callers can branch on null.
     */
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException neverHappened) {
            // do nothing for now
        } catch (RuntimeException re) {
            Log.w("AppUtil", "Unexpected error while finding class " + name + " " + re.getMessage());
        }
        return null;
    }

    /**
     * Uses getMethod, so only public methods, including inherited ones, are found. A missing
     * method gives null, and so does a null clazz, whose NullPointerException is caught by the
     * RuntimeException branch.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        try {
            return clazz.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            // do nothing for now
        } catch (RuntimeException re) {
            Log.w("AppUtil", "Unexpected error while finding method " + name + " " + re.getMessage());
        }
        return null;
    }

    /**
     * Fire-and-forget broadcast to an explicit receiver component; nothing is returned, and any
     * exception while sending is only logged.
     */
    public static void queryCaptionState(Context appContext) {
        try {
            Intent intent = new Intent("com.lenovo.levoice.caption.close");
            intent.putExtra("command", "queryState");
            intent.setComponent(new ComponentName("com.lenovo.levoice.caption", "com.lenovo.levoice.caption.listener.CaptionCloseReceiver"));
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            Log.d("queryAiCaption", e.getMessage());
        }
    }

    /**
     * True only when the fixed agent package is installed and its application uid equals
     * Process.SYSTEM_UID.
     */
    public static boolean isAgentSystemUid(Context context) {
        /**
         * {@link android.os.Process#SYSTEM_UID}
         */
        int uid = -10000;
        // uid starts from a value that cannot match SYSTEM_UID, so a missing package or any lookup
        // exception leaves the result false.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo("com.lenovo.levoice_agent", PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
            Log.d("AppUtil", "uid: " + uid);
        } catch (Exception e) {
            Log.w("AppUtil", "agentShareSystemUid error: " + e.getMessage());
        }
        return uid == Process.SYSTEM_UID;
    }

    /**
     * Returns null when the package is not installed or has no launcher activity; otherwise it
     * builds an explicit intent to the first launcher activity found.
     */
    public static Intent getLaunchIntentByPackage(Context context, String packagename) {

        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkginfo = null;
        try {
            pkginfo = pkgManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkginfo != null) {
            Intent tempIntent = new Intent(Intent.ACTION_MAIN, null);
            tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tempIntent.setPackage(pkginfo.packageName);
            List<ResolveInfo> apps = pkgManager.queryIntentActivities(tempIntent, 0);
            // When a package has several launcher entries, the query order decides which one is
            // used.
            ResolveInfo resolveInfo = apps.isEmpty() ? null : apps.iterator().next();
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                // NEW_TASK lets callers start the intent from a non-Activity context such as the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }
        return null;
    }

    /**
     * A single background thread, so writes scheduled by saveGameStartedState run one after
     * another.
     */
    private static final Timer GAME_STATE_TIMER = new Timer("game start");

    /**
     * Writes the flag 500 ms later on one shared Timer thread, so writes run in call order.
     */
    public static void saveGameStartedState(final boolean isStarted) {
        GAME_STATE_TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("AppUtil", "TimerTask: saving game started state: " + isStarted);
                // isGameStarted reads this key, so for about 500 ms after a call it still returns
                // the previous value.
                PrefsUtil.putBoolean(AppContext.getContext(), "game_started", isStarted);
            }
        }, 500);
    }

    /**
     * Parses into fresh maps without holding the lock and publishes both together. A malformed
     * array is caught by the outer handler before the swap, so the previous cache stays in place.
     */
    public static void parseAppList(String res) {
        try {
            if (StringUtil.isEmpty(res)) {
                Log.w("AppUtil", "data is empty,can't transform: ");
                return;
            }
            Log.i("AppUtil", "stringToList begin: ");

            JSONArray array = new JSONArray(res);
            HashMap<String, AppInfo> names = new HashMap<>();
            HashMap<String, AppInfo> packages = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {

                JSONObject appJson = null;
                // Per-entry guard: a non-object element makes optJSONObject return null, the
                // following optString throws, and only that entry is logged and skipped.
                try {

                    AppInfo appInfo = new AppInfo();
                    appJson = array.optJSONObject(i);
                    String label = appJson.optString("labelName");
                    String pkgName = appJson.optString("packageName");
                    appInfo.setActivityName(appJson.optString("activityName"));
                    appInfo.setLabelName(appJson.optString("labelName"));
                    appInfo.setPackageName(pkgName);
                    // optInt and optBoolean give 0 and false for missing keys, so an incomplete
                    // entry is still cached.
                    appInfo.setUID(appJson.optInt("uid"));
                    appInfo.setVersionName(appJson.optString("versionName"));
                    appInfo.setIsOnExtStorage(appJson.optBoolean("isOnExtStorage"));
                    appInfo.setIsSystemApp(appJson.optBoolean("isSystemApp"));

                    // A later entry with the same label or package overwrites the earlier one in
                    // that map.
                    names.put(label, appInfo);
                    packages.put(pkgName, appInfo);
                } catch (Exception e) {
                    Log.w("AppUtil", "stringToList error: " + appJson, e);
                }
            }
            synchronized (AppUtil.class) {
                // Old maps are cleared before they are replaced, so a caller still holding one,
                // for example from getAppInfoMap, sees it become empty.
                if (appsByLabel != null) {
                    appsByLabel.clear();
                }
                appsByLabel = names;
                if (appsByPackage != null) {
                    appsByPackage.clear();
                }
                appsByPackage = packages;
            }

            Log.i("AppUtil", "stringToList end: ");
        } catch (Exception e) {
            Log.e("AppUtil", "stringToList error: " + e.getMessage());
        }

    }

    /**
     * If pkg contains the dialer package name, pkg is treated as a full activity class name. For
     * example, "com.android.dialer.X" queries the launcher activities of "com.android.dialer" and
     * returns the one named exactly "com.android.dialer.X". Otherwise, or when no name matches,
     * the first launcher activity is returned.
     */
    public static ResolveInfo resolveLauncherActivity(Context context, String pkg) {
        String tmpPkgName = pkg;
        boolean isDialer = tmpPkgName.contains("com.android.dialer");

        if (isDialer) {
            tmpPkgName = "com.android.dialer";
        }

        Intent resolveIntent = new Intent();
        resolveIntent.addCategory("android.intent.category.LAUNCHER");
        resolveIntent.setAction("android.intent.action.MAIN");
        resolveIntent.setPackage(tmpPkgName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        if (isDialer) {
            for (ResolveInfo app : apps) {
                if (app.activityInfo.name.equals(pkg)) {
                    return app;
                }
            }
        }

        return apps.get(0);
    }

    public static void setGameStarted(final boolean isStarted) {

        saveGameStartedState(isStarted);
    }

    /**
     * Only on builds whose PRODUCT contains one of the listed substrings. There it registers a
     * binder listener with the remote mode service, so that game start and exit update the saved
     * flag through setGameStarted. If the service or the method cannot be found, the chain ends in
     * invokeMethod returning null, and nothing is registered.
     */
    public static void listenGameApp() {

        String product = Build.PRODUCT;
        if (product.contains("moba") || product.contains("doom") || product.contains("diablo") || product.contains("9707F")) {
            // The listener ignores both string arguments; only which callback fires matters.
            IZuiGameAppStateListener.Stub listener = new IZuiGameAppStateListener.Stub() {
                @Override
                public void onGameAppExit(String s, String s1) {
                    Log.d("AppUtil", " gameAppExit ~");
                    setGameStarted(false);
                }

                @Override
                public void onGameAppStart(String s, String s1) {
                    Log.d("AppUtil", " gameAppStart ~");
                    setGameStarted(true);
                }
            };

            Object stub = AppUtil.getRemoteService("zuimode", "android.app.IZuiModeService$Stub");
            Method registerListenerMethod = AppUtil.findMethodOn(stub, "registerZuiGameAppStateListener",
                    IZuiGameAppStateListener.class);
            AppUtil.invokeMethod(registerListenerMethod, stub, listener);
        } else {
            Log.d("AppUtil", "motoPhone doesn't support activeGetGameApp");
        }
    }

    /**
     * The returned intent just views uri in a new task; the query above has no effect on it, and
     * context is used only for that query.
     */
    public static Intent buildBrowseIntent(Context context,Uri uri){
        Intent intent = new Intent();
        // Only logs how many activities can handle web links
        Intent queryIntent = new Intent(Intent.ACTION_VIEW);
        queryIntent.setDataAndType(Uri.parse("http://"),null);
        List<ResolveInfo> browsable = context.getPackageManager().queryIntentActivities(queryIntent,
                PackageManager.GET_INTENT_FILTERS);
        Log.d("AppUtil","browse num: " + browsable.size());


        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Reflectively calls the static ServiceManager.getService(type), then the static
     * asInterface(binder) of className, which yields the service's interface proxy. A missing
     * class, method or binder returns null at that step. For example, "zuimode" with its Stub
     * class gives the object on which findMethodOn later looks up service methods.
     */
    public static Object getRemoteService(String type, String className) {
        Class<?> serviceManagerClass = AppUtil.findClass("android.os.ServiceManager");
        if (serviceManagerClass == null) {
            return null;
        }
        Method getServiceMethod = AppUtil.findMethod(serviceManagerClass, "getService", String.class);
        if (getServiceMethod == null) {
            return null;
        }
        // The receiver is null because getService is static.
        Object serviceBinder = AppUtil.invokeMethod(getServiceMethod, null, type);
        if (serviceBinder == null) {
            return null;
        }
        Class<?> stubClass = AppUtil.findClass(className);
        if (stubClass == null) {
            return null;
        }
        Method asInterfaceMethod = AppUtil.findMethod(stubClass, "asInterface", IBinder.class);
        if (asInterfaceMethod == null) {
            return null;
        }
        return AppUtil.invokeMethod(asInterfaceMethod, null, serviceBinder);
    }

    /**
     * Returns the live label map, not a copy, so a later parseAppList may clear it. Returns null
     * if the saved list is empty or cannot be parsed.
     */
    public static synchronized HashMap<String, AppInfo> getAppInfoMap() {
        if (appsByLabel == null) {
            loadAppList();
            if (appsByLabel == null) {
                return null;
            }
        }
        return appsByLabel;
    }

    /**
     * Queries the launcher activities of all packages and scans them one by one; a package with
     * none, or one that is not installed, gives false.
     */
    public static boolean hasLauncherActivity(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a snapshot array of the cached labels in HashMap order; the context argument is not
     * used.
     */
    @SuppressLint("DefaultLocale")
    public synchronized static String[] getAppNames(Context context) {


        if (appsByLabel == null) {
            loadAppList();

            if(appsByLabel == null){
                return null;
            }
        }

        Set<String> set = appsByLabel.keySet();
        return set.toArray(new String[set.size()]);
    }

    /**
     * When method is null, as findMethodOn returns for a null receiver, invoke throws
     * NullPointerException, which the RuntimeException branch catches. That is why the reflective
     * chains here need no null checks between steps. Exceptions thrown inside the target arrive
     * wrapped as InvocationTargetException and also yield null.
     */
    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException re) {
            Log.w("AppUtil", "Unexpected error while invoking " + re.getMessage());
        }
        return null;
    }

    /**
     * Asks PackageManager directly, unlike isAppInstalled, which uses the cached list.
     */
    public static boolean isAppExist(Context context, String packageName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AppUtil", "isAppExist: " + e.getMessage());
        }

        return ai != null;
    }

    /**
     * Compares the exact class name of the top activity in the most recent running task. A null
     * context or an empty name returns false without querying.
     */
    public static boolean isTopActivity(Context appContext, String activityClassName) {
        boolean bRet = false;
        if (appContext == null) {
            return bRet;
        }
        if (TextUtils.isEmpty(activityClassName)) {
            return bRet;
        }

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        Log.d("AppUtil", "running task: " + appTask);

        if (null != appTask && appTask.size() > 0) {
            ComponentName cn = appTask.get(0).topActivity;
            String className = cn.getClassName();
            Log.d("AppUtil", "component name: " + cn.getClassName());
            if (activityClassName.equals(className)) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Case-sensitive key lookup in the label map. A hit builds an explicit MAIN/LAUNCHER intent in
     * a new task, aimed at the stored package and activity names.
     */
    public static Intent getLaunchIntentByLabel(String appName) {

        if (TextUtils.isEmpty(appName)) {
            Log.d("AppUtil", "can't check installed, app name is empty");
            return null;
        }

        if (appsByLabel == null) {
            loadAppList();

            if(appsByLabel == null){
                return null;
            }
        }

        if (appsByLabel.containsKey(appName)) {
            AppInfo info = appsByLabel.get(appName);
            if (info != null) {
                if (appName.equalsIgnoreCase(info.getLabelName())) {
                    Intent intent = new Intent();
                    String launchActivityName = info.getActivityName();
                    Log.d("AppUtil", "getLaunchIntent: " + launchActivityName);

                    ComponentName componentName = new ComponentName(info.getPackageName(), launchActivityName);
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            } else {
                Log.w("AppUtil", "get app info is empty: ");
            }

        } else {
            Log.d("AppUtil", "no install this app: " + appsByLabel);
        }
        return null;
    }

    /**
     * Same flow as getLaunchIntentByLabel, but keyed by package name through appsByPackage.
     */
    public static Intent getLaunchIntentByName(String appName) {

        if (TextUtils.isEmpty(appName)) {
            Log.w("AppUtil", "can't check installed, app name is empty");
            return null;
        }

        if (appsByLabel == null) {
            loadAppList();

            if(appsByPackage == null){
                return null;
            }
        }

        if (appsByPackage.containsKey(appName)) {
            // 包含当前包名
            AppInfo list = appsByPackage.get(appName);
            if (list != null) {
                if (appName.equalsIgnoreCase(list.getPackageName())) {
                    Intent intent = new Intent();
                    String launchActivityName = list.getActivityName();
                    Log.d("AppUtil", "getLaunchIntent: " + launchActivityName);

                    ComponentName componentName = new ComponentName(list.getPackageName(), launchActivityName);
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            } else {
                Log.w("AppUtil", "get app info is empty: ");
            }

        } else {
            Log.w("AppUtil", "no install this app: " + appsByLabel);
        }
        return null;
    }

    /**
     * Never loads the cache: before the first load, or after a failed one, it returns null just as
     * for an unknown label.
     */
    public static String getPackageNameByLabel(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            HashMap<String, AppInfo> labels = appsByLabel;
            if (labels != null) {
                AppInfo info = labels.get(appName);
                if (info == null) {
                    Log.w("AppUtil", "not found app");
                    return null;
                }
                return info.getPackageName();
            }
        }
        Log.w("AppUtil", "can't get pkg, app name is empty or app list is empty: ");
        return null;
    }

    /**
     * Asks the remote mode service directly, with no device or lock checks; any reflection failure
     * or non-Boolean result gives false.
     */
    public static boolean isGameAppForeground() {

        Object stub = AppUtil.getRemoteService("zuimode", "android.app.IZuiModeService$Stub");
        Method isGameAppRunningMethod = AppUtil.findMethodOn(stub, "isGameAppForeground");
        Object result = AppUtil.invokeMethod(isGameAppRunningMethod, stub);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * Puts three gates before the same query: the ROM check, a longer product list and an unlocked
     * screen. For example, a matching product with the screen locked returns false without
     * touching the service.
     */
    public static boolean isGameAppForegroundOnDevice() {

        if(!RomUtils.isZuiOrPadRom()){
            return false;
        }
        String product = Build.PRODUCT;
        if (product.contains("moba") || product.contains("doom") || product.contains("diablo") || product.contains("halo") ||
                product.contains("9707F") || product.contains("TB570") || product.contains("71091") || product.contains("TB320") || product.contains("TB331")) {

            if(SystemStateUtil.isScreenLocked()){
                return false;
            }
            Object stub = AppUtil.getRemoteService("zuimode", "android.app.IZuiModeService$Stub");
            Method isGameAppRunningMethod = AppUtil.findMethodOn(stub, "isGameAppForeground");
            Object result = AppUtil.invokeMethod(isGameAppRunningMethod, stub);
            if (result instanceof Boolean) {
                return (boolean) result;
            }
            return false;
        } else {
            Log.d("AppUtil", "this device doesn't support isGameAppForeground");
            return false;
        }
    }

    /**
     * Reads the flag written by saveGameStartedState; the default is false.
     */
    public static boolean isGameStarted() {
        return PrefsUtil.getBoolean(AppContext.getContext(), "game_started", false);
    }

    /**
     * The context is unused; the answer comes from the cached package map, so it reflects the last
     * saved list rather than PackageManager.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        if (appsByPackage == null) {
            Log.d("AppUtil", "mPkgListMap is null");
            loadAppList();
            if (appsByPackage == null) {
                return false;
            }
        }

        return appsByPackage.containsKey(pkgName);
    }

    /**
     * Looks the method up on the receiver's runtime class; a null receiver gives null.
     */
    public static Method findMethodOn(Object receiver, String methodName, Class<?>... paramTypes) {
        if (receiver == null) {
            return null;
        }
        Class<?> clazz = receiver.getClass();
        return AppUtil.findMethod(clazz, methodName, paramTypes);
    }

    /**
     * Lowercases the input before the lookup, so it only matches labels stored in lower case.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isAppInstalledIgnoreCase(String appName) {
        if (TextUtils.isEmpty(appName)) {
            Log.w("AppUtil", "can't check installed, app name is empty");
            return false;
        }

        if (appsByLabel == null) {
            loadAppList();
            if(appsByLabel == null){
                return false;
            }
        }

        String name = appName.toLowerCase();
        return appsByLabel.containsKey(name);
    }

    /**
     * Version name of this app itself; empty string if the lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil", e.getMessage());
        }
        return versionName;
    }

    /**
     * Version code of this app itself; 0 if the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Scans all installed packages for the one fixed package name and returns its versionCode, or
     * 0 when it is not installed.
     */
    public static int getQqLiveVersionCode(){
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        int version = 0;
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if ("com.tencent.qqlive".equals(packageInfo.packageName)) {
                version = packageInfo.versionCode;
                break;
            }
        }
        return version;
    }

    /**
     * Delegates to isAppInstalled, so it also answers from the cached package list.
     */
    public static boolean isPackageInstalled(Context context, String pkgName){

        return isAppInstalled(context,pkgName);
    }
}
