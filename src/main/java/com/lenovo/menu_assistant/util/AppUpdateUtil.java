/*
 * Checks a cloud policy for a newer build of this app, and when one applies shows an update
 * dialog, downloads the APK with a progress notification, and starts the installer. checkAppUpdate
 * picks a device ID (none on pads, OAID from Android Q, IMEI below Q) and hands it to
 * queryPolicyUpdate. queryPolicyUpdate filters the policy entries and fills the shared static tgt*
 * fields and forceUpdate, which it also saves through Settings. showUpdateDialog, downloadUpdate
 * and installApk then read those statics. scheduleUpdateCheck sets a repeating alarm whose
 * broadcast, handled by UpdateAppReceiver, reruns the check in the background. The persisted
 * "PolicyVersion" string ties the policy version to whether the downloaded build was actually
 * installed.
 */
package com.lenovo.menu_assistant.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;
import com.lenovo.menu_assistant.bean.AppUpdateBean;
import com.lenovo.oaid.LeMachineHelper;
import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.policy.PolicyCloudListener;
import com.syteza.cloud.policy.PolicyCloudManager;
import com.syteza.opendeviceidlibrary.OpenDeviceId;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.FeedDownloader;
import unnamed.AgentUtils;
import unnamed.RomUtils;
import androidx.core.content.ContextCompat;
import unnamed.PrefsUtil;
import unnamed.PermissionUtils;
import unnamed.FloatWindowManager;

import zui.app.ActionDialog;
import zui.app.MessageDialog;

public class AppUpdateUtil {
    public static final String AXUI_UPDATE_POLICY_ID = "Levoice_update";
    private static final String TAG = "AppUpdateUtil";
    private static final String MAIN_ENTRY_ACTIVITY = "com.lenovo.menu_assistant.MainEntryActivity";
    private static final String NOTIFICATION_CHANNEL_ID = "LeUpdateID";
    private static final String UPDATE_NOTIFICATION_TAG = "update_notification";
    private static final int UPDATE_NOTIFICATION_ID = 1001;
    private static final String PREFS_UPGRADE_DOWNLOAD_COMPLETE = "upgrade_download_complete";
    private static final String PREFS_POLICY_VERSION_KEY = "PolicyVersion";
    /**
     * Android 12 (S) and later require an explicit mutability flag on a PendingIntent, so
     * FLAG_IMMUTABLE is used there; older releases use FLAG_UPDATE_CURRENT.
     */
    public static int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * Built by createUpdateNotification only on Android O and later; it stays null before O, and
     * onProgress then skips all progress updates.
     */
    public static Notification updateNotification;
    public static NotificationManager notificationManager;
    /**
     * The target build's fields are shared across the query, the dialog and the download. They are
     * set by queryPolicyUpdate, or restored by loadUpdateInfo, and tgtVername also names the
     * downloaded file.
     */
    public static String tgtVername;
    public static String tgtDes;
    public static boolean forceUpdate;
    public static long policyVersion;
    public static String tgtUrl;
    public static int tgtSize;
    /**
     * Set true only once onProgress runs with a nonzero tgtSize, and set false in onFinished.
     * downloadUpdate returns at once while it is true.
     */
    public static boolean downloading;

