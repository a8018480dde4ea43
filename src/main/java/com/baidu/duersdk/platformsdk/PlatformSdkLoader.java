/*
 * Builds SDK implementations by reflection from class names listed in PlatformSdkConfig.SDK_ARRAY,
 * falling back to a second named class when the first cannot be created. loadAllPlatformSDKs fills
 * the caller's cache, keyed by the first class name, under the caller's lock. loadSDKImpl does the
 * per-entry construction through a public constructor that takes a Context.
 */
package com.baidu.duersdk.platformsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.utils.AppLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PlatformSdkLoader {
    private static final String TAG = "PlatSdkLoader";

    public static void loadAllPlatformSDKs(Context context, HashMap<String, Object> cache, Object lock) {
        // A null SDK_ARRAY gives no iterations; an entry that throws is logged and the loop moves
        // on to the next one.
        for (int i=0; PlatformSdkConfig.SDK_ARRAY != null && i<PlatformSdkConfig.SDK_ARRAY.length; ++i) {
            try {
                String[] sdk_config = PlatformSdkConfig.SDK_ARRAY[i];
                String interface_class = sdk_config[0];
                String null_class = sdk_config[1];
                String load_mode = sdk_config[2];

                CommonInterface obj = null;
                // Entries in any other mode are still cached with a null value, so the key is
                // present but holds no instance.
                if ("loadinit".equals(load_mode)) {
                    obj = PlatformSdkLoader.loadSDKImpl(context, interface_class, null_class);
                }

                synchronized (lock){
                    cache.put(interface_class, obj);
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "loadAllPlatformSDKs", e);
            }
        }
    }

    public static CommonInterface loadSDKImpl(Context context, String interfaceClassName,
                                              String nullClassName){
        // Returns null only when both names are empty; an empty first name alone just makes
        // Class.forName throw, which leads to the fallback.
        if (TextUtils.isEmpty(interfaceClassName) && TextUtils.isEmpty(nullClassName)) {
            return null;
        }
        CommonInterface obj = null;
        // Catching Error as well means a class that is missing or cannot be linked falls through
        // to the fallback instead of propagating.
        try {
            Class<?> demoClass = Class.forName(interfaceClassName);
            Constructor<?> constructor = demoClass.getConstructor(Context.class);
            obj = (CommonInterface) constructor.newInstance(context);
        } catch (Exception | Error e) {
        }
        // If the fallback also fails, null is returned to the caller.
        if (obj == null){
            try {
                Class<?> nullClass = Class.forName(nullClassName);
                Constructor<?> nc = null;
                nc = nullClass.getConstructor(Context.class);
                obj = (CommonInterface) nc.newInstance(context);
            } catch (Exception | Error e) {
            }
        }
        return obj;
    }
}
