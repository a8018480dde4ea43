/*
 * Static helpers that read and change device state for the assistant: keyguard, Wi-Fi, hotspot,
 * mobile data, Bluetooth, calls, display, orientation and installed packages, plus a few
 * background network uploads. Many hidden platform APIs are reached by reflection, and most of
 * those calls catch their own exceptions and fall back to a fixed value such as false, -1, "" or
 * null. From Q, Wi-Fi toggling goes through AgentOperationUtils callbacks, and so do the
 * foreground-app queries; those callbacks write into one-element arrays that become the return
 * value. Static fields carry state between calls: lastDisplayId is written by prepare and
 * isMultiWindowOnSecondaryDisplay and read by isUnderExtendPcMode, wifiManager must be set before
 * setWifiApEnabledReflect runs, and registeredReceivers collects receivers until
 * unregisterAllReceivers drains it.
 */
package com.lenovo.menu_assistant.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputDevice;
import android.view.Surface;
import android.view.WindowManager;

import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.speech.net.LasfClient;
import com.lenovo.lasf.speech.net.PostParam;
import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.HttpConnectUtil;
import com.lenovo.lasf.util.LasfContactsExpand;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.SPUtil;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.motorola.android.provider.MotorolaSettings;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import motorola.core_services.cli.CLIManager;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppExecutors;
import unnamed.DensityUtil;
import unnamed.AgentUtils;
import unnamed.RomUtils;
import unnamed.FeatureSwitch;
import androidx.core.content.ContextCompat;
import com.android.dx.stock.ProxyBuilder;
import unnamed.AppContext;
import unnamed.PrefsUtil;
import unnamed.AnalyticsReporter;
import unnamed.SettingsKeys;
import unnamed.FloatWindowManager;

public class SystemStateUtil {
    /**
     * Filled by trackReceiver and emptied by unregisterAllReceivers. Because it is a HashSet,
     * adding the same receiver twice keeps one entry, so it is unregistered once.
     */
    public static Set<BroadcastReceiver> registeredReceivers = new HashSet<>();
    /**
     * Created on first use by toggleFeatureSwitch or isFeatureSwitchOn with the context that first
     * caller passes, then shared by both.
     */
    public static FeatureSwitch featureSwitch;
    /**
     * Read by isHandFreeEnabled: with the hands-free setting "2", hands-free applies only while
     * this is true.
     */
    public static boolean wokeUpByVoice = false;
    /**
     * Assigned by setWifiApSwitch on releases before O and read by setWifiApEnabledReflect, which
     * needs it set first.
     */
    public static WifiManager wifiManager;
    /**
     * Starts at the default display. prepare and isMultiWindowOnSecondaryDisplay overwrite it, and
     * isUnderExtendPcMode treats any id above 0 as a secondary display.
     */
    public static int lastDisplayId = Display.DEFAULT_DISPLAY;

    /**
     * Reports restricted input mode whether or not the lock is secure; a missing KeyguardManager
     * counts as unlocked.
     */
    public static boolean isKeyguardRestricted(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        Log.d("OSUtil", "keyguardManager is empty: ");
        return false;
    }