    /**
     * 检查小天智能版本更新
     *
     * @param context
     */
    public static void checkAppUpdate(Context context, boolean queryNow, UpdateCallback updateCallback) {
        try {
            // An exception thrown anywhere in the check, including by the cloud SDK setup, is
            // logged and swallowed. The callback is not invoked in that case.
            XUICloudApi xuiCloudApi = XUICloudApi.getInstance(context, "");
            PolicyCloudManager policyCloudManager = xuiCloudApi.getPolicyCloudManager(context);
            // 判断是不否Pad设备：是，则不需要适配Q
            if (RomUtils.isPadDevice()) {
                // Pads query with a null device ID, and queryPolicyUpdate skips init for them.
                queryPolicyUpdate(context, policyCloudManager, AXUI_UPDATE_POLICY_ID, null, queryNow, updateCallback);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 当前为Android Q及以上，使用OAID方式
                    new OpenDeviceId().init(context, new OpenDeviceId.CallBack<String>() {
                        @Override // com.syteza.opendeviceidlibrary.OpenDeviceId.CallBack
                        public void serviceConnected(String pkg, OpenDeviceId ods) {
                            try {
                                String oaid = ods.getOAID();
                                Log.d(TAG, "Xui OAID: " + oaid);
                                if (!TextUtils.isEmpty(oaid)) {
                                    requestUpdate(context, policyCloudManager, AXUI_UPDATE_POLICY_ID, oaid, queryNow, updateCallback);
                                }
                                // The OAID service is shut down after the query has been issued.
                                // It is not shut down if requestUpdate throws.
                                ods.shutdown();
                            } catch (Exception e) {
                                Log.w(TAG, "getUpdateInfo error: " + e.getMessage());
                            }
                        }
                    });
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // 小于Android Q，需要读取电话状态权限
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        Log.w(TAG, "no permission");
                        return;
                    }
                    if (telephonyManager != null) {
                        String imei = LeMachineHelper.getIMEI();
                        Log.d(TAG, "Xui imei: " + imei);
                        if (!TextUtils.isEmpty(imei)) {
                            queryPolicyUpdate(context, policyCloudManager, AXUI_UPDATE_POLICY_ID, imei, queryNow, updateCallback);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "checkAppUpdate error: " + e.getMessage());
        }
    }

    /**
     * Works out which policy version to report as "already have" from the persisted
     * "PolicyVersion" string "installedVer,downloadedVer,appVersionCode". It then asks the cloud
     * for a newer policy and, on a match, stores the update details and either reports them
     * through the callback or shows or flags the update dialog.
     */
    public static void queryPolicyUpdate(Context context, PolicyCloudManager policyCloudManager, String policyId, String deviceUniqueID, boolean queryNow, UpdateCallback updateCallback) throws Exception {
        // 是Pad：则策略更新前无需调用，否则需调用init()方法进行初始化。
        if (!RomUtils.isPadDevice()) {
            policyCloudManager.init(deviceUniqueID);
        }
        // "0" means nothing was stored yet. In that case version 0 is sent, which asks for any
        // policy, and nothing is written back.
        String oldVersion = DataPersistence.getStringData(PREFS_POLICY_VERSION_KEY, "0");
        Log.d(TAG, "oldPolicyVersion:" + oldVersion);
        long oldPolicyVersion = 0;
        if (!"0".equals(oldVersion)) {
            // If the app's version code changed since the value was saved, the downloaded build
            // was installed, so the downloaded policy version counts as current. Example: stored
            // "5,7,100". With current code 101 this gives 7 and saves "7,0,101". With code still
            // 100 it gives 5 and saves "5,0,100".
            if (Integer.parseInt(oldVersion.split(",")[2]) != AppUtil.getVersionCode(context)) {
                oldPolicyVersion = Long.parseLong(oldVersion.split(",")[1]);
            } else {
                oldPolicyVersion = Long.parseLong(oldVersion.split(",")[0]);
            }
            DataPersistence.setStringData(PREFS_POLICY_VERSION_KEY, oldPolicyVersion + ",0," + AppUtil.getVersionCode(context));
        }
        policyCloudManager.updatePolicy(policyId, "", oldPolicyVersion, new PolicyCloudListener() {
            @Override // com.syteza.cloud.policy.PolicyCloudListener
            public void onError(int errorCode, String errorMsg) {
                try {
                    Log.i(AppUpdateUtil.TAG, "xui error: " + errorCode + ", " + errorMsg);
                } catch (Exception e) {
                    Log.w(AppUpdateUtil.TAG, e.getMessage());
                }
            }

            @Override // com.syteza.cloud.policy.PolicyCloudListener
            public void onResponse(int stateCode, long policyVersion, String policyContext) {
                try {
                    Log.i(AppUpdateUtil.TAG, "stateCode:" + stateCode + ", version:" + policyVersion);
                    // A state other than 1 means no new policy. The callback hears false only when
                    // the caller asked with queryNow.
                    if (stateCode != 1) {
                        Log.d(AppUpdateUtil.TAG, "response: No policy update. stateCode: " + stateCode + "policyId: " + policyId);
                        if (queryNow) {
                            updateCallback.hasUpdateVersion(false);
                            return;
                        }
                        return;
                    }
                    if (StringUtil.isEmpty(policyContext)) {
                        return;
                    }
                    Log.d(AppUpdateUtil.TAG, policyContext);
                    JSONArray jarray = new JSONArray(policyContext);
                    boolean isTgtDevice = false;
                    // Only the first entry whose device_v2 contains MANUFACTURER_DEVICE is used;
                    // isTgtDevice keeps later matches from being processed.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject policyEntry = jarray.getJSONObject(i);
                        JSONObject tgtDevice = policyEntry.optJSONObject("tgt_devices");
                        String dev = tgtDevice.optString("device_v2");
                        if (dev.contains(Build.MANUFACTURER + "_" + Build.DEVICE) && !isTgtDevice) {
                            isTgtDevice = true;
                            String tgtVerStr = policyEntry.optString("tgt_version", null);
                            // An update is offered only when tgt_version is above the running
                            // version code. The early returns in this block leave the callback
                            // uncalled.
                            if (tgtVerStr.isEmpty() || AppUtil.getVersionCode(context) >= Integer.valueOf(tgtVerStr).intValue()) {
                                Log.w(AppUpdateUtil.TAG, "no update. tgt ver: " + tgtVerStr);
                                return;
                            }
                            JSONArray androidOsArray = tgtDevice.optJSONArray("android_os");
                            // When android_os is given, the running SDK_INT must be one of its
                            // listed values. When it is absent, any SDK passes.
                            if (androidOsArray != null && !AppUpdateUtil.isSdkSupported(androidOsArray)) {
                                Log.w(AppUpdateUtil.TAG, "no update. android sdk: " + Build.VERSION.SDK_INT);
                                return;
                            }
                            // optInt reads a missing key as 0, so without agent_ver_max only an
                            // agent version code of 0 or less passes this range check.
                            int vermin = tgtDevice.optInt("agent_ver_min");
                            int vermax = tgtDevice.optInt("agent_ver_max");
                            int versionCode = SystemStateUtil.getAgentVersionCode(context);
                            if (versionCode < vermin || versionCode > vermax) {
                                Log.w(AppUpdateUtil.TAG, "no update. agent version: " + versionCode);
                                return;
                            }
                            AppUpdateUtil.setTgtVername(policyEntry.optString("tgt_vername", null));
                            AppUpdateUtil.setTgtDes(policyEntry.optString("tgt_des", null));
                            int force = policyEntry.optInt("tgt_force");
                            // The update is forced while the running version code is below
                            // tgt_force. For example, running 100 with tgt_force 105 is forced,
                            // and running 105 or higher is not.
                            AppUpdateUtil.setForceUpdate(AppUtil.getVersionCode(context) < force);
                            AppUpdateUtil.setPolicyVersion(policyVersion);
                            AppUpdateUtil.setTgtUrl(policyEntry.optString("tgt_url", null));
                            AppUpdateUtil.setTgtSize(policyEntry.optInt("tgt_size"));
                            AppUpdateBean appUpdateBean = new AppUpdateBean();
                            appUpdateBean.setTgtVersion(tgtVerStr);
                            appUpdateBean.setTgtVername(AppUpdateUtil.getTgtVername());
                            appUpdateBean.setTgtDes(AppUpdateUtil.getTgtDes());
                            appUpdateBean.setTgtUrl(AppUpdateUtil.getTgtUrl());
                            appUpdateBean.setTgtSize(AppUpdateUtil.getTgtSize());
                            appUpdateBean.setForceUpdate(AppUpdateUtil.isForceUpdate());
                            // The bean is persisted so that loadUpdateInfo can restore these
                            // values when showUpdateDialog runs later with empty statics.
                            Settings.setUpdateVersion(appUpdateBean);
                            if (queryNow) {
                                updateCallback.hasUpdateVersion(true);
                            } else {
                                // Background checks show the dialog only while one of the two main
                                // activities is on top, using the float window's context.
                                // Otherwise they set a flag so the dialog can be shown later.
                                boolean isTopActivity = AppUtil.isTopActivity(context, AppUpdateUtil.MAIN_ENTRY_ACTIVITY) || AppUtil.isTopActivity(context, "com.lenovo.menu_assistant.showmode.ShowModeMainActivity");
                                if (isTopActivity) {
                                    LinearLayout floatWindow = FloatWindowManager.getFloatWindowSync();
                                    if (floatWindow != null) {
                                        AppUpdateUtil.showUpdateDialog(floatWindow.getContext());
                                    }
                                } else {
                                    Settings.setNeedShowUpdate(true);
                                    Log.d(AppUpdateUtil.TAG, "save tag to show update");
                                }
                            }
                        }
                    }
                    // Reached only when no entry matched this device. The callback is then called
                    // with false whatever queryNow is.
                    if (!isTgtDevice) {
                        Log.d(AppUpdateUtil.TAG, "not tgt device");
                        updateCallback.hasUpdateVersion(false);
                    }
                } catch (Exception e) {
                    Log.w(AppUpdateUtil.TAG, e.getMessage());
                }
            }
        });

    }

