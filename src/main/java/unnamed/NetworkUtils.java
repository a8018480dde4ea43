/*
 * Static helpers that classify the active connection into the codes listed on getNetworkType,
 * check airplane mode and mobile network speed, and decide whether a SIM is ready. getNetworkType
 * is the base for isNetworkUsable and hasNetwork, and calls isMobileNetworkReady to split mobile
 * links into slow and fast. isSimReady tries the public API first, then two reflection fallbacks.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;

import java.lang.reflect.Method;

public class NetworkUtils {
  /**
   * 0: not connected, 1: mobile through a proxy, 2: other or slow mobile network,
   * 3: fast mobile network, 4: WiFi.
   */
  public static int getNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    int type = 0;
    if (networkInfo != null && networkInfo.isConnected()) {
      String typeName = networkInfo.getTypeName();
      // Any connected network starts as 2, so a type that is neither WiFi nor mobile, or a mobile
      // link that is not fast, stays at 2.
      type = 2;
      if (typeName.equalsIgnoreCase("WiFi")) {
        type = 4;
      } else if (typeName.equalsIgnoreCase("Mobile") || typeName.equalsIgnoreCase("Cellular")) {
        // A non-empty default proxy host takes precedence: the method returns 1 without checking
        // the mobile network type.
        if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
          return 1;
        }

        if (isMobileNetworkReady(context)) {
          type = 3;
        }
      }
    }

    return type;
  }

  public static boolean isAirplaneModeOn(Context context) {
    return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
  }

  public static boolean isMobileNetworkReady(Context context) {
    // Without READ_PHONE_STATE the mobile link counts as slow, so getNetworkType returns 2.
    if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
      Log.d("APNTool", "permission not granted");
      return false;
    } else {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      int networkType = telephonyManager.getNetworkType();
      boolean ready;
      // The listed 3G and LTE family types count as ready; CDMA, 1xRTT, iDEN and any type not
      // listed, such as GPRS or EDGE, count as not ready.
      switch(networkType) {
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
          ready = true;
          break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        default:
          ready = false;
      }

      return ready;
    }
  }

  /**
   * Returns true for codes 1 to 4, which gives the same answer as hasNetwork.
   */
  public static boolean isNetworkUsable(Context context) {
    boolean direct = false;
    boolean proxied = false;
    int type = getNetworkType(context);
    if (type == 4) {
      direct = true;
    } else if (type == 3) {
      direct = true;
    } else if (type == 2) {
      direct = true;
    } else if (type == 1) {
      proxied = true;
    }

    return proxied || direct;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  public static boolean hasNetwork(Context context) {
    return getNetworkType(context) != 0;
  }

  public static boolean isSimReady(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    int simState = telephonyManager.getSimState();
    Integer ready = TelephonyManager.SIM_STATE_READY;
    if (simState == TelephonyManager.SIM_STATE_READY) {
      return true;
    }

    // Fall back to the system property, then to the per-slot state of dual-SIM devices
    try {
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      // Calls the static SystemProperties.get by reflection; the receiver argument is ignored for
      // a static method. A null result throws when contains is called, which moves on to the next
      // fallback.
      String state = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "gsm.sim.state");
      Log.d("APNTool", new StringBuilder().append("simState=").append(state == null ? "null" : state).toString());
      // NOT_READY is tested first because it contains READY: a value holding NOT_READY returns
      // false even if READY appears elsewhere in it.
      if (state.contains("NOT_READY")) {
        return false;
      }

      if (state.contains("READY")) {
        return true;
      }
    } catch (Exception e) {
      Log.d("APNTool", "failed to reflect prop: " + e.getMessage());
    }

    try {
      // Queries slots 0 and 1 through getSimState(int), comparing the boxed results with the boxed
      // READY constant; any failure, including a missing method, ends at false.
      Method getSimState = telephonyManager.getClass().getDeclaredMethod("getSimState", int.class);
      Object simState0 = getSimState.invoke(telephonyManager, Integer.valueOf(0));
      Log.d("APNTool", "simState0 = " + simState0);
      if (simState0.equals(ready)) {
        return true;
      }

      Object simState1 = getSimState.invoke(telephonyManager, Integer.valueOf(1));
      Log.d("APNTool", "simState1 = " + simState1);
      if (ready.equals(simState1)) {
        return true;
      }
    } catch (Exception e) {
      Log.d("APNTool", "failed to reflect getSimState(int)");
    }

    return false;
  }
}
