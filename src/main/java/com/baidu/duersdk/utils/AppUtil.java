/*
 * Helpers around installed apps and the device. They check whether packages are installed and
 * report the matching ids to a callback URL, find a launcher package by its label, launch apps or
 * Settings, and test phone numbers. Each method is static. checkAppPackage is the only one that
 * calls others: checkPackageName for each entry and buildUrl for the callback.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.http.impl.request.AppOpenCallBackRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Replaces each literal {result} in url with the URL-encoded JSON text of the array. For
     * example, ["7"] becomes %5B%227%22%5D.
     */
    private static String buildUrl(String url, JSONArray installArray){
        String installExtra = installArray.toString();
        installExtra = URLEncoder.encode(installExtra);
        return url.replaceAll("\\{result\\}", installExtra);
    }

    /**
     * Expects a body of the form {app:[{id, android_package}], callback}. The ids of installed
     * entries are collected in array order and sent once to the callback. A missing or empty app
     * array returns before any request is made.
     */
    public static void checkAppPackage(final Context context, JSONObject bodyobj){
        if(bodyobj == null){
            return;
        }

        final JSONArray appArr = bodyobj.optJSONArray("app");
        if(appArr==null || appArr.length()<=0){
            return;
        }
        String callback = bodyobj.optString("callback");

        final java.util.List<String> appList = new ArrayList<String>();
        for(int i=0;i<appArr.length();i++){
            JSONObject appObj = appArr.optJSONObject(i);
            // Entries that are not JSON objects are skipped. An entry without android_package
            // gives an empty name, which checkPackageName rejects.
            if(appObj == null){
                continue;
            }
            String androidPackage = appObj.optString("android_package");
            String id = appObj.optString("id");
            if(checkPackageName(context, androidPackage)){
                appList.add(id);
            }
        }
        // The callback is still sent when nothing is installed, carrying an encoded empty array,
        // %5B%5D.
        if(!TextUtils.isEmpty(callback)){
            JSONArray appListInstalledJsonArray = new JSONArray();
            try{
                if(appList!=null && appList.size()>0){
                    for(int i =0;i<appList.size();i++){
                        String pkg = appList.get(i);
                        appListInstalledJsonArray.put(pkg);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            String cmdUrl = buildUrl(callback, appListInstalledJsonArray);
            Uri.Builder uri = Uri.parse(cmdUrl).buildUpon();
            AppOpenCallBackRequest request = new AppOpenCallBackRequest(uri.toString());
            // The listener does nothing, so the reply and any failure are ignored.
            request.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                }
            });
        }
    }

    /**
     * Returns true only if the package manager resolves the name; with this flag that also covers
     * packages uninstalled with their data kept. Null or empty names return false without a
     * lookup.
     */
    public static boolean checkPackageName(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        boolean isCheckPackageName = false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                isCheckPackageName = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isCheckPackageName = false;
        }
        return isCheckPackageName;
    }

    /**
     * Lists launcher activities and returns the package of the first one whose label exactly
     * equals StringUtil.UpperCaseLetter applied to label. Returns null when none matches.
     */
    public static String getPackageByLabel(Context context, String label) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo reInfo : list) {
            String exit = StringUtil.UpperCaseLetter(label);
            if (exit.equals(reInfo.loadLabel(pm).toString())) {
                return reInfo.activityInfo.packageName.toString();
            }
        }
        return null;
    }

    /**
     * Any exception, such as from a null context, is printed and the empty initial value is
     * returned.
     */
    public static String getPackageName(Context mcontext) {
        String packageName = "";
        try {
            packageName = mcontext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Strips a leading +86, then requires a 1 followed by exactly ten digits: "+8613812345678"
     * passes, while "8613812345678" fails. A null argument throws a NullPointerException.
     */
    public static boolean isMobile(String mobiles) {
        if (mobiles.startsWith("+86")) {
            mobiles = mobiles.substring(3, mobiles.length());
        }
        Pattern p = Pattern
                .compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean startPackageNameActivity(Context context, String packageName) {
        PackageManager pmanager = context.getPackageManager();
        Intent appStartIntent = pmanager.getLaunchIntentForPackage(packageName);
        // A package with no launch intent returns false and nothing is started.
        if (null != appStartIntent) {
            context.startActivity(appStartIntent);
            return true;
        }
        return false;
    }

    public static void startSettingActivity(Context context) {
        try {
            Intent it = new Intent(Settings.ACTION_SETTINGS);
            // A null context does nothing; errors from startActivity are printed and swallowed.
            if (context != null)
                context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