    public static void requestUpdate(Context context, PolicyCloudManager policyCloudManager, String policyId, String deviceUniqueID, boolean queryNow, UpdateCallback updateCallback) throws Exception {
        queryPolicyUpdate(context, policyCloudManager, policyId, deviceUniqueID, queryNow, updateCallback);
    }


    /**
     * 判断当前系统版本是否在支持列表中
     *
     * @param array 包含的版本
     * @return true 支持，false不支持
     */
    public static boolean isSdkSupported(JSONArray array) {
        return containsSdkVersion(array);
    }

    /**
     * Compares the saved target version with the running version code. It returns true when no
     * target is saved or the saved value is not a number.
     */
    public static boolean isUpdateVersionMatched() {
        try {
            AppUpdateBean appUpdateBean = Settings.getUpdateVersion();
            if (!StringUtil.isEmpty(appUpdateBean.getTgtVersion())) {
                return Integer.parseInt(appUpdateBean.getTgtVersion()) == AppUtil.getVersionCode(AppContext.get());
            }
            return true;
        } catch (NumberFormatException e) {
            Log.i(TAG, e.getMessage());
            return true;
        }
    }

    /**
     * Linear search for an exact match of SDK_INT. For example, [29, 30] matches on API 30 but not
     * on 31. optInt reads non-numeric items as 0, so they never match.
     */
    public static boolean containsSdkVersion(JSONArray array) {
        int version = Build.VERSION.SDK_INT;
        boolean contain = false;
        for (int i = 0; i < array.length(); ++i) {
            if (version == array.optInt(i)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Shows the update prompt. The context must be an Activity whenever a path reaches
     * exitToBackground, which casts it.
     */
    public static void showUpdateDialog(Context context) {
        // Restores the tgt* statics and forceUpdate from the saved bean when tgtDes is empty, so
        // the message and buttons below have values.
        loadUpdateInfo();
        zui.app.MessageDialog downloadDialog = new zui.app.MessageDialog.Builder(context)
                .setMessageDialogType(0)
                .setTitle(context.getString(R.string.dialog_update_title))
                .setMessage(tgtDes)
                .setPositiveButton(context.getString(R.string.dialog_update_btn_nonpause), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // NetWorkUtils type 0 shows the no-network notice. Type 4 goes straight to
                        // the storage permission check and the download. Any other type first asks
                        // for confirmation with a continue button.
                        if (NetWorkUtils.getNetworkType(context) == 0) {
                            zui.app.MessageDialog create = new zui.app.MessageDialog.Builder(context).setMessageDialogType(0).setMessage(context.getString(R.string.dialog_update_message_no_net))
                                    .setPositiveButton(context.getString(R.string.dialog_update_btn_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (AppUpdateUtil.isForceUpdate()) {
                                                AppUpdateUtil.exitToBackground(context);
                                            }
                                        }
                                    })
                                    .create();
                            create.show();
                        } else if (NetWorkUtils.getNetworkType(context) == 4) {
                            int res = PermissionUtils.requestStoragePermission(context);
                            // requestStoragePermission result 0 starts the download and result 2
                            // shows the settings dialog. Any other result does nothing here.
                            if (res == 0) {
                                AppUpdateUtil.downloadUpdate(context);
                            } else if (res == 2) {
                                AppUpdateUtil.showStoragePermissionDialog(context);
                            }
                        } else {
                            MessageDialog.Builder builder = new zui.app.MessageDialog.Builder(context).setMessageDialogType(0)
                                    .setMessage(context.getString(R.string.dialog_update_message_non_wifi))
                                    .setPositiveButton(context.getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            int res = PermissionUtils.requestStoragePermission(context);
                                            if (res == 0) {
                                                AppUpdateUtil.downloadUpdate(context);
                                            } else if (res == 2) {
                                                AppUpdateUtil.showStoragePermissionDialog(context);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(isForceUpdate() ? context.getString(R.string.btn_exit) : context.getString(R.string.btn_pause), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (AppUpdateUtil.isForceUpdate()) {
                                        AppUpdateUtil.exitToBackground(context);
                                    }
                                }
                            }).create().show();
                        }
                        dialog.dismiss();
                        // For a forced update, leaving the dialog without a finished download
                        // sends the app to the background, so it cannot be used on the old build.
                        if (AppUpdateUtil.isForceUpdate() && !PrefsUtil.getBoolean(AppContext.get(), PREFS_UPGRADE_DOWNLOAD_COMPLETE, false) && AppUpdateUtil.needsStoragePermission(context)) {
                            AppUpdateUtil.exitToBackground(context);
                        }
                        if (!AppUpdateUtil.isForceUpdate() && MAIN_ENTRY_ACTIVITY.equals(SystemStateUtil.getTopActivity())) {
                            MainEntryActivity.getInstance().onUpdateDialogDismissed();
                        }

                    }
                })
                .setNegativeButton(forceUpdate ? context.getString(R.string.btn_exit) : context.getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (AppUpdateUtil.isForceUpdate()) {
                            AppUpdateUtil.exitToBackground(context);
                        }
                        if (!AppUpdateUtil.isForceUpdate() && AppUpdateUtil.MAIN_ENTRY_ACTIVITY.equals(SystemStateUtil.getTopActivity())) {
                            MainEntryActivity.getInstance().onUpdateDialogDismissed();
                        }
                    }
                }).create();
        downloadDialog.show();
        FloatWindowManager.removeRecognitionWindow(context);
        // A forced update keeps the show-again flag set, so it keeps being prompted. A non-forced
        // one clears the flag once shown.
        Settings.setNeedShowUpdate(forceUpdate ? true : false);
        if (!forceUpdate && MAIN_ENTRY_ACTIVITY.equals(SystemStateUtil.getTopActivity())) {
            MainEntryActivity.getInstance().onUpdateDialogShown();
        }

        // In the pad PC mode the dialog is narrowed to 323dp minus 20dp margins on each side,
        // which is 283dp in pixels. Its height is set to -2, which is WRAP_CONTENT.
        if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.get())) {
            WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
            params.width = (int) ((float) (DensityUtil.dpToPx(context, 323.0f) - (DensityUtil.dpToPx(context, 20.0f) * 2)));
            params.height = -2;
            downloadDialog.getWindow().setAttributes(params);
        }
    }

    public static void exitToBackground(Context context) {
        // moveTaskToBack needs an Activity, so a non-Activity context throws ClassCastException
        // here.
        FloatWindowManager.removeRecognitionWindow(context);
        ((Activity) context).moveTaskToBack(true);
    }

    public static boolean needsStoragePermission(Context context) {
        return lacksStoragePermission(context);
    }

    public static void showStoragePermissionDialog(final Context context) {
        // The dialog cannot be dismissed by touching outside it. "Settings" opens the app's
        // permission settings, and "exit" only closes the dialog.
        ActionDialog.Builder builder = new ActionDialog.Builder(context).setTitle("请允许小天读写存储设备，否则无法继续升级了");
        builder.setPositiveButton(context.getString(R.string.setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AgentUtils.openPermissionSettings(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.btn_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean lacksStoragePermission(Context context) {
        // Always false for a non-Activity context.
        return (context instanceof Activity) && !PermissionUtils.isPermissionNotGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PermissionUtils.isPermissionNotGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void loadUpdateInfo() {
        // Only an empty tgtDes triggers the reload, so values already in the statics take priority
        // over the saved bean.
        if (StringUtil.isEmpty(tgtDes)) {
            AppUpdateBean appUpdateBean = Settings.getUpdateVersion();
            if (appUpdateBean != null) {
                tgtSize = appUpdateBean.getTgtSize();
                tgtDes = appUpdateBean.getTgtDes();
                tgtUrl = appUpdateBean.getTgtUrl();
                tgtVername = appUpdateBean.getTgtVername();
                forceUpdate = appUpdateBean.isForceUpdate();
            }
        }
    }

    public static void scheduleUpdateCheck(Context context) {
        // The alarm type is 3, ELAPSED_REALTIME: it fires at once and then every 43200000 ms (12
        // hours), without waking the device. Reusing the same request code and intent replaces any
        // earlier alarm with this PendingIntent.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, UpdateAppReceiver.class);
        alarmIntent.setAction("com.lenovo.action.UPDATE_APP");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, pendingIntentFlags);
        am.setRepeating(3, SystemClock.elapsedRealtime(), 43200000L, pi);
    }

    /**
     * Reuses a complete earlier download when the file exists and the completion flag is set;
     * otherwise it deletes any partial file and downloads again. The flag is cleared before the
     * download starts, so an interrupted download is never mistaken for a complete one.
     */
    public static void downloadUpdate(Context context) {
        if (downloading) {
            return;
        }
        File file = new File(getDownloadFilePath());
        boolean downloadCompleted = false;
        if (file.exists()) {
            downloadCompleted = PrefsUtil.getBoolean(AppContext.get(), PREFS_UPGRADE_DOWNLOAD_COMPLETE, false);
            if (downloadCompleted) {
                Log.i(TAG, "file already completedly downloaded");
                installApk(context);
                return;
            } else {
                Log.i(TAG, "downloaded file not completed, download again");
                file.delete();
            }
        }
        Toast.makeText(context, context.getString(R.string.upgrade_download), Toast.LENGTH_LONG).show();

        PrefsUtil.putBoolean(AppContext.get(), PREFS_UPGRADE_DOWNLOAD_COMPLETE, false);
        // 创建状态栏通知
        AppUpdateUtil.createUpdateNotification(context, tgtVername);
        FeedDownloader.download(tgtUrl, AppUpdateUtil.getDownloadFilePath(), new FeedDownloader.DownloadListener() {
            int lastPercent = 0;

            @Override // unnamed.FeedDownloader.DownloadListener
            public void onProgress(int percent) {
                if (AppUpdateUtil.getTgtSize() == 0) {
                    Log.d(TAG, "tgt_size is zero");
                    return;
                }
                downloading = true;

                // The progress value is divided by tgtSize, rounded half-up to two decimals, and
                // scaled to an integer. For example, 2500 of 10000 gives 0.25, which is 25%. A
                // value of 40 gives 0.004, which rounds to 0.00 and is skipped.
                BigDecimal bigDecimal = new BigDecimal((float) percent / AppUpdateUtil.getTgtSize());
                double process = bigDecimal.setScale(2, 4).doubleValue();
                if (process <= 0) {
                    return;
                }
                int p = (int) (process * 100);
                // The notification is redrawn only when the whole percent changes, which limits
                // notify calls to about one hundred.
                if (p != lastPercent && AppUpdateUtil.getUpdateNotification() != null && AppUpdateUtil.getNotificationManager() != null) {
                    lastPercent = p;

                    AppUpdateUtil.getUpdateNotification().contentView.setProgressBar(R.id.pb, 100, p, false);
                    AppUpdateUtil.getUpdateNotification().contentView.setTextViewText(R.id.tv_progress, p + "%");
                    AppUpdateUtil.getNotificationManager().notify(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID, AppUpdateUtil.getUpdateNotification());

                }
            }

            @Override // unnamed.FeedDownloader.DownloadListener
            public void onFinished() {
                downloading = false;
                try {
                    // Keeps the installed policy version and records this download's policy
                    // version with the current version code. queryPolicyUpdate uses that code
                    // later to tell whether the new build was installed. Example: "5,0,100"
                    // becomes "5,7,100".
                    String oldPolicyVersionInfo = DataPersistence.getStringData(PREFS_POLICY_VERSION_KEY, "0");
                    String oldPolicyVersion = oldPolicyVersionInfo.split(",")[0];
                    DataPersistence.setStringData(PREFS_POLICY_VERSION_KEY, oldPolicyVersion + "," + AppUpdateUtil.getPolicyVersion() + "," + AppUtil.getVersionCode(context));
                    if (AppUpdateUtil.getNotificationManager() != null) {
                        AppUpdateUtil.getNotificationManager().cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
                    }
                    lastPercent = 0;
                    PrefsUtil.putBoolean(AppContext.get(), PREFS_UPGRADE_DOWNLOAD_COMPLETE, true);
                    AppUpdateUtil.installApk(context);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the download notification but does not post it; it first appears on the first notify
     * call in onProgress. Before Android O nothing is built, and both statics keep their previous
     * values.
     */
    public static void createUpdateNotification(Context context, String versionName) {
        RemoteViews remoteViews;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.notification_channel_nama_update), NotificationManager.IMPORTANCE_LOW);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder notifBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            notifBuilder.setSmallIcon(R.drawable.notify_new_msg_icon);
            boolean underZuiPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.get());
            if (underZuiPcMode) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_update_notify_pad);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_update_notify);
            }
            remoteViews.setTextViewText(R.id.tv_title, "联想小天" + versionName);
            notifBuilder.setCustomContentView(remoteViews);
            // The notification is ongoing, so the user cannot swipe it away; it is removed by the
            // cancel call in onFinished.
            notifBuilder.setStyle(new Notification.DecoratedCustomViewStyle());
            notifBuilder.setOngoing(true);
            updateNotification = notifBuilder.build();
        }
    }

    public static void installApk(Context context) {
        Intent intent = new Intent();
        File file = new File(getDownloadFilePath());
        // From Q on, the APK is shared through the app's FileProvider as a content URI, with read
        // permission granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent installIntent = AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, "com.lenovo.menu_assistant.provider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);
            return;
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getDownloadFilePath() {
        ContextWrapper contextWrapper = new ContextWrapper(AppContext.get());
        // The APK is kept in the app-specific external downloads directory and named after
        // tgtVername. A null tgtVername gives "null.apk".
        File file = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        file = new File(file, tgtVername + ".apk");
        Log.i(TAG, "getFilePath: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static Notification getUpdateNotification() {
        return updateNotification;
    }

    public static String getTgtVername() {
        return tgtVername;
    }

    public static String setTgtVername(String vername) {
        tgtVername = vername;
        return vername;
    }

    public static String getTgtDes() {
        return tgtDes;
    }

    public static String setTgtDes(String des) {
        tgtDes = des;
        return des;
    }

    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    public static boolean setForceUpdate(boolean force) {
        forceUpdate = force;
        return force;
    }

    public static long getPolicyVersion() {
        return policyVersion;
    }

    public static long setPolicyVersion(long version) {
        policyVersion = version;
        return version;
    }

    public static String getTgtUrl() {
        return tgtUrl;
    }

    public static String setTgtUrl(String url) {
        tgtUrl = url;
        return url;
    }

    public static int getTgtSize() {
        return tgtSize;
    }

    public static int setTgtSize(int size) {
        tgtSize = size;
        return size;
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public interface UpdateCallback {
        void hasUpdateVersion(boolean hasUpdate);
    }

    /**
     * Handles the broadcast sent by the alarm from scheduleUpdateCheck. The result passed to
     * onUpdateChecked is currently ignored, because its body is empty.
     */
    public static class UpdateAppReceiver extends BroadcastReceiver {
        public static void onUpdateChecked(boolean updateVersion) {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!intent.getAction().equalsIgnoreCase("com.lenovo.action.UPDATE_APP")) {
                return;
            }
            Log.d(TAG, "onReceive");
            // The check runs on a new thread, so onReceive returns without waiting for the cloud
            // query.
            new Thread(() -> checkUpdateInBackground(context)).start();
        }

        public static void checkUpdateInBackground(Context context) {
            // The application context is passed with queryNow false, so a match either shows the
            // dialog or sets the show-later flag instead of using the callback.
            checkAppUpdate(context.getApplicationContext(), false, hasUpdate -> onUpdateChecked(hasUpdate));
        }
    }
}