    /**
     * From O, hotspot toggling goes through the reflective tethering calls, which report nothing
     * back, so this branch returns false in every case. Before O the result comes from the
     * reflective setWifiApEnabled.
     */
    public static boolean setWifiApSwitch(Context context, Boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (status) {
                startTetheringReflective(context);
                return false;
            }
            stopTetheringReflective(context);
            return false;
        }
        // Must run before setWifiApEnabledReflect, which reads this static field rather than
        // taking a manager argument.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return setWifiApEnabledReflect(status.booleanValue());
    }

    /**
     * Matches activities for a bare intent carrying only the action, under query flag 65536; one
     * match is enough for true.
     */
    public static boolean isIntentActionResolvable(Context context, String action) {
        return context.getPackageManager().queryIntentActivities(new Intent(action), 65536).size() > 0;
    }

    public static int MODE_NONE = 0;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    /**
     * Writes the key that isFirstTimeToday reads, so the next check compares against this launch
     * time.
     */
    public static void recordLatestLaunch(Context context, long currentTime) {
        PrefsUtil.putLong(context, "com.lenovo.sp.latest.launch", currentTime);
    }

    /**
     * Needs the agent package installed with versionCode above 98. isAgentCompatible uses the
     * looser bound 50, so version 60 passes that check but fails this one.
     */
    public static boolean isAgentUpToDate(Context context) {
        return isPackageInstalled(context, "com.lenovo.levoice_agent") && getAgentVersionCode(context) > 98;
    }

    /**
     * Precondition: the static wifiManager must already be set. If it is null and status is true,
     * the next line fails outside the try and the exception reaches the caller; if status is
     * false, the failure is caught and false is returned.
     */
    public static boolean setWifiApEnabledReflect(boolean status) {
        if (status) {
            // Wi-Fi is switched off before the access point is enabled; disabling the access point
            // leaves Wi-Fi as it is.
            wifiManager.setWifiEnabled(false);
        }
        try {
            // A null configuration starts the access point with the name and key saved in the system settings.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
            // Returns the hidden method's Boolean result. Any reflection failure, including a
            // missing method, lands in the catch and gives false.
            return (Boolean) method.invoke(wifiManager, null, status);
        } catch (Exception e) {
            Log.d("OSUtil", "setWifiApEnabled: " + e.getMessage());
            return false;
        }
    }

    /**
     * Has the same shape as isAgentUpToDate. getAgentVersionCode gives -1 when the package is
     * absent, which fails both checks.
     */
    public static boolean isAgentCompatible(Context context) {
        return isPackageInstalled(context, "com.lenovo.levoice_agent") && getAgentVersionCode(context) > 50;
    }

    /**
     * Maps the saved SIM choice to a slot: "SIMCARD_1" gives 0, "SIMCARD_2" gives 1 and
     * "SIMCARD_NO" gives -1 (no forced slot); any other value keeps 0.
     */
    public static void dialWithDefaultSim(String number) {
        Log.d("OSUtil", "startCall: " + number);
        int simIndex = 0;
        String simSel = Settings.getSimCardSel().toString();
        if (simSel.equals("SIMCARD_1")) {
            simIndex = 0;
        } else if (simSel.equals("SIMCARD_2")) {
            simIndex = 1;
        } else if (simSel.equals("SIMCARD_NO")) {
            simIndex = -1;
        }
        dialOnSim(number, simIndex);
    }

    /**
     * The setting holds a component string of the form "package/class". Only the part before the
     * first slash is compared with the fixed package name, and an empty or missing setting gives
     * null and so false.
     */
    public static boolean isBaiduImeDefault(Context context) {
        String defineIme = android.provider.Settings.Secure.getString(context.getContentResolver(), "default_input_method");
        String defaultImeSplit = !TextUtils.isEmpty(defineIme) ? defineIme.split("/")[0] : null;
        return "com.baidu.input".equals(defaultImeSplit);
    }

    /**
     * Passes -1 as the sub id, so placeCall never adds its sub_history extra on this path.
     */
    public static void dialOnSim(String number, int slot) {
        placeCall(number, slot, -1);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Does nothing for a null or empty number. The intent carries FLAG_ACTIVITY_NEW_TASK because
     * it is started from the application context rather than from an activity.
     */
    public static void placeCall(final String phoneNum, int simId, int SubId) {
        if (phoneNum != null && !"".equals(phoneNum)) {
            final AudioManager audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(0);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_CALL);
            // Slot extras are added only for a concrete slot; -1 leaves the choice of SIM to the
            // phone app.
            if (simId != -1) {
                intent.putExtra("com.android.phone.force.slot", true);
                intent.putExtra("com.android.phone.extra.slot", simId);
                if (SubId != -1) {
                    intent.putExtra("sub_history", simId);
                }
            }
            intent.setData(Uri.parse("tel:" + phoneNum));
            // For an emergency number on devices that pass the brand check, the action becomes
            // ACTION_DIAL, so the dialer opens with the number instead of calling at once.
            if (PhoneNumberUtils.isEmergencyNumber(phoneNum) && RomUtils.isMotoBrand()) {
                intent.setAction(Intent.ACTION_DIAL);
            }
            AppContext.get().startActivity(intent);
            // With the "Game_mode" preference on, the recognition window is removed once the call
            // intent has been started.
            if (PrefsUtil.getBoolean(AppContext.get(), "Game_mode", false)) {
                FloatWindowManager.removeRecognitionWindow(AppContext.get());
            }
            Log.d("OSUtil", "start to call");
            // When hands-free is enabled, a check runs on the main looper 500 ms after the call
            // intent is started. It sends the speaker broadcast only when BlueUtil reports no
            // Bluetooth and no headset is connected; errors in that check are logged and dropped.
            if (isHandFreeEnabled()) {
                final Context appContext = AppContext.get();
                new Handler(appContext.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("OSUtil", "isOpenHandFree() : " + SystemStateUtil.isHandFreeActive());
                            boolean isConnectHeadSet = SystemStateUtil.isHeadsetOrBluetoothConnected(appContext, audioManager);
                            Log.d("OSUtil", "connectHeadSet: " + isConnectHeadSet);
                            if (!BlueUtil.isBluetoothAvaliable() && !isConnectHeadSet) {
                                Intent action = AgentUtils.createActionIntent("com.motorola.audiomonitor.AOV_CALL", -200);
                                action.putExtra("SPEAKER_STATE", true);
                                appContext.sendBroadcast(action);
                                Log.d("OSUtil", "Turned on speakerphone");
                            }
                        } catch (Exception e) {
                            Log.w("OSUtil", "catched:" + e.getMessage());
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns false for a null context or a device that fails the brand check. Where CLIManager
     * reports support, the result is simply whether the lid is closed (lid_state 0).
     */
    public static boolean isPadDisplay(Context context) {
        boolean isPad = false;
        if (context == null || !RomUtils.isMotoBrand()) {
            return false;
        }
        try {
            if (CLIManager.isCLISupported()) {
                return isLidClosed(context);
            }
            // Otherwise the default display must have id 1 and the size class must be small; a
            // normal size class also counts on the device that RomUtils.isXt2551Device matches.
            // Example: display 1 with a normal size on that device gives true, while display 0
            // gives false whatever the size.
            boolean isMotoPad = false;
            if (1 == ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId()) {
                isMotoPad = true;
            }
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isScreenSmall = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
            if (isMotoPad && (RomUtils.isXt2551Device() && screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
                isScreenSmall = true;
            }
            if (isScreenSmall && isMotoPad) {
                isPad = true;
            }
            return isPad;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the hidden ConnectivityManager.startTethering(int, boolean, callback) by reflection.
     * Nothing is returned, and failures are only logged.
     */
    public static void startTetheringReflective(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Points dexmaker's cache at the app cache directory, where ProxyBuilder writes the
            // generated callback class.
            System.setProperty("dexmaker.dexcache", AppContext.get().getCacheDir().getPath());
            Class<?> clazzCallback = Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
            Method method = connectivityManager.getClass().getDeclaredMethod("startTethering", int.class, boolean.class, clazzCallback);
            // Answers every callback method with null, so success and failure callbacks are both
            // ignored.
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return null;
                }
            };
            // Callback instance generated at runtime, since the callback class is hidden
            Object proxy = ProxyBuilder.forClass(clazzCallback).handler(invocationHandler).build();
            // Passes tethering type 0, false and the generated callback, matching the looked-up
            // signature (int, boolean, callback).
            method.invoke(connectivityManager, new Object[]{Integer.valueOf(0), false, proxy});
        } catch (Exception e) {
            Log.e("OSUtil", "打开热点失败" + e.getMessage());
        }
    }

    /**
     * Reads the global lid_state setting through the imported vendor settings class, with -1 when
     * the setting is absent. isLidClosed treats 0 as closed.
     */
    public static int getLidState(Context context) {
        int state = MotorolaSettings.Global.getInt(context.getApplicationContext().getContentResolver(), "lid_state", -1);
        Log.i("OSUtil", "isCLIState  LID_STATE   ==  " + state);
        return state;
    }

    /**
     * Reflective counterpart of startTetheringReflective using type 0; errors are logged only.
     */
    public static void stopTetheringReflective(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            connectivityManager.getClass().getDeclaredMethod("stopTethering", Integer.TYPE).invoke(connectivityManager, new Object[]{0});
        } catch (Exception e) {
            Log.e("OSUtil", "关闭热点失败" + e.getMessage());
        }
    }

    /**
     * Reads the property through getSystemProperty with the string "null" as the default. Only a
     * value equal to "true", ignoring case, gives true; every other value and any error give
     * false.
     */
    public static boolean isPrivacySetupDone(Context context) {
        try {
            String setupPrivacey = getSystemProperty("persist.sys.lenovo_setup_privacy", "null");
            android.util.Log.i("OSUtil", " get setup_privacy is:" + setupPrivacey);
            if (setupPrivacey != null && setupPrivacey.equalsIgnoreCase("true")) {
                return true;
            }
            if (setupPrivacey != null) {
                setupPrivacey.equalsIgnoreCase("null");
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Flips the shared FeatureSwitch, creating it from this context first if no caller has done so
     * yet.
     */
    public static void toggleFeatureSwitch(Context context) {
        if (featureSwitch == null) {
            featureSwitch = new FeatureSwitch(context);
        }
        FeatureSwitch current = featureSwitch;
        current.setOn(!current.isOn());
    }

    /**
     * Tests the prefix of Locale.toString(), so "zh_CN" and forms such as "zh_CN_#Hans" pass,
     * while "zh_TW" and a plain "zh" do not.
     */
    public static boolean isChineseLocale() {
        return Locale.getDefault().toString().startsWith("zh_CN");
    }

    /**
     * Acts only when the keyguard is showing and is not secure; a secure lock is left in place.
     */
    public static void dismissKeyguard(Context context) {
        try {
            Log.i("OSUtil", "unlockScreen: ");
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager != null && !mKeyguardManager.isKeyguardSecure() && mKeyguardManager.inKeyguardRestrictedInputMode()) {
                // From O the context is cast to Activity for requestDismissKeyguard. A
                // non-activity context throws ClassCastException, which the outer catch logs. The
                // callbacks only log and defer to the superclass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.i("OSUtil", "requestDismissKeyguard: ");
                    mKeyguardManager.requestDismissKeyguard((Activity) context, new KeyguardManager.KeyguardDismissCallback() {

                        public void onDismissCancelled() {
                            Log.d("OSUtil", "onDismissCancelled: ");
                            super.onDismissCancelled();
                        }

                        public void onDismissError() {
                            Log.d("OSUtil", "onDismissError: ");
                            super.onDismissError();
                        }

                        public void onDismissSucceeded() {
                            Log.d("OSUtil", "onDismissSucceeded: ");
                            super.onDismissSucceeded();
                        }
                    });
                    return;
                }
                // Older releases disable the keyguard through a named KeyguardLock and record an
                // analytics event. The O branch returns before that event, so it is only recorded
                // here.
                mKeyguardManager.newKeyguardLock("LeVoice").disableKeyguard();
                Log.d("OSUtil", "disable Keyguard: ");
                AnalyticsReporter.trackEventWithValue("float_window", "unlock_screen", "", 0);
            }
        } catch (Exception e) {
            Log.e("OSUtil", "unlockScreen error: " + e.getMessage());
        }
    }

    /**
     * A null audioManager is fetched from the context. A wired headset gives true; otherwise true
     * needs the default Bluetooth adapter to report profile 1 in connection state 2. Exceptions
     * give false.
     */
    public static boolean isHeadSetConnected(Context context, AudioManager audioManager) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                return true;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!(adapter == null || adapter.getProfileConnectionState(1) != 2)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("OSUtil", "isConnectHeadSet: " + e.getMessage());
        }
        return false;
    }

    /**
     * An empty music source is only logged. Otherwise uploadMusicSource runs on a new named
     * thread, so the caller never waits on the network.
     */
    public static void uploadMusicSourceInBackground() {
        try {
            final String musicSource = Settings.getMusicSource();
            if (!StringUtil.isEmpty(musicSource)) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        SystemStateUtil.uploadMusicSource(musicSource);
                    }
                }, "upload music source").start();
            } else {
                Log.d("OSUtil", "Music Source is empty: ");
            }
        } catch (Exception e) {
            Log.w("OSUtil", "warning: " + e.getMessage());
        }
    }

    /**
     * Compares local calendar days: both instants are shifted by the zone offset in force at
     * lastTime and divided by 86,400,000 ms. Example with offset 28,800,000 (UTC+8): lastTime 0
     * gives day 0, and current 1,700,000,000,000 gives day 19,676, so the result is true. With
     * nothing stored, lastTime is 0, so any time after the first local day gives true.
     */
    public static boolean isFirstTimeToday(Context context, long currentTime) {
        long lastTime = PrefsUtil.getLong(context, "com.lenovo.sp.latest.launch", 0L);
        Log.d("OSUtil", "isFirstTimeToday(): last[" + lastTime + "], current[" + currentTime + "]");
        int offset = TimeZone.getDefault().getOffset(lastTime);
        long lastDay = (((long) offset) + lastTime) / 86400000;
        return lastDay != (currentTime + ((long) offset)) / 86400000;
    }

    /**
     * Creates featureSwitch lazily just as toggleFeatureSwitch does, so whichever of the two runs
     * first fixes the context it holds.
     */
    public static boolean isFeatureSwitchOn(Context context) {
        if (featureSwitch == null) {
            featureSwitch = new FeatureSwitch(context);
        }
        return featureSwitch.isOn();
    }

    /**
     * Scans at most 20 running services and returns true when any has the trigger service class
     * name, compared ignoring case.
     */
    public static boolean isInAppServiceRunning() {
        ActivityManager activityManager = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(20);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                Log.d("OSUtil", "isInAppServiceAlive: " + serviceList.get(i).service.getClassName());
                if ("com.lenovo.levoice.trigger.InAppTriggerService".equalsIgnoreCase(serviceList.get(i).service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLidClosed(Context context) {
        return getLidState(context) == 0;
    }

    /**
     * Stricter than isKeyguardRestricted: the lock must be secure and input must be restricted. A
     * null context or manager gives false.
     */
    public static boolean isKeyguardSecureAndLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure() && keyguardManager.inKeyguardRestrictedInputMode();
        }
        Log.d("OSUtil", "keyguardManager is empty: ");
        return false;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled("gps");
    }

    /**
     * Calls the reflective TelephonyManager.getDataEnabled(). When the call fails the method
     * returns true, so callers see data as enabled on error.
     */
    public static boolean isMobileDataEnabled(Context context) {
        Log.d("OSUtil", "isMobileDataOpen: ");
        boolean isEnabled;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isEnabled = (Boolean) telManager.getClass().getMethod("getDataEnabled").invoke(telManager);
        } catch (Exception e) {
            Log.e("OSUtil", "查看MobileData状态异常..");
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Side effect: overwrites lastDisplayId with this context's default display id, which
     * isUnderExtendPcMode reads later. Multi-window mode needs the context to be an Activity; any
     * other context is caught and counts as not in multi-window.
     */
    public static boolean isMultiWindowOnSecondaryDisplay(Context context) {
        if (context == null) {
            Log.d("OSUtil", "null context");
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lastDisplayId = wm.getDefaultDisplay().getDisplayId();
        boolean inMultiWindowMode;
        try {
            inMultiWindowMode = ((Activity) context).isInMultiWindowMode();
        } catch (Exception e) {
            e.printStackTrace();
            inMultiWindowMode = false;
        }
        Log.d("OSUtil", "display id: " + lastDisplayId + " , isInMultiWindowMode: " + inMultiWindowMode);
        // True only for a display id above 1 on a device that passes the brand check, with the
        // activity in multi-window mode; display 1 does not qualify.
        return wm.getDefaultDisplay().getDisplayId() > 1 && RomUtils.isMotoBrand() && inMultiWindowMode;
    }

    /**
     * False when there is no UserManager or the current user's serial number is 0.
     */
    public static boolean isUserSerialValid(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return (userManager == null || userManager.getSerialNumberForUser(android.os.Process.myUserHandle()) == 0) ? false : true;
    }

    /**
     * First decides whether either network is connected, with infoWifi taken from type 1 and
     * infoMobile from type 0. A row from the security provider can then turn that result to false.
     * With no cursor or an empty cursor, the connection result stands alone.
     */
    public static final boolean isInternetPermitted() {
        boolean networkAvaliable;
        int wifiPermitted;
        int mobilePermitted;
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo infoWifi = cm.getNetworkInfo(1);
        NetworkInfo infoMobile = cm.getNetworkInfo(0);
        if ((infoWifi == null || !infoWifi.isConnected()) && (infoMobile == null || !infoMobile.isConnected())) {
            networkAvaliable = false;
        } else {
            networkAvaliable = true;
        }
        Uri uri = Uri.parse("content://com.android.security.provider.ContentProvider/InternetPerm");
        Cursor cursor = null;
        boolean networkPermitted = false;
        try {
            cursor = AppContext.get().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                networkPermitted = networkAvaliable;
            } else {
                // Column 0 is read into wifiPermitted and column 1 into mobilePermitted. A 0 in
                // column 1 clears the result while infoWifi is connected, and a 0 in column 0
                // clears it while infoMobile is connected.
                wifiPermitted = cursor.getInt(0);
                mobilePermitted = cursor.getInt(1);
                networkPermitted = networkAvaliable;
                if (mobilePermitted == 0 && infoWifi != null && infoWifi.isConnected()) {
                    networkPermitted = false;
                }
                if (wifiPermitted == 0 && infoMobile != null && infoMobile.isConnected()) {
                    networkPermitted = false;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return networkAvaliable;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        if (cursor != null) {
            cursor.close();
        }
        return networkPermitted;
    }

    /**
     * Looks only at the active network; no manager or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        NetworkInfo networkInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(connectivityManager == null || (networkInfo = connectivityManager.getActiveNetworkInfo()) == null)) {
            isConnected = networkInfo.isConnected();
        }
        return isConnected;
    }

    /**
     * From P, the check asks whether access is granted to this package's listener service
     * component. Earlier releases search the secure setting string for the package name as a
     * substring, so any listed entry containing it counts.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        boolean isEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                isEnabled = manager.isNotificationListenerAccessGranted(new ComponentName(packageName, "com.lenovo.menu_assistant.talktome.listener.NotificationCollectorService"));
            }
        } else {
            String notificationListeners = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            Log.d("OSUtil", "isNotificationListenerEnable: " + notificationListeners);
            if (notificationListeners != null) {
                isEnabled = notificationListeners.contains(packageName);
            }
        }
        return isEnabled;
    }

    /**
     * Passing a null receiver returns the sticky battery broadcast without leaving a receiver
     * registered. Status 2 or 5 counts as charging; a null intent throws inside the try and gives
     * false.
     */
    public static boolean isCharging(Context context) {
        try {
            Log.d("OSUtil", " isCharging : ");
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra("status", -1);
            Log.d("OSUtil", "is On Charge: " + status);
            boolean isCharging = status == 2 || status == 5;
            intent.getIntExtra("plugged", -1);
            return isCharging;
        } catch (Exception e) {
            Log.w("OSUtil", " isOnCharge erro: " + e.getMessage());
            return false;
        }
    }

    /**
     * After trimming, setting "0" enables hands-free always and "2" enables it only when
     * wokeUpByVoice is true; any other value gives false.
     */
    public static boolean isHandFreeEnabled() {
        String flagHandFree = Settings.getHandFreeSel().trim();
        Log.d("OSUtil", "flag_handfree : " + flagHandFree);
        Log.d("OSUtil", "isWakeUpByVoice : " + wokeUpByVoice);
        if ("0".equals(flagHandFree)) {
            return true;
        }
        return "2".equals(flagHandFree) && wokeUpByVoice;
    }

    /**
     * Looks up the package with no flags. A NameNotFoundException is logged and the result is
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OSUtil", "isPkgInstalled error, Name Not Found. " + e.getMessage());
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Compares the pixel sizes of the default display through the application context. Equal sides
     * count as not portrait, and any error also gives false.
     */
    public static boolean isPortraitScreen() {
        boolean isPortrait = false;
        try {
            WindowManager wm = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                isPortrait = dm.heightPixels > dm.widthPixels;
            }
        } catch (Exception e) {
            Log.e("OSUtil", "isPortrait error: " + e.getMessage());
        }
        return isPortrait;
    }

    /**
     * On the ROM type named in the check, a pad display reports portrait without looking at the
     * configuration. Otherwise the configuration orientation decides, read from the given context
     * or from the application context when that is null.
     */
    public static boolean isPortraitOrientation(Context context) {
        boolean isPortrait = false;
        try {
            boolean supportCLI = RomUtils.getRomType().equals("ODYSSEY") && isPadDisplay(context);
            if (supportCLI) {
                return true;
            }
            Context mContext = context != null ? context : AppContext.get();
            if (Configuration.ORIENTATION_PORTRAIT == mContext.getResources().getConfiguration().orientation) {
                isPortrait = true;
            }
        } catch (Exception e) {
            Log.e("OSUtil", "isPortrait2 error: " + e.getMessage());
            isPortrait = false;
        }
        return isPortrait;
    }

    /**
     * Thin alias of readStreamAsString; despite the parameter name, the limit counts decoded
     * characters, not bytes.
     */
    public static String readStream(InputStream is, int byteLen) throws IOException, UnsupportedEncodingException {
        return readStreamAsString(is, byteLen);
    }

    /**
     * 90 or 270 degrees means landscape; 0, 180 and any error mean portrait. Because
     * getScreenRotation returns 0 in pad PC mode, that mode always reads as portrait here.
     */
    public static boolean isPortraitByRotation(Context context) {
        try {
            int rotation = getScreenRotation(context);
            if (rotation == 90 || rotation == 270) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("OSUtil", "isPortraitByRotation error: " + e.getMessage());
            return true;
        }
    }

    /**
     * Delegates to isHandFreeEnabled, so both read the same setting and the same wokeUpByVoice
     * flag.
     */
    public static boolean isHandFreeActive() {
        return isHandFreeEnabled();
    }

    /**
     * Calls the hidden ApplicationInfo.isPrivilegedApp() for this package by reflection; false on
     * any failure.
     */
    public static boolean isPrivilegedApp(Context context) {
        boolean isPriv = false;
        try {
            ApplicationInfo mInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            Method method = mInfo.getClass().getMethod("isPrivilegedApp", new Class[0]);
            isPriv = ((Boolean) method.invoke(mInfo, new Object[0])).booleanValue();
            return isPriv;
        } catch (Exception e) {
            Log.d("OSUtil", " isPrivApp e : " + e.getMessage());
            return isPriv;
        }
    }

    /**
     * Alias of isHeadSetConnected, where Bluetooth counts through the profile state check.
     */
    public static boolean isHeadsetOrBluetoothConnected(Context context, AudioManager audioManager) {
        return isHeadSetConnected(context, audioManager);
    }

    /**
     * Uses the same restricted-input test as isKeyguardRestricted, but takes the manager from the
     * application context and logs the answer.
     */
    public static final boolean isScreenLocked() {
        boolean isScreenLocked = ((KeyguardManager) AppContext.get().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        Log.d("OSUtil", "isScreenLocked : " + isScreenLocked);
        return isScreenLocked;
    }

    /**
     * Runs reportDomain on the shared network executor, passing action as the domain id and the
     * uid from LasfContactsExpand; exceptions there are logged.
     */
    public static void reportDomainAsync(final String query, final String answer, final String action) {
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemStateUtil.reportDomain(action, String.valueOf(LasfContactsExpand.getUidOrSyncUid()), query);
                } catch (Exception e) {
                    Log.e("OSUtil", "domain exception.");
                }
            }
        });
    }

    /**
     * Tests the camera flash system feature and logs the result.
     */
    public static boolean hasFlashlight(Context context) {
        boolean hasCamera = context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
        Log.i("OSUtil", "isSupportFlashligth: " + hasCamera);
        return hasCamera;
    }

    /**
     * Synchronized on the class, as unregisterAllReceivers is, so adding a receiver and draining
     * the set do not interleave.
     */
    public static synchronized void trackReceiver(BroadcastReceiver receiver) {
        registeredReceivers.add(receiver);
    }

    /**
     * True only when the system setting equals 1; a missing setting reads as 0.
     */
    public static boolean isSchoolMode(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(), "tian_jiao_school_mode", 0) == 1;
    }

    /**
     * Unregisters each receiver from the application context. A failure, such as a receiver that
     * is no longer registered, is logged and the loop goes on. The set is cleared afterwards, so a
     * second call does nothing.
     */
    public static synchronized void unregisterAllReceivers() {
        Iterator<BroadcastReceiver> it = registeredReceivers.iterator();
        while (it.hasNext()) {
            try {
                AppContext.get().unregisterReceiver(it.next());
            } catch (Exception e) {
                Log.w("OSUtil", e.getMessage());
            }
        }
        registeredReceivers.clear();
    }

    /**
     * Called first in a screen's onCreate: records the display the screen opens on into
     * lastDisplayId, which isUnderExtendPcMode reads.
     */
    public static void prepare(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // A missing WindowManager leaves the previous lastDisplayId in place.
        if (wm != null) {
            lastDisplayId = wm.getDefaultDisplay().getDisplayId();
        }
    }

    /**
     * Wired-earphone button wake-up: offered on Moto-like ROMs (the settings screen shows the
     * switch only there) and switched on in the settings.
     */
    public static boolean isLineControlSupported(Context context) {
        return RomUtils.isMotoLike() && Settings.isEnableLineControlEarphone();
    }

    /**
     * True only when the extend-PC setting is 1 and lastDisplayId is above 0. lastDisplayId holds
     * whatever prepare or isMultiWindowOnSecondaryDisplay last wrote and stays at the default
     * display until one of them runs.
     */
    public static boolean isUnderExtendPcMode() {
        boolean underExtendPcMode = false;
        try {
            int value = android.provider.Settings.System.getInt(AppContext.get().getContentResolver(), SettingsKeys.EXTEND_PC_MODE, -1);
            Log.d("OSUtil", "isUnderExtendPcMode:" + value + "  display: " + lastDisplayId);
            if (value == 1 && lastDisplayId > 0) {
                underExtendPcMode = true;
            }
            return underExtendPcMode;
        } catch (Exception e) {
            Log.e("OSUtil", "get isUnderExtendPcMode error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Logs the current state and requests the adapter off, returning that request's result. A null
     * adapter throws inside the try and gives false.
     */
    public static boolean disableBluetooth() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Log.d("OSUtil", "closeBluetooth: " + adapter.isEnabled());
            return adapter.disable();
        } catch (Exception e) {
            Log.w("OSUtil", " erro : " + e.getMessage());
            return false;
        }
    }

    /**
     * Non-pad devices give false at once. After R the state comes from a system setting; before
     * that, from a hidden ActivityManager method. Errors give false.
     */
    public static boolean isUnderZuiPcMode(Context context) {
        if (!RomUtils.isPadDevice()) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                return android.provider.Settings.System.getInt(context.getContentResolver(), "zui_pc_mode", 0) == 1;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return (Boolean) activityManager.getClass().getMethod("isUnderZuiPcMode").invoke(activityManager);
        } catch (Exception e) {
            Log.e("OSUtil", "get isUnderZuiPcMode error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Calls TelephonyManager.setDataEnabled(false) by reflection. True means only that the call
     * returned without an exception.
     */
    public static boolean closeMobileData(Context context) {
        try {
            Log.d("OSUtil", "closeMobileData: ");
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> v = telManager.getClass();
            Method m = v.getMethod("setDataEnabled", Boolean.TYPE);
            m.invoke(telManager, new Object[]{false});
            return true;
        } catch (Exception e) {
            Log.e("OSUtil", "关闭MobileData状态异常..");
            return false;
        }
    }

    /**
     * Rejects coordinates that print as Double.MIN_VALUE ("4.9E-324") or lie within 0.000001 of
     * zero. Example: (116.4, 39.9) gives true, and (0.0000005, 39.9) gives false.
     */
    public static boolean isNonZeroValue(double longitude, double latitude) {
        return !"4.9E-324".equals(Double.toString(longitude)) && !"4.9E-324".equals(Double.toString(latitude)) && Math.abs(longitude) > 1.0E-6d && Math.abs(latitude) > 1.0E-6d;
    }

    /**
     * Wi-Fi that is already off gives false. Before Q, WifiManager is called directly and true is
     * returned. From Q the agent is asked with action code 1412, and the result is whatever
     * isSupportAction has written by the time operationAgent returns, otherwise false. The
     * one-element array lets the anonymous callback write it.
     */
    public static boolean closeWifi(Context context) throws InterruptedException {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final Boolean[] isCloseWifi = {false};
        if (wifiManager.isWifiEnabled()) {
            Log.d("OSUtil", "closeWIFI: ");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.setWifiEnabled(false);
                isCloseWifi[0] = true;
            } else {
                Action action = new Action("ActionSettingOpenOrClose", 1412, System.currentTimeMillis());
                AgentOperationUtils instance = AgentOperationUtils.getInstance();
                try {
                    instance.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                        @Override
                        public void actionResultCallBack(Action action, int status) {
                        }

                        @Override
                        public void isSupportAction(boolean isSupport) {
                            Log.d("OSUtil", "isSupportAction: " + isSupport);
                            isCloseWifi[0] = isSupport;
                        }
                    });
                } catch (Exception e) {
                    Log.e("OSUtil", e.getMessage());
                }
            }
        } else {
            Log.d("OSUtil", "wifi is already close: ");
        }
        return isCloseWifi[0];
    }

    /**
     * Returns WifiManager.isWifiEnabled() unchanged.
     */
    public static boolean isWifiOn(Context context) {
        if (!((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * When privacy setup is not done and "cta_opt_in" is still false, both agreement flags are
     * written true; otherwise nothing changes.
     */
    public static void saveAgreementDefaults(Context context) {
        boolean agreementState = PrefsUtil.getBoolean(context, "cta_opt_in", false);
        if (!isPrivacySetupDone(context) && !agreementState) {
            PrefsUtil.putBoolean(context, "agreement_is_checkbox", true);
            PrefsUtil.putBoolean(context, "cta_opt_in", true);
        }
    }

    /**
     * Goes through getWifiApState, so any reflection failure reports FAILED and therefore false
     * here.
     */
    public static boolean isWifiApEnabled(Context context) {
        WifiManager iWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiApState apState = getWifiApState(context);
        return apState == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    /**
     * Returns the agent package's versionCode, or -1 for a null context or when the package is not
     * installed.
     */
    public static int getAgentVersionCode(Context context) {
        int versionCode = -1;
        if (context == null) {
            return -1;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo("com.lenovo.levoice_agent", 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OSUtil", "getAgentVersionCode error: " + e.getMessage());
            return versionCode;
        }
    }

    /**
     * Compares the raw result of the hidden getWifiApState() with the hidden WIFI_AP_STATE_ENABLED
     * constant read from the same class. getWifiApState below instead subtracts an offset and
     * indexes the enum. Any reflection error gives false.
     */
    public static boolean isWifiApOpen(Context context) {
        boolean isApOpen = false;
        try {
            Log.d("OSUtil", "isWifiApOpen: ");
            WifiManager iWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (iWifiManager == null) {
                return false;
            }
            Method method = iWifiManager.getClass().getDeclaredMethod("getWifiApState", new Class[0]);
            int statu = ((Integer) method.invoke(iWifiManager, new Object[0])).intValue();
            Field field = iWifiManager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            int intValue = ((Integer) field.get(iWifiManager)).intValue();
            if (statu == intValue) {
                isApOpen = true;
            }
            return isApOpen;
        } catch (Exception e) {
            Log.e("OSUtil", "get WifiAp state error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the label of an installed package, or null when the package is missing or anything
     * fails. Synchronized on the class like the receiver methods.
     */
    public static synchronized String getAppLabel(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(pkgName, 1).applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            Log.e("OSUtil", "getAppName error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Renames the thread that runs it to "report-domain"; when called from reportDomainAsync that
     * is an executor thread, which keeps the name afterwards. Sends the chat request synchronously
     * and logs the response.
     */
    public static void reportDomain(String domainId, String uid, String query) {
        Thread.currentThread().setName("report-domain");
        try {
            Log.d("OSUtil", new LasfHttpClientImpl().syncChat(domainId, uid, query));
        } catch (Exception e) {
            Log.e("OSUtil", "domain exception.");
        }
    }

    /**
     * Returns the top activity class of the most recent running task, or "" when no task is
     * returned.
     */
    public static String getTopActivityClass(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTask = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTask == null || runningTask.size() <= 0) {
            return "";
        }
        return runningTask.get(0).topActivity.getClassName();
    }

    /**
     * The uid is cached in SPUtil, with Long.MIN_VALUE meaning never fetched. On a miss
     * LasfClient.connect supplies the uid and it is stored. If connect throws, uid stays -1,
     * nothing is stored, and the next call tries again.
     */
    public static void uploadMusicSource(String musicSource) {
        long uid = SPUtil.getLong(AppContext.get(), "uid", Long.MIN_VALUE);
        if (uid <= Long.MIN_VALUE) {
            uid = -1;
            try {
                uid = LasfClient.connect(AppContext.get());
                SPUtil.putLong(AppContext.get(), "uid", uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uid != -1) {
            Log.i("OSUtil", "uploadMusicSource: " + musicSource);
            try {
                // HAS_UPLOAD_MUSIC_SOURCE records whether the most recent upload attempt
                // succeeded.
                LasfClient.setDefaultMusicApp(AppContext.get(), uid, musicSource);
                PrefsUtil.putBoolean(AppContext.get(), "HAS_UPLOAD_MUSIC_SOURCE", true);
            } catch (Exception e) {
                PrefsUtil.putBoolean(AppContext.get(), "HAS_UPLOAD_MUSIC_SOURCE", false);
                e.printStackTrace();
            }
        } else {
            Log.d("OSUtil", "no uid, can't upload music source: ");
        }
    }

    /**
     * Looks up the framework's "navigation_bar_height" dimen resource by name; 0 when the resource
     * is missing or the lookup fails.
     */
    public static int getNavigationBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
            return 0;
        } catch (Exception e) {
            Log.e("OSUtil", "getNavigationBarHeight error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Declaration order must stay as it is: getWifiApState indexes these constants by the
     * platform's integer state, so ordinal 3 must be ENABLED.
     */
    public enum WifiApState {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static WifiApState[] getAllStates() {
            return new WifiApState[]{WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED};
        }
    }

    /**
     * Requests enabling only when the adapter is off and returns that request's result; an adapter
     * that is already on gives true.
     */
    public static boolean openBluetooth() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isOpenBlueTooth;
        if (!adapter.isEnabled()) {
            Log.d("OSUtil", "openBluetooth: ");
            isOpenBlueTooth = adapter.enable();
        } else {
            Log.d("OSUtil", "Bluetooth is already open: ");
            isOpenBlueTooth = true;
        }
        return isOpenBlueTooth;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getPackageVersionCode(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            Log.e("OSUtil", "getPkgVersionCode error, Name Not Found");
        }
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.versionCode;
    }

    /**
     * Reflective setDataEnabled(true), mirroring closeMobileData: true means only that no
     * exception was thrown.
     */
    public static boolean openMobileData(Context context) {
        try {
            Log.d("OSUtil", "openMobileData: ");
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> v = telManager.getClass();
            Method m = v.getMethod("setDataEnabled", new Class[]{Boolean.TYPE});
            m.invoke(telManager, new Object[]{true});
            return true;
        } catch (Exception e) {
            Log.e("OSUtil", "打开MobileData状态异常..");
            return false;
        }
    }

    /**
     * Returns "" when the package is not installed; otherwise returns the package's versionName.
     */
    public static String getPackageVersionName(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            Log.e("OSUtil", "getPkgVersionCode error, Name Not Found");
        }
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * Mirrors closeWifi with action code 1411, but success comes from actionResultCallBack
     * reporting status 1. isSupportAction's answer goes into the second slot and is not returned.
     * Wi-Fi that is already on gives false, and exceptions from operationAgent are dropped.
     */
    public static boolean openWifi(Context context) throws InterruptedException {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final boolean[] isOpenWifi = {false, false};
        if (!wifiManager.isWifiEnabled()) {
            Log.d("OSUtil", "openWIFI: ");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.setWifiEnabled(true);
                isOpenWifi[0] = true;
            } else {
                Action action = new Action("ActionSettingOpenOrClose", 1411, System.currentTimeMillis());
                AgentOperationUtils instance = AgentOperationUtils.getInstance();
                try {
                    instance.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                        @Override
                        public void actionResultCallBack(Action action, int status) {
                            if (status == 1) {
                                isOpenWifi[0] = true;
                            }
                        }

                        @Override
                        public void isSupportAction(boolean isSupport) {
                            Log.d("OSUtil", "isSupportAction: " + isSupport);
                            isOpenWifi[1] = isSupport;
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            Log.d("OSUtil", "wifi is already open: ");
        }
        return isOpenWifi[0];
    }

    /**
     * Same resource lookup as getNavigationBarHeight, for "status_bar_height"; 0 when the resource
     * is missing or the lookup fails.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = resources.getDimensionPixelSize(resourceId);
            }
            return statusHeight;
        } catch (Exception e) {
            Log.e("OSUtil", "getStatusBarHeight error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Without the phone-state permission the method returns false instead of throwing. With it,
     * any call state other than 0 counts as in a call.
     */
    public static boolean isInCall(Context context) {
        boolean isInCall = false;
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            return false;
        }
        if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != 0) {
            isInCall = true;
        }
        return isInCall;
    }

    /**
     * Calls android.os.SystemProperties.get(String) by reflection; an empty value or any failure
     * yields defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Decodes UTF-8 and keeps at most totalLen characters, reading into a buffer of that size.
     * Example with 10240: a read of 6000 leaves 4240; the next read of 6000 is cut to 4240; the
     * pass after that reads once more and stops because nothing remains. The caller must close the
     * stream.
     */
    public static String readStreamAsString(InputStream is, int totalLen) throws IOException, UnsupportedEncodingException {
        int count;
        Reader reader = new InputStreamReader(is, "UTF-8");
        int restSize = totalLen;
        char[] tmp = new char[totalLen];
        StringBuilder builder = new StringBuilder();
        do {
            count = reader.read(tmp);
            if (count == -1 || restSize <= 0) {
                break;
            }
            if (count > restSize) {
                count = restSize;
            }
            builder.append(tmp, 0, count);
            restSize -= count;
        } while (true);
        return builder.toString();
    }

    /**
     * Asks the agent with action code 2302 and an empty bundle. The answer is whatever
     * actionResultCallBack stored by the time operationAgent returns: "" when nothing arrived, and
     * null when the bundle lacks "topActivity".
     */
    public static String getTopActivity() {
        final String[] topActivity = {""};
        try {
            Action action = new Action("ActionAppMonitor", 2302, System.currentTimeMillis(), new Bundle());
            AgentOperationUtils.getInstance().operationAgent(action, new AgentOperationUtils.ActionCallback() {
                @Override
                public void isSupportAction(boolean isSupport) {
                }

                @Override
                public void actionResultCallBack(Action action, int status) {
                    try {
                        Bundle bundle = action.getBundle();
                        if (bundle != null) {
                            topActivity[0] = bundle.getString("topActivity");
                        }
                    } catch (Exception e) {
                        Log.w("OSUtil", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("OSUtil", "getTopActivity: ", e.getCause());
        }
        Log.d("OSUtil", "getTopActivity: " + topActivity[0]);
        return topActivity[0];
    }

    /**
     * On a new thread, builds the NLP URL with uid, vdm, app, did and a fixed cmd, then posts a
     * JSON body. On HTTP 200 it stores the returned config in preferences. Any failure only prints
     * a stack trace.
     */
    public static void fetchQqLiveAdConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reqData = new JSONObject();
                    PostParam param = new PostParam();
                    AppContext.get().getPackageManager().getApplicationInfo("com.lenovo.menu_assistant", 128);
                    Uri.Builder ub = Uri.parse(LasfConstant.getServerUrl() + "/lasf/nlp").buildUpon();
                    ub.appendQueryParameter("uid", String.valueOf(LasfContactsExpand.getUidOrSyncUid()));
                    ub.appendQueryParameter("vdm", param.vdm);
                    ub.appendQueryParameter("app", AppContext.getAppName());
                    ub.appendQueryParameter("did", param.did);
                    ub.appendQueryParameter("cmd", "lev\u817e\u8baf\u89c6\u9891\u6682\u64ad\u5168\u6309\u94aeoice");
                    String requestUrl = String.valueOf(ub);
                    Log.i("OSUtil", "requestData: " + requestUrl);
                    URL requestURL = new URL(requestUrl);
                    HttpURLConnection ur = (HttpURLConnection) requestURL.openConnection();
                    ur.setRequestMethod("POST");
                    ur.setRequestProperty("Connection", "close");
                    ur.setRequestProperty("Content-Type", "application/json");
                    ur.setDoOutput(true);
                    ur.setDoInput(true);
                    // A 3-second connect timeout and an 8-second read timeout bound how long the
                    // thread can wait.
                    ur.setReadTimeout(8000);
                    ur.setConnectTimeout(3000);
                    Log.d("OSUtil", "set properties: ");
                    OutputStream outputStream = ur.getOutputStream();
                    Log.d("OSUtil", "get out put stream: ");
                    DataOutputStream dos = new DataOutputStream(outputStream);
                    HttpConnectUtil.VoiceDataFilterOutputStream vdaos = new HttpConnectUtil.VoiceDataFilterOutputStream("UTF-8", dos);
                    // The body is the text "{}", since reqData has no fields.
                    vdaos.writeBytes(reqData.toString());
                    vdaos.flush();
                    dos.flush();
                    vdaos.close();
                    dos.close();
                    Log.d("OSUtil", "getData connect: ");
                    ur.connect();
                    int responseCode = ur.getResponseCode();
                    Log.d("OSUtil", "responseCode: " + responseCode);
                    if (responseCode == 200) {
                        InputStream is = ur.getInputStream();
                        try {
                            // At most 10,240 characters of the reply are read.
                            String msg = SystemStateUtil.readStream(is, 10240);
                            Log.d("OSUtil", "getData success: " + msg);
                            JSONObject res = new JSONObject(msg);
                            JSONArray fullScreen = new JSONArray();
                            JSONArray playOrPause = new JSONArray();
                            JSONObject object = res.optJSONObject("object");
                            Log.i("OSUtil", "requestData: " + object);
                            fullScreen = object.optJSONArray("fullScreen");
                            playOrPause = object.optJSONArray("playOrPause");
                            int version = object.optInt("version");
                            // This log line already reads fullScreen index 1 and playOrPause index
                            // 0. A missing "object" or a short array throws here, before any
                            // preference is written, so such a reply leaves the stored values as
                            // they were.
                            Log.i("OSUtil", "requestData: " + fullScreen.getString(1) + " " + playOrPause.get(0) + " " + version);
                            PrefsUtil.putString(AppContext.get(), "qq_live_advers_full", fullScreen.getString(0));
                            PrefsUtil.putString(AppContext.get(), "qq_live_non_advers_full", fullScreen.getString(1));
                            PrefsUtil.putString(AppContext.get(), "qq_live_play_or_pasue", playOrPause.getString(0));
                            PrefsUtil.putInt(AppContext.get(), "qq_live_version_code", version);
                        } finally {
                            is.close();
                            ur.disconnect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same pattern as getTopActivity, with action code 2301 and the bundle key "topPackage".
     */
    public static String getTopPackage() {
        final String[] topPackage = {""};
        try {
            Action action = new Action("ActionAppMonitor", 2301, System.currentTimeMillis(), new Bundle());
            AgentOperationUtils.getInstance().operationAgent(action, new AgentOperationUtils.ActionCallback() {
                @Override
                public void isSupportAction(boolean isSupport) {
                }

                @Override
                public void actionResultCallBack(Action action, int status) {
                    try {
                        Bundle bundle = action.getBundle();
                        if (bundle != null) {
                            topPackage[0] = bundle.getString("topPackage");
                        }
                    } catch (Exception e) {
                        Log.w("OSUtil", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("OSUtil", "getTopPackage: ", e.getCause());
        }
        Log.i("OSUtil", "getTopPackage: " + topPackage[0]);
        return topPackage[0];
    }

    /**
     * Acts only on pad devices in pad PC mode: the width becomes the display width minus 20 dp on
     * each side, and the height is set to -2. Example: a 1600 px display with dpToPx(20) = 40
     * gives 1520. In every other case the dialog is left as it was.
     */
    public static void resetDialogWidth(Activity activity, Dialog dialog) {
        try {
            if (RomUtils.isPadDevice() && isUnderZuiPcMode(AppContext.get())) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = (int) ((float) (activity.getWindowManager().getDefaultDisplay().getWidth() - (DensityUtil.dpToPx(activity, 20.0f) * 2)));
                params.height = -2;
                dialog.getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            Log.e("OSUtil", "resetDialogWidth error: " + e.getMessage());
        }
    }

    /**
     * Maps the hidden integer state onto WifiApState by ordinal after removing an offset of 10.
     * Example: 13 becomes 3, WIFI_AP_STATE_ENABLED; 2 stays 2, ENABLING. A value outside 0 to 4
     * after that step throws, and like any other error yields FAILED.
     */
    public static WifiApState getWifiApState(Context context) {
        WifiManager iWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = iWifiManager.getClass().getMethod("getWifiApState", new Class[0]);
            int tmp = ((Integer) method.invoke(iWifiManager, new Object[0])).intValue();
            // Some firmwares report the state offset by 10
            if (tmp >= 10) {
                tmp -= 10;
            }
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (Exception e) {
            Log.d("OSUtil", "getWifiApState: " + e.getMessage());
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * A null context falls back to the application context. Surface rotation constants become
     * degrees, and in pad PC mode the answer is forced to 0 after the lookup.
     */
    public static int getScreenRotation(Context context) {
        int rotation;
        if (context == null) {
            context = AppContext.get();
        }
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        if (RomUtils.isPadDevice() && isUnderZuiPcMode(AppContext.get())) {
            return 0;
        }
        return rotation;
    }

    /**
     * Returns true at the first non-virtual input device whose lowercased name contains "keyboard"
     * and whose keyboard type is 2.
     */
    public static boolean hasPhysicalKeyboard() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice dev = InputDevice.getDevice(id);
            if (dev != null && !dev.isVirtual() && dev.getName().toLowerCase().contains("keyboard") && dev.getKeyboardType() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the main thread, r runs before this method returns. From any other thread it is posted,
     * so the caller continues before r runs.
     */
    public static void runOnMainThread(final Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Shares the "has_show_welcome_dialog" key with setWelcomeDialogShown; false until that method
     * stores true.
     */
    public static boolean hasShownWelcomeDialog() {
        return PrefsUtil.getBoolean(AppContext.get(), "has_show_welcome_dialog", false);
    }

    /**
     * On pad-display screens, requests the hidden SCREEN_ORIENTATION_FULLSCREEN_CLI value read by
     * reflection, falling back to orientation 16 when the field is absent or inaccessible. Other
     * screens are left unchanged.
     */
    @SuppressLint({"WrongConstant"})
    public static void applyCliFullscreenOrientation(Activity activity) {
        if (isPadDisplay(activity)) {
            try {
                int screen_orientation_cli = (Integer) ActivityInfo.class.getDeclaredField("SCREEN_ORIENTATION_FULLSCREEN_CLI").get(null);
                activity.setRequestedOrientation(screen_orientation_cli);
                Log.i("OSUtil", "onCreate: setRequestedOrientation FULLSCREEN_CLI : " + screen_orientation_cli);
            } catch (IllegalAccessException | NoSuchFieldException e) {
                activity.setRequestedOrientation(16);
                Log.e("OSUtil", "setCLIRequestedOrientation : " + e.getMessage());
            }
        }
    }

    /**
     * Queries both broadcast receivers and activities with MATCH_ALL; an entry in either list
     * gives true.
     */
    public static boolean hasIntentReceiverOrActivity(Intent intent) {
        PackageManager pm = AppContext.get().getPackageManager();
        List<ResolveInfo> receiverList = pm.queryBroadcastReceivers(intent, PackageManager.MATCH_ALL);
        List<ResolveInfo> activitys = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        Log.i("OSUtil", "haveIntentAction activitys:  " + activitys.size());
        if ((receiverList != null && receiverList.size() > 0) || activitys.size() > 0) {
            return true;
        }
        return false;
    }

    public static void setWelcomeDialogShown(boolean isShown) {
        PrefsUtil.putBoolean(AppContext.get(), "has_show_welcome_dialog", isShown);
    }

    /** A dialog of the floating window is showing. */
    public static boolean dialogShowing;

    /**
     * Nothing shown here sets dialogShowing back to false, so callers must pass false when the
     * dialog goes away.
     */
    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    /** The phone permission that calls from the floating window need is not granted. */
    public static boolean needsPhonePermission(Context context) {
        return context.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
    }

    /** The floating window runs in the accessibility operation mode. */
    public static boolean isAccessMode(Context context) {
        return com.lenovo.menu_assistant.biz.FloatWindowBiz.INIT.isAccessibility();
    }

    /** The screen runs on a display other than the main one (a foldable's cover screen). */
    public static boolean isCliScreen(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return wm != null && wm.getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY;
    }

    /** The system's desktop mode on external displays is on. */
    public static boolean isDesktopMode() {
        // A missing global setting reads as 0, which gives false.
        return android.provider.Settings.Global.getInt(AppContext.get().getContentResolver(), "force_desktop_mode_on_external_displays", 0) == 1;
    }

    /** No trigger time saved today yet (by the device's calendar). */
    public static boolean isFirstTriggerToday(Context context, long now) {
        // Unlike isFirstTimeToday, compares year and day-of-year with Calendar in the default
        // zone, reading the key that saveTriggerTime writes. With nothing saved, last is 0, which
        // lands on the epoch day, so any later date gives true.
        long last = PrefsUtil.getLong(context, "float_trigger_time", 0L);
        java.util.Calendar a = java.util.Calendar.getInstance();
        java.util.Calendar b = java.util.Calendar.getInstance();
        a.setTimeInMillis(last);
        b.setTimeInMillis(now);
        return a.get(java.util.Calendar.YEAR) != b.get(java.util.Calendar.YEAR) || a.get(java.util.Calendar.DAY_OF_YEAR) != b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Writes the key that isFirstTriggerToday reads.
     */
    public static void saveTriggerTime(Context context, long time) {
        PrefsUtil.putLong(context, "float_trigger_time", time);
    }
}
