/*
 * Holds account SDK settings: a lazily created singleton that reads a third-party app name from
 * the manifest meta-data, and a static, synchronized check of whether the app runs in overseas
 * mode. The overseas flag is resolved once per process from, in order, a private preferences file,
 * the stored login config and the manifest meta-data, then cached in static fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class IdSdkConfig {

    public static IdSdkConfig instance;
    /**
     * Creation is synchronized on the class, the same lock release takes, so an instance is not
     * made while another thread clears it.
     */
    public static synchronized IdSdkConfig getInstance(){
        if(null == instance){
            instance = new IdSdkConfig();
        }
        return instance;
    }

    public static boolean initialized = false;
    public static boolean overseas = false;
    public synchronized static boolean isOverseas(Context context){
        // initialized is set before any lookup, so whatever value is reached, including false
        // after a lookup error, is returned by every later call without reading again.
        if (!initialized) {
            overseas = false;
            initialized = true;
            SharedPreferences sharedPreferences = context.getSharedPreferences("idsdk_config",
                    Context.MODE_PRIVATE);
            // A stored preference wins even when it is false; the login config is consulted only
            // when the key is absent.
            if (sharedPreferences.contains("lenovoid:oversea")) {
                overseas = sharedPreferences
                        .getBoolean("lenovoid:oversea", false);
            } else {
                LoginConfig config = AccountStore.getLoginConfig(context);
                if (config != null) {
                    overseas = config.overseas;
                } else {
                    try {
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            Object chinaObj = metaData.get("lenovoid:oversea");
                            // Only a meta-data value whose text is exactly "true" turns the flag
                            // on; a boolean true from the manifest also prints as "true".
                            if (chinaObj != null && "true".equals(chinaObj.toString())) {
                                overseas = true;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return overseas;
    }
    /**
     * Drops only the singleton; the cached overseas result lives in static fields and survives.
     */
    public void release(){
        synchronized (IdSdkConfig.class) {
            instance = null;
        }
    }
    public void loadMetaData(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {

                Object realmObj = metaData.get("lenovoid:realm");
                if (realmObj == null)
                    realmObj = metaData.get("lenovo.open.appid");
                if (realmObj != null){
                    realmObj.toString();

                }
                Object qqID = metaData.get("lenovo.third.tencent.qq");
                if (qqID != null){
                    "false".equalsIgnoreCase(qqID.toString());
                }
                Object weiboID = metaData.get("lenovo.third.sina.weibo");
                if (weiboID != null){
                    "false".equalsIgnoreCase(weiboID.toString());
                }
                Object multiUserObj = metaData.get("lenovo.multi.user");
                if (multiUserObj != null){
                    "true".equalsIgnoreCase(multiUserObj.toString());
                }
                Object thirdPatyAppName = metaData.get("lenovoid:thirdPatyAppName");
                // thirdPartyAppName is assigned only when this entry exists, so a missing entry
                // leaves the previous value, null on a fresh instance.
                if (thirdPatyAppName != null) {
                    thirdPartyAppName = thirdPatyAppName.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String thirdPartyAppName;
    public String getThirdPartyAppName() {
        return thirdPartyAppName;
    }
}
