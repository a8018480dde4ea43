/*
 * Reacts to package install and uninstall broadcasts by updating a stored app list and a user
 * choice list. Each broadcast yields a package name from its data URI, and replacement updates are
 * ignored. An install adds the app through AppUtils and, for two hard-coded packages only, appends
 * it to the Settings choice list and asks an open ShowModeMainActivity to reload its shortcuts. An
 * uninstall removes the app from both lists. Any non-empty resulting app list is turned into JSON,
 * shown through OSBuild and saved.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.bean.AppInfo;
import com.lenovo.menu_assistant.showmode.ShowModeMainActivity;
import com.lenovo.menu_assistant.util.AppUtils;
import com.lenovo.menu_assistant.util.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfoReceiver extends BroadcastReceiver {

    public static AppInfoReceiver instance;

    /**
     * Lazily creates the shared receiver; the second null check inside the lock keeps two racing
     * callers from each creating one.
     */
    public static AppInfoReceiver getInstance() {
        if (instance == null) {
            synchronized (AppInfoReceiver.class) {
                if (instance == null) {
                    Log.i("AppInfoReceiver", "create instance: ");
                    instance = new AppInfoReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //包含了包名的数据
        String dataString = intent.getDataString();
        if (dataString == null || TextUtils.isEmpty(dataString)) {
            return;
        }
        //如果替换更新应用后，就略过处理
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        //得到了包名
        String packageName = dataString.replace("package:", "");
        // Stays null for any action other than add or remove, which skips the save at the end.
        ArrayList<AppInfo> result = null;
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
            result = AppUtils.addInstalledApp(context, packageName);
            //安装了指定应用时，自动加入选择列表
            String[] appArray = new String[]{
                    "com.tencent.qqlive",//腾讯视频
                    "com.ximalayaos.pad.tingkid"
            };
            List<String> packageNames = Arrays.asList(appArray);
            if (packageNames.contains(packageName)) {
                //安装了这2个包名之一的应用，就加到选择列表中
                List<String> mapKeys = Settings.getChooseList();
                // A package already in the list is not added twice, and the panel below is
                // reloaded even when the list is full and nothing was saved.
                if (!mapKeys.contains(packageName) && mapKeys.size() < 6) {
                    //列表未满6项时才加入
                    mapKeys.add(packageName);
                    Settings.saveChooseList(mapKeys);
                }
                //刷新面板
                if (ShowModeMainActivity.getInstance() != null) {
                    ShowModeMainActivity.getInstance().loadAppShortcuts();
                }

            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            result = AppUtils.removeAppByPackage(packageName);
            //选择列表中包含此包名就移除
            List<String> mapKeys = Settings.getChooseList();

            // Unlike the add branch, this removal applies to any uninstalled package, not just the
            // two hard-coded ones.
            if (mapKeys.contains(packageName)) {
                mapKeys.remove(packageName);
                Settings.saveChooseList(mapKeys);
            }
        }

        if (result != null && !result.isEmpty()) {
            String appInfoJson = AppUtils.appInfosToJson(result);
            OSBuild.show("AppInfoReceiver", appInfoJson);
            AppUtils.saveSourceInfo(appInfoJson);
        }
    }
}
