/*
 * Reads and writes device settings through the content resolver, covering screen brightness and
 * its mode, auto-rotation, the status-bar battery percent flag and location mode. It also drives
 * the audio manager and airplane mode, and launches settings screens. Methods without a Context
 * parameter use the application-wide context from AppContext, while the others use the one passed
 * in. Brightness writers first force manual mode, then clamp the value between deviceMinBrightness
 * and 255. That floor starts at 2 and is refreshed from the platform resource only when
 * isAlreadyMinBrightness runs, so calling it first makes later clamps use the device's real
 * minimum.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.lang.reflect.InvocationTargetException;

public class SystemSettingUtils {
	private static final String TAG = "SystemSettingUtils";
	/**
	 * Lower clamp for every brightness write; it is mutable, shared by all callers, and
	 * overwritten by isAlreadyMinBrightness whenever the platform resource yields a non-negative
	 * value.
	 */
	public static int deviceMinBrightness = 2;
	
	public static boolean isAirplaneModeOn() {
		// A missing setting defaults to 0 and reads as off; any non-zero value counts as on.
		return Settings.System.getInt(
				AppContext.getContext().getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static void setAirplaneMode(boolean flag)
			throws InvocationTargetException,IllegalAccessException {
		ConnectivityManager connectivitymanager = (ConnectivityManager) AppContext
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks up a setAirplaneMode(boolean) method on the connectivity manager's runtime class
		// and invokes it by reflection; invocation and access errors go to the caller instead of
		// being handled here.
		ReflectionUtils.invokeMethod(ReflectionUtils.getMethod(
				"setAirplaneMode",
				connectivitymanager.getClass(), new Class[] { Boolean.TYPE }),
				connectivitymanager, new Object[] { Boolean.valueOf(flag) });
	}
	
	public static void setRingerModeNormal(Context context) {
        AudioManager audiomanager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public static void setRingerModeSilent(Context context) {
        AudioManager audiomanager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void setRingerModeVibrate(Context context) {
        AudioManager audiomanager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

	public static int getBrightnessMode(){
		int mode = 0;
		try{
			mode = android.provider.Settings.System.getInt(AppContext.getContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
		}catch(Settings.SettingNotFoundException settingnotfoundexception){
			// An absent setting is logged and yields -1, which callers comparing against 0
			// (manual) treat as not manual.
			Log.e(TAG, settingnotfoundexception.getMessage());
			return -1;
		}
		return mode;
	}
	
	public static void setBrightnessMode(int mode){
		try{
			Settings.System.putInt(AppContext.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
			// Notifying on the mode URI lets observers of this setting see the change; a failure
			// in the write or the notify is only logged, so callers get no signal.
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
			AppContext.getContext().getContentResolver().notifyChange(uri, null);
		}catch(Exception e){
			Log.w(TAG, (new StringBuilder("setScreenMode erro: \u8bbe\u7f6e\u5f53\u524d\u5c4f\u5e55\u4eae\u5ea6\u5931\u8d25 ")).append(e.getMessage()).toString());
		}
	}
	
	public static int getStreamMaxVolume(AudioManager audiomanager, int streamType) {
	    // A null manager or a negative stream type gives -1 without querying, so callers can tell
	    // a rejected request from a real maximum.
	    if(audiomanager == null || streamType < 0)
	      return -1;
	    else
	      return audiomanager.getStreamMaxVolume(streamType);
	  }
	
	public static void setStreamVolume(AudioManager audiomanager, int streamType, int volume) {
	    if(audiomanager != null) {
	            // FLAG_SHOW_UI makes the system show its volume panel; a null manager makes the
	            // call do nothing.
	            audiomanager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);
	    }
	}
	
	public static void requestDeviceAdmin(Activity activity, ComponentName componentname)
    {
        Intent intent = AgentUtils.createActionIntent("android.app.action.ADD_DEVICE_ADMIN", -200);
        intent.putExtra("android.app.extra.DEVICE_ADMIN", componentname);
        intent.putExtra("android.app.extra.ADD_EXPLANATION", "\u4F7F\u7528\u793A\u4F8B\u52A9\u624B\u9501\u5C4F\u529F\u80FD");
        // The result comes back to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent, 1);
    }
	
	public static void openApplicationSettings(Context context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
	
	public static void openAppDetailsSettings(Context c, String packageName) {
        // The URI has scheme package and the package name as its scheme-specific part, which
        // selects the app whose details page opens.
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(packageUri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }
	
	public static void openStorageManager(Context c) {
        // startActivity throws ActivityNotFoundException when nothing handles this action, so
        // callers can check isStorageManagerAvailable first.
        Intent intent = new Intent("com.motorola.deviceguard.intent.action.STORAGE_MANAGE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
	
	public static boolean changeDeviceBrightness(boolean up, int change) {
        // A missing mode (-1) also triggers the switch, so the level written below takes effect as
        // a manual level.
        if (getBrightnessMode() != 0) { // change mode to manual.
            setBrightnessMode(0);
        }
        int currentBrightness = Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        int value;
        if (up)
            value = currentBrightness + change;
        else {
            // on MOTO ROMs, step down by the square root once near the bottom.
            if (currentBrightness <= change && RomUtils.getRomType().equalsIgnoreCase("MOTO")
                    && change != 255)
                change = (int) Math.sqrt(currentBrightness);
            // Example: current 9, change 10 and a matching ROM type give change = sqrt(9) = 3, so
            // value is 6; without the match, value is -1 and is raised to deviceMinBrightness. A
            // change of 255 skips the square-root step.
            value = currentBrightness - change;
        }
        // Example: current 250 raised by 10 gives 260, which is clamped to 255.
        if (value > 255) {
            value = 255;
        } else if (value < deviceMinBrightness) {
            value = deviceMinBrightness;
        }
        Log.i(TAG, "changeDeviceBrightness value: " + value);
        Settings.System.putInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);

        // The result is true on every path, so it carries no information.
        return true;
    }
	
	public static void setBrightness(int brightness) {
        if (getBrightnessMode() != 0) { // change mode to manual.
            setBrightnessMode(0);
        }
        // Same clamp as changeDeviceBrightness but with an absolute target: 300 becomes 255, and 0
        // becomes deviceMinBrightness.
        int value = brightness;
        if (brightness > 255) {
            value = 255;
        } else if (brightness < deviceMinBrightness) {
            value = deviceMinBrightness;
        }
        Settings.System.putInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
    }
	   
	public static void disableAutoBrightness(Context c) {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
	
	public static void disableAutoRotation(Context c) {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }
	
	public static int getCurrentBrightness() {
        // 50 is returned only if the read throws; an unset setting returns the default 0 instead.
        int screenBrightness = 50;
        try {
            screenBrightness = Settings.System.getInt(
                    AppContext.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0);
        } catch (Exception localException) {
            Log.d(TAG, "currentBrightNess: e : " + localException.getMessage());
        }
        return screenBrightness;
    }
	
	//hide the battery percent in the status bar.
    public static void hideBatteryPercent(Context c) {
        // 0 hides the percentage and 1 shows it; getBatteryPercentSetting reads the same key and
        // returns -1 when it was never written.
        int status = 0;
        Settings.System.putInt(c.getContentResolver(),
            "status_bar_show_battery_percent", status);
    }
	
	public static int getBatteryPercentSetting(Context c) {
        try {
            return Settings.System.getInt(c.getContentResolver(),
                    "status_bar_show_battery_percent");
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }
	
    //show the percentage of residual power value in the status bar.
    public static void showBatteryPercent(Context c) {
        int status = 1;
        Settings.System.putInt(c.getContentResolver(),
            "status_bar_show_battery_percent", status);
    }
	
	public static String findPackageByLabel(Context context, String root)
    {
        PackageManager pm = context.getPackageManager();
        Intent localIntent = new Intent("android.intent.action.MAIN", null);
        localIntent.addCategory("android.intent.category.LAUNCHER");
        // Scans launcher activities in the order the package manager returns them and answers with
        // the first label match, ignoring case.
        for (ResolveInfo resolveinfo : pm.queryIntentActivities(localIntent, 0)) {
            // All whitespace is removed from the label but not from root, so a label of My App
            // matches a root of myapp.
            String val = resolveinfo.loadLabel(pm).toString()
                .replaceAll("\\s*", "");
            // Checked first with dots also stripped, then as is: the label Dr. Web becomes Dr.Web,
            // which matches a root of either DrWeb or Dr.Web.
            if (val.replaceAll("\\.", "").equalsIgnoreCase(root)) {
                return resolveinfo.activityInfo.packageName;
            }
            if (val.equalsIgnoreCase(root)) {
                return resolveinfo.activityInfo.packageName;
            }
        }
        // An empty string, not null, means no launcher label matched.
        return "";
    }
	
	public static int getBrightness() {
        return Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }
	
	public static void adjustStreamVolume(boolean raise, AudioManager audiomanager, int streamType) {
        if (audiomanager != null) {
            // Each call moves the stream one step in the chosen direction and shows the volume
            // panel; a null manager does nothing.
            if (raise)
                audiomanager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            else
                audiomanager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
        }
    }
	
	public static boolean isMaxBrightness() {
        // 255 is the top of the SCREEN_BRIGHTNESS range; an unset value reads as 0, so it never
        // counts as maximum.
        return 255 == Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }
	
	public static boolean isStreamVolumeMax(AudioManager audiomanager, int streamType) {
        // A null manager gives false without querying either volume.
        return audiomanager != null
                && audiomanager.getStreamMaxVolume(streamType) == audiomanager
                        .getStreamVolume(streamType);
    }
	
	public static boolean isAlreadyMinBrightness() {
        try {
            // getIdentifier returns 0 when the resource is absent, and getInteger then throws; the
            // catch logs this and keeps the previous floor.
            int minBrightnessId = AppContext
                    .getContext()
                    .getResources()
                    .getIdentifier(
                            "config_screenBrightnessSettingMinimum",
                            "integer",
                            "android");
            int minbrightness = AppContext.getContext()
                    .getResources()
                    .getInteger(minBrightnessId);
            // Only non-negative values replace the floor, so later clamps in
            // changeDeviceBrightness and setBrightness use the device value.
            if(minbrightness > -1){
            	deviceMinBrightness = minbrightness;
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "isAlreadyMinBrighness: error " + e.getMessage());
        }
        int brightness = Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        Log.d(TAG, "isAlreadyMinBrighness:  deviceMin = " + deviceMinBrightness + ", current = "
                + brightness);
        // At or below the floor counts as minimum: with a floor of 10, a current level of 10 or 4
        // both give true.
        return deviceMinBrightness >= brightness;
    }
	
    public static int getDeviceMinBrightness(){
        return deviceMinBrightness;
    }
    
	public static boolean isStreamMuted(AudioManager audiomanager, int streamType) {
        // A volume of zero or below counts as muted; the manager is dereferenced without a check,
        // so it must not be null.
        return audiomanager.getStreamVolume(streamType) <= 0;
    }
	
	public static boolean isAutoBrightnessEnabled(Context m) {
        // -1 matches neither brightness mode, so a missing setting reports false.
        int autoBright = -1;
        try {
            autoBright = Settings.System.getInt(
                    m.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return autoBright == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }
	
	 public static boolean isLocationEnabled(Context m) {
	        boolean status = false;
	        try {
	            // Any mode other than LOCATION_MODE_OFF counts as enabled; a missing setting
	            // leaves false.
	            status = Settings.Secure.getInt(
	                    m.getContentResolver(),
	                    Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
	        } catch (Settings.SettingNotFoundException e) {

	        }
	        return status;
	    }
	 
	public static boolean isStorageManagerAvailable(Context c) {
        boolean status = true;
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission, the action is not probed
        // at all.
        boolean hasPermission = (ContextCompat.checkSelfPermission(c,
                "com.motorola.deviceguard.permission.LAUNCH_STORAGE_MANAGER") == 0);
        if (!hasPermission) { // no permission to launch the storage manager.
            status = false;
        } else {
            status = SystemStateUtil.isIntentActionResolvable(c,
                    "com.motorola.deviceguard.intent.action.STORAGE_MANAGE");
        }
        return status;
    }
    
    public static boolean isAutoRotationEnabled(Context m) {
        boolean status = false;
        try {
            // Only the value 1 counts as enabled; a missing setting leaves false.
            status = Settings.System.getInt(
                    m.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {

        }
        return status;
    }
    
    public static void enableAutoBrightness(Context c) {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
    
    public static void enableAutoRotation(Context c) {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
    }
    
    public static void registerLocaleReceiver(Context c){
    	IntentFilter localeReceiver = new IntentFilter();
    	localeReceiver.addAction("android.intent.action.LOCALE_CHANGED");
    	// Each call registers the receiver from LocaleReceiverFactory for locale-change broadcasts
    	// on the given context.
    	c.registerReceiver(LocaleReceiverFactory.getReceiver(), localeReceiver);
    }
}
