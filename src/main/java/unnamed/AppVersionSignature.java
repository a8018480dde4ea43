/*
 * Builds one cache key per package from the app's version code and memoises it in a shared
 * concurrent map, so callers in the process share one key object. When package info cannot be
 * resolved, the key is built from a random UUID instead, and it still stays fixed once it is
 * stored in the map.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
    public static final ConcurrentMap<String, CacheKeyable> signatureCache = new ConcurrentHashMap<>();

    public static CacheKeyable getSignature(Context context) {
        String packageName = context.getPackageName();
        CacheKeyable vs = signatureCache.get(packageName);
        if (vs == null) {
            vs = createSignature(context);
            // If another thread stored a key between the get and this call, putIfAbsent returns
            // that key and it replaces ours, so racing callers all end up with the same instance.
            CacheKeyable vs2 = signatureCache.putIfAbsent(packageName, vs);
            if (vs2 != null) {
                vs = vs2;
            }
        }
        return vs;
    }

    public static CacheKeyable createSignature(Context context) {
        String versionName = getVersionString(getPackageInfo2(context));
        return new ByteArrayKey(versionName);
    }

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), ex);
            return null;
        }
    }

    public static String getVersionString(PackageInfo packageInfo) {
        // A null package info yields a fresh random UUID, so that key matches no other version's
        // key.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }
}
