/*
 * Answers device and system questions for the app. It sorts the running build into one of five
 * type strings ("ODYSSEY", "ZUI", "PAD", "MOTO", "OPEN") and maps that type to feature flags. It
 * matches device codes and models from android.os.Build, and reads system properties either by
 * running getprop or by reflecting on android.os.SystemProperties. It also measures display
 * metrics and cutouts. getRomType is worked out again on every call, and most flag methods call it
 * several times, so each flag can start several getprop processes; padCache is the only state
 * shared between calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Null until isPadDevice first gets past its device-name test; from then on it holds that
     * answer, so the property read and screen-size check run once per process unless some caller
     * sets it back to null.
     */
    public static Boolean padCache = null;

    /**
     * True for "ZUI", "PAD" and "OPEN" and false for "ODYSSEY" and "MOTO"; each equals test calls
     * getRomType again, so the "OPEN" case works the type out five times.
     */
    public static boolean isAltLayoutRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return true;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return true;
        }
        return false;
    }

    /**
     * False only for "PAD" and "OPEN"; the other three types give true.
     */
    public static boolean isImmersiveRom() {
        if(getRomType().equals("ODYSSEY")){
            return true;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return true;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * False only for "OPEN".
     */
    public static boolean isFullscreenRom() {
        if(getRomType().equals("ODYSSEY")){
            return true;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return true;
        }else if(getRomType().equals("MOTO")){
            return true;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * True for "ODYSSEY" and "MOTO"; "ZUI", "PAD" and "OPEN" give false.
     */
    public static boolean isGestureRom() {
        if(getRomType().equals("ODYSSEY")){
            return true;
        }else if(getRomType().equals("ZUI")){
            return false;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return true;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * Returns false for each of the five types getRomType produces; true comes only from the
     * fallback branch.
     */
    public static boolean hasNoNavBarRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return false;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * Like hasNoNavBarRom, false for all five type strings and true only in the fallback.
     */
    public static boolean hasNoStatusRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return false;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * Masks uiMode down to its night bits, so both an undefined night mode and UI_MODE_NIGHT_NO
     * give false.
     */
    public static boolean isDarkMode(Context context){
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Reads the key that setNotchState writes, passing -1 as the fallback value.
     */
    public static int getNotchState() {
        return PrefsUtil.getInt(AppContext.getContext(), "is_notch_screen", -1);
    }

    public static boolean isLenovoRom() {
        // Fetches the type once into a local, so the version property is read once, not once per
        // comparison.
        String romType = getRomType();
        return romType.equals("ZUI") || romType.equals("PAD");
    }

    /**
     * True only for "OPEN", which getRomType reaches when the device is not "smith", isZuiRom is
     * false and isMotoBrand is false.
     */
    public static boolean isOpenRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return false;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return true;
        }
        return false;
    }

    public static boolean isQ706Device() {
        try {
            String device = Build.DEVICE;
            // Two device codes, compared without regard to case.
            if ("Q706F".equalsIgnoreCase(device) || "Q706Z".equalsIgnoreCase(device)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isTb9707Device() {
        try {
            String device = Build.DEVICE;
            if (TB9707_DEVICE.equalsIgnoreCase(device)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Devices whose code contains "moba" or "doom" return false before the cache is consulted, so
     * for them nothing is ever cached.
     */
    public static boolean isPadDevice() {
        String device = Build.DEVICE;
        if (device.contains("moba") || device.contains("doom")) {
            return false;
        }
        // A cached answer is returned even if the configuration has changed since, so a later
        // screen-layout change is not seen.
        if (padCache != null) return padCache;

        // ro.config.zui.devicetype 的值可能为 PAD 或 PAD_WITH_SIM
        String devicetype = getSystemProperty("ro.config.zui.devicetype");
        // A null from a failed getprop makes this false rather than throwing.
        padCache = devicetype != null && devicetype.contains("PAD");

        // Only a true property result returns early; a false one is overwritten by the screen-size
        // test below, so the cache ends up holding whichever test decided.
        if (padCache) return true;

        // 否则根据屏幕尺寸来判断
        padCache = (App.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        return padCache;
    }

    /**
     * Needs an exact "PAD_WITH_SIM" match, unlike the contains test in isPadDevice, and is not
     * cached, so each call runs getprop again.
     */
    public static boolean isPadWithSim() {
        String devicetype = getSystemProperty("ro.config.zui.devicetype");
        if (!StringUtil.isEmpty(devicetype)) {
            return DEVICE_TYPE_PAD_WITH_SIM.equals(devicetype);
        }
        return false;
    }

    public static boolean isPadSupportedByApp() {
        // isPadDevice runs first and short-circuits, so the mode lookup happens only on devices
        // judged to be pads.
        return isPadDevice() && SystemStateUtil.isUnderZuiPcMode(App.getInstance());
    }

    /**
     * True if any of three tests holds: the lowercased brand passes the same test as isMotoBrand,
     * the lowercased model contains a fixed model string, or isZuiRom is true on API 26 or later;
     * the catch also absorbs a parse failure from isZuiRom.
     */
    public static boolean isMotoLike() {
        try {
            return Build.BRAND.toLowerCase().contains("moto")
                    || Build.MODEL.toLowerCase().contains("lenovo k520")
                    || (isZuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasVibrator(Context context) {
        // If getSystemService returns null, the hasVibrator call throws a NullPointerException,
        // since nothing here checks for null.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator.hasVibrator();
    }

    /**
     * False only for "MOTO".
     */
    public static boolean isMultiWindowRom() {
        if(getRomType().equals("ODYSSEY")){
            return true;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return true;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return true;
        }
        return false;
    }

    public static boolean isLynkcoDevice(){
        try{
            String device = Build.DEVICE;
            // Case-sensitive substring test on Build.DEVICE, unlike the equalsIgnoreCase checks
            // used for other devices.
            if(device.contains("lynkco")){
                return true;
            }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Any positive number counts: "11.5" parses to 11.5 and gives true, "0" gives false, and an
     * empty or null value gives false. A non-numeric value makes Float.parseFloat throw
     * NumberFormatException; nothing here or in getRomType catches it.
     */
    public static boolean isZuiRom(){
        String version = getSystemProperty("ro.com.zui.version");
        if (!StringUtil.isEmpty(version)) {
            float f = Float.parseFloat(version);
            return f > 0;
        }
        return false;
    }

    public static boolean isSmithDevice(){
        // Exact, case-sensitive match; getRomType tests this first, so this device is "ODYSSEY"
        // whatever the version property says.
        return "smith".equals(Build.DEVICE);
    }

    public static boolean isPadCompat() {
        // Same result and the same caching as isPadDevice.
        return isPadDevice();
    }

    /**
     * Logs each Build field under "OSBuild" through the app's Log wrapper; Build.TIME is printed
     * as raw milliseconds since the epoch.
     */
    public static void logBuildInfo() {
        Log.d("OSBuild", "android.os.Build.BOARD:::" + Build.BOARD);
        Log.d("OSBuild", "android.os.Build.BOOTLOADER:::" + Build.BOOTLOADER);
        Log.d("OSBuild", "android.os.Build.BRAND:::" + Build.BRAND);
        Log.d("OSBuild", "android.os.Build.CPU_ABI:::" + Build.CPU_ABI);
        Log.d("OSBuild", "android.os.Build.CPU_ABI2:::" + Build.CPU_ABI2);
        Log.d("OSBuild", "android.os.Build.DEVICE:::" + Build.DEVICE);
        Log.d("OSBuild", "android.os.Build.DISPLAY:::" + Build.DISPLAY);
        Log.d("OSBuild", "android.os.Build.FINGERPRINT:::" + Build.FINGERPRINT);
        Log.d("OSBuild", "android.os.Build.HARDWARE:::" + Build.HARDWARE);
        Log.d("OSBuild", "android.os.Build.HOST:::" + Build.HOST);
        Log.d("OSBuild", "android.os.Build.ID:::" + Build.ID);
        Log.d("OSBuild", "android.os.Build.MANUFACTURER:::" + Build.MANUFACTURER);
        Log.d("OSBuild", "android.os.Build.MODEL:::" + Build.MODEL);
        Log.d("OSBuild", "android.os.Build.PRODUCT:::" + Build.PRODUCT);
        Log.d("OSBuild", "android.os.Build.RADIO:::" + Build.RADIO);
        Log.d("OSBuild", "android.os.Build.SERIAL:::" + Build.SERIAL);
        Log.d("OSBuild", "android.os.Build.TAGS:::" + Build.TAGS);
        Log.d("OSBuild", "android.os.Build.TIME:::" + Build.TIME);
        Log.d("OSBuild", "android.os.Build.TYPE:::" + Build.TYPE);
        Log.d("OSBuild", "android.os.Build.UNKNOWN:::" + Build.UNKNOWN);
        Log.d("OSBuild", "android.os.Build.USER:::" + Build.USER);
    }

    public static void setNotchState(int state) {
        // Writes the same key that getNotchState reads back.
        PrefsUtil.putInt(AppContext.getContext(), "is_notch_screen", state);
    }

    /**
     * Logs content in 2000-character chunks. For 4500 characters the loop logs characters 0 to
     * 2000, then the next 2000, leaving 500 for the final Log.d. Null or empty content logs a
     * notice instead, and any exception is logged at error level, not thrown.
     */
    public static void logLongMessage(String tag, String content) {
        try {
            if (StringUtil.isEmpty(content)) {
                Log.d(tag, "source content is null, can't show");
                return;
            }

            long length = content.length();
            long two_thousand = 2000;

            // The two comparisons together mean length <= 2000, so exactly 2000 characters go out
            // in a single call.
            if (length < two_thousand || length == two_thousand) {
                Log.d(tag, content);
            } else {
                while (content.length() > 2000) {
                    String logContent = content.substring(0, 2000);
                    content = content.substring(2000);
                    Log.d(tag, logContent);
                }
                Log.d(tag, content);
            }
        } catch (Exception e) {
            Log.e(tag, "show error: " + e.getMessage());
        }
    }

    /**
     * Maps "ZUI" and "OPEN" to "global" and the other three types to "disabled"; the empty string
     * is a fallback none of the five reaches.
     */
    public static String getRomMode() {
        if(getRomType().equals("ODYSSEY")){
            return "disabled";
        }else if(getRomType().equals("ZUI")){
            return "global";
        }else if(getRomType().equals("PAD")){
            return "disabled";
        }else if(getRomType().equals("MOTO")){
            return "disabled";
        }else if(getRomType().equals("OPEN")){
            return "global";
        }
        return "";
    }

    /**
     * Order settles the overlaps: the "smith" device wins first, then a positive version property
     * splits into "PAD" or "ZUI" by isPadDevice, then isMotoBrand gives "MOTO", and everything
     * else is "OPEN". Nothing is cached here, so every call reads the version property through
     * getprop again.
     */
    public static String getRomType() {
        if(isSmithDevice()) {
            return "ODYSSEY";
        }else if(isZuiRom()){
            if(isPadDevice()){
                return "PAD";
            }
            return "ZUI";
        }else if(isMotoBrand()){
            return "MOTO";
        }else{
            return "OPEN";
        }
    }

    /**
     * A device whose voice features are switched off by the vendor (the hotword-disabled property):
     * a running skill there speaks only when it says it may.
     */
    public static boolean isDeviceRestricted() {
        // Only passes on the property check, so it has the same reflection cost and gives false on
        // any error.
        return hasHotwordDisabled();
    }

    /**
     * On "albus" and "nash" the key is SP_KEY_MOTO_AOV, elsewhere SP_KEY_MOTO_DISABLE. "0" is
     * passed as the default, so an unset property reads as not set, and only the value "1" (case
     * ignored) gives true; any reflection failure is logged and gives false.
     */
    public static boolean hasHotwordDisabled() {
        try {
            String device = Build.DEVICE;
            // 通过反射读取 SystemProperties，albus/nash 读取的属性不同
            if ("albus".equalsIgnoreCase(device) || "nash".equalsIgnoreCase(device)) {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class, String.class);
                // Method.invoke ignores its receiver for a static method, so passing the Class
                // object there is harmless.
                String property = (String) get.invoke(c, SP_KEY_MOTO_AOV, "0");
                if ("1".equalsIgnoreCase(property)) {
                    return true;
                }
            } else {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class, String.class);
                String property = (String) get.invoke(c, SP_KEY_MOTO_DISABLE, "0");
                if ("1".equalsIgnoreCase(property)) {
                    return true;
                }
            }
        } catch (Exception err) {
            Log.e("OSBuild", "Failed to get system property MOTO VR HAL, " + err.getMessage());
        }
        return false;
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of component names. The two
     * contains tests cover the short ".accessibility" form and the fully qualified class form of
     * the same service. A null or empty setting gives false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        Log.d("OSBuild", "checkEnabledAccessibilityService: " + enabledServices);
        if (!StringUtil.isEmpty(enabledServices)) {
            String packageName = "com.lenovo.menu_assistant";
            if (enabledServices.trim().contains(packageName + "/.accessibility.LVAccessibilityService")) {
                return true;
            }
            if (enabledServices.trim().contains(packageName + "/com.lenovo.menu_assistant.accessibility.LVAccessibilityService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one inset, not a sum. The checks run right, left, bottom, then top, and each
     * positive value overwrites the last, so for top 80 and right 40 the result is 80. With only a
     * left inset of 30 it is 30; null or API below 28 gives 0.
     */
    public static int getCutoutInset(DisplayCutout displayCutout) {
        int cutout = 0;
        if (displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (displayCutout.getSafeInsetRight() > 0) {
                cutout = displayCutout.getSafeInsetRight();
            }
            if (displayCutout.getSafeInsetLeft() > 0) {
                cutout = displayCutout.getSafeInsetLeft();
            }
            if (displayCutout.getSafeInsetBottom() > 0) {
                cutout = displayCutout.getSafeInsetBottom();
            }
            if (displayCutout.getSafeInsetTop() > 0) {
                cutout = displayCutout.getSafeInsetTop();
            }
        }
        return cutout;
    }

    public static int getDensityDpi() {
        // Takes the default display from the application context, not from an activity window.
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Returns {width, height} in pixels from getMetrics, which leaves out system decoration,
     * unlike the getRealMetrics call in hasSoftKeys; width is the current orientation's width, so
     * index 0 changes on rotation.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Starts a getprop process for every call and returns the first line of its output, or null if
     * starting or reading fails. Runtime.exec splits the command on whitespace, so a property name
     * containing spaces would be passed on as extra arguments.
     */
    public static String getSystemProperty(String property) {
        String line;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = bufferedReader.readLine();
            // Closed here and again in finally; closing an already closed reader has no effect.
            bufferedReader.close();
            return line;
        } catch (IOException err) {
            Log.e("OSBuild", "Unable to read sysprop " + property, err);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("OSBuild", "Exception while closing InputStream", e);
                }
            }
            if (process != null) {
                // Ends the getprop process even when reading failed, so no child process is left
                // behind.
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Reads the same property as isZuiRom but returns the number itself, so "12.0" gives 12.0 and
     * an empty or null value gives -1; a non-numeric value throws from parseFloat.
     */
    public static float getZuiVersion() {
        String version = getSystemProperty(KEY_ZUI_VERSION);
        if (!StringUtil.isEmpty(version)) {
            return Float.parseFloat(version);
        }
        return -1;
    }

    /**
     * Calls SystemProperties.get("bt.enable.inbandring", "0") through ReflectUtil. Only the exact
     * string "true" counts, so the default "0", and also "1", give false. Reflection or cast
     * errors are logged and give false.
     */
    public static boolean hasInBandRing() {
        try {
            Object result = ReflectUtil.invokeStaticMethod(CLASS_SYSTEM_PROPERTIES, "get",
                    "bt.enable.inbandring", SP_KEY_IN_BAND_RING_DEFAULT);
            Log.d(TAG, "invoke: " + result);
            if (result != null) {
                String value = (String) result;
                Log.d(TAG, "hasInBandRing: " + value);
                if (!StringUtil.isEmpty(value)) {
                    if (VALUE_IN_BAND_RING_TRUE.equals(value)) {
                        return true;
                    }
                }
            }
        } catch (Exception err) {
            Log.e(TAG, "hasInBandRing error: ", err);
        }
        return false;
    }

    /**
     * Treats a large enough gap between the real display size and the usable size as an on-screen
     * navigation bar.
     */
    public static boolean hasSoftKeys(Context context, DisplayCutout displayCutout) {

        try {
            int displayCutoutInset = 0;
            if (displayCutout != null) {
                displayCutoutInset = getCutoutInset(displayCutout);
            }
            // The cast needs an Activity; any other Context throws ClassCastException, which the
            // catch logs and turns into false.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            // 真实尺寸与可用尺寸之差（扣除刘海区域）
            int w = realWidth - displayWidth - displayCutoutInset;
            // The inset is taken from both gaps, so a gap can go negative and then simply fails
            // its threshold.
            int h = realHeight - displayHeight - displayCutoutInset;
            Log.d("OSBuild", "hasNavigationBar: " + w + " " + h);
            String device = Build.DEVICE;
            if (SMITH_DEVICE.equals(device)) {
                // The "smith" device first takes 60 off each gap: w = 140 gives 80 > 72, true,
                // while w = 130 gives 70 and is false unless h - 60 > 70.
                return w - 60 > 72 || h - 60 > 70;
            }
            // The "sprout" device on the "OPEN" type uses 90 for both axes.
            if (SPROUT_DEVICE.equals(device) && getRomType().equals("OPEN")) {
                return w > 90 || h > 90;
            }
            // Default thresholds: real height 2400, usable 2280 and no inset give h = 120 > 70, so
            // true.
            return w > 72 || h > 70;
        } catch (Exception e) {
            Log.e("OSBuild", "hasSoftKeys error: " + e.getMessage());
        }
        return false;
    }

    public static boolean isTb320Device() {
        // Case-sensitive substring test on Build.MODEL rather than Build.DEVICE.
        boolean is = Build.MODEL.contains("TB320");
        return is;
    }

    public static boolean isK606Device() {
        try {
            String device = Build.DEVICE;
            if (K606_DEVICE.equalsIgnoreCase(device)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isXt2551Device() {
        String model = android.os.Build.MODEL;
        // Logs through android.util.Log directly, not through the app's Log wrapper used elsewhere
        // here.
        android.util.Log.i("OSBuild","Build.MODEL ="+model);
        if (TextUtils.equals(model, "XT2551-3")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMotoXtDevice() {
        String model = android.os.Build.MODEL;
        // Exact match against four model strings; TextUtils.equals lets a null model give false
        // instead of throwing.
        if (TextUtils.equals(model, "XT2451-4")
                || TextUtils.equals(model, "XT2453-2")
                || TextUtils.equals(model, "XT2321-2")
                || TextUtils.equals(model, "XT2551-3")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTabletDevice() {
        // Relies only on Build checks, not on isPadDevice or its screen-size fallback, so the two
        // can disagree on the same device.
        return isTb9707Device() || isTb570Device() || isTb320Device();
    }

    public static boolean isHaloDevice() {
        try {
            String device = Build.DEVICE;
            if (HALO_DEVICE.equalsIgnoreCase(device)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads "persist.zuk.shownavbar" with "-1" as the default, so both "1" and an unset property
     * give true and any other value, such as "0", gives false; a reflection failure returns false.
     */
    public static boolean hasNavigationBar() {
        boolean defaultHasHardwareKeys = false;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            String deviceType = (String) get.invoke(c, "persist.zuk.shownavbar", "-1");
            return "1".equalsIgnoreCase(deviceType)||"-1".equalsIgnoreCase(deviceType);
        } catch (Exception e) {
            Log.e("OSBuild", "get hasNavigationBar property error: " + e.getMessage());
        }
        return defaultHasHardwareKeys;
    }

    public static boolean isAddisonDevice() {
        try {
            String device = Build.DEVICE;
            // Three device codes, case ignored; isAddisonOrAlbus uses the same list plus "albus".
            if ("addison".equalsIgnoreCase(device)
                    || "griffin".equalsIgnoreCase(device)
                    || "nash".equalsIgnoreCase(device)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTb570Device() {
        try {
            String device = Build.DEVICE;
            // Case-sensitive contains, so a device code holding the text in lower case does not
            // match.
            if (device.contains(TB570_DEVICE)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasVoiceTrigger() {
        try {
            // Depends on the static App.instance being set; any exception from the package lookup
            // gives false.
            return SystemStateUtil.isPackageInstalled(App.instance, "com.lenovo.levoice.trigger.mtk");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMotoBrand() {
        try {
            // Lowercases the brand first, so any capitalization matches; getRomType uses this for
            // "MOTO".
            return Build.BRAND.toLowerCase().contains("moto");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAddisonOrAlbus() {
        try {
            String device = Build.DEVICE;
            if ("addison".equalsIgnoreCase(device)
                    || "griffin".equalsIgnoreCase(device)
                    || "albus".equalsIgnoreCase(device)
                    || "nash".equalsIgnoreCase(device)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for all five type strings; false only in the fallback, which none of them reaches.
     */
    public static boolean isAnyRom() {
        if(getRomType().equals("ODYSSEY")){
            return true;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return true;
        }else if(getRomType().equals("MOTO")){
            return true;
        }else if(getRomType().equals("OPEN")){
            return true;
        }
        return false;
    }

    /**
     * True for "ZUI" and "PAD" only, at the cost of up to three getRomType calls.
     */
    public static boolean isZuiOrPadRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return true;
        }else if(getRomType().equals("PAD")){
            return true;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * False for each of the five types getRomType produces, so true comes only from the fallback.
     */
    public static boolean isOtherRom() {
        if(getRomType().equals("ODYSSEY")){
            return false;
        }else if(getRomType().equals("ZUI")){
            return false;
        }else if(getRomType().equals("PAD")){
            return false;
        }else if(getRomType().equals("MOTO")){
            return false;
        }else if(getRomType().equals("OPEN")){
            return false;
        }
        return true;
    }

    /**
     * Device codes: TB9707_DEVICE and K606_DEVICE are compared to Build.DEVICE without regard to
     * case, TB570_DEVICE as a case-sensitive substring, SMITH_DEVICE and SPROUT_DEVICE exactly.
     */
    private static final String TB9707_DEVICE = "TB-9707F";

    private static final String DEVICE_TYPE_PAD_WITH_SIM = "PAD_WITH_SIM";

    private static final String SPROUT_DEVICE = "sprout";
    private static final String SMITH_DEVICE = "smith";
    private static final String K606_DEVICE = "K606F";
    /**
     * Property keys for hasHotwordDisabled: SP_KEY_MOTO_AOV on the "albus" and "nash" devices,
     * SP_KEY_MOTO_DISABLE on all others.
     */
    private static final String SP_KEY_MOTO_AOV = "hw.aov.hotword_dsp_path";
    private static final String SP_KEY_MOTO_DISABLE = "hw.aov.disable_hotword";

    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String KEY_ZUI_VERSION = "ro.com.zui.version";
    private static final String HALO_DEVICE = "halo";
    private static final String TB570_DEVICE = "TB570";
    /**
     * Default for the in-band ring property; it never equals VALUE_IN_BAND_RING_TRUE, so an unset
     * property means false.
     */
    private static final String SP_KEY_IN_BAND_RING_DEFAULT = "0";
    private static final String VALUE_IN_BAND_RING_TRUE = "true";
    private static final String TAG = "OSBuild";

    /** The device folds (it has a hinge angle sensor). */
    public static boolean isFoldRom() {
        // Asks the package manager whether the feature is declared, so a device that does not
        // declare it reports false.
        return AppContext.get().getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }
}
