/*
 * Drives the show-mode idle countdown and the dialogs, notification and agent actions around it.
 * startCountTimer gets a delay from getCountTimeMillis, which weighs charging state, the hour and
 * the saved wait and close settings, then posts showModeTimeoutTask on the main-thread handler;
 * stopCountTimer removes it. When the task fires it either sends a navigation action to the agent,
 * opens the clock activity, or shows the screen-off dialog, whose ten-second countdown ends in the
 * same navigation action. Static fields hold the context from the last startCountTimer call, the
 * countdown start time and the most recent dialog of each kind, so every caller shares one timer
 * and one slot per dialog.
 */
package com.lenovo.menu_assistant.showmode;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.UnsupportedEncodingException;

import unnamed.AppContext;
import unnamed.AnalyticsReporter;
import unnamed.AppUtil;
import unnamed.ChatController;
import unnamed.FloatWindowManager;
import unnamed.RecognitionView;
import unnamed.RecommendMessage;
import unnamed.RomUtils;

import zui.app.MessageDialog;

public class ShowModeUtil {

    private static final String TAG = "ShowModeUtil";

    /**
     * Most recent dialog of each kind, kept statically so later calls and timer ticks can reach
     * it; each show method overwrites its own field when it builds a new dialog.
     */
    public static MessageDialog powerDialog = null;
    public static MessageDialog screenOffDialog = null;
    public static MessageDialog downloadDialog = null;
    public static RecommendMessage callback = null;
    public static LinearLayout showModeLayout;

    // 设备变形参数
    public static final int deviceVariant;

    static {
        // Assigned exactly once here because the field is final: 6 only when both the pad check
        // and the product prefix match, 7 on any other device.
        if (isLenovoYtDevice()) {
            deviceVariant = 6;
        } else {
            deviceVariant = 7;
        }
    }

    /**
     * Android 12 (API 31, S) and later require PendingIntents to declare mutability, so
     * FLAG_IMMUTABLE is used there; older releases get FLAG_UPDATE_CURRENT.
     * showFirstChargeNotification passes this value.
     */
    public static int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * True only when the ROM reports a pad device and Build.PRODUCT starts with the given prefix;
     * both must hold.
     */
    public static boolean isLenovoYtDevice() {
        return RomUtils.isPadDevice() && Build.PRODUCT.startsWith("LenovoYT");
    }

    /**
     * Bound to the main looper, so the timeout task and the dialogs it opens run on the UI thread
     * whichever thread calls startCountTimer.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs when the idle countdown ends. While charging it navigates away at night or when the
     * auto-start wait setting is off, and otherwise opens the clock screen; on battery it
     * navigates away if the user ticked no-remind, else shows the screen-off dialog. Outside show
     * mode it only logs.
     */
    public static final Runnable showModeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (App.isShowModeActive()) {
                if (SystemStateUtil.isCharging(AppContext.getContext())) {
                    if (isNightTime() || !Settings.isShowModeWaitTimeOpen()) {
                        sendNavigationAction();
                    } else {
                        // NEW_TASK is required because the application context, not an Activity,
                        // starts the clock screen.
                        Intent intent = new Intent(AppContext.getContext(), ShowModeClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                } else {
                    // Written by the check box in showScreenOffDialog; reads false until the user
                    // ticks it.
                    boolean isNoRemind = DataPersistence.getBooleanData("is_no_remind", false);
                    if (isNoRemind) {
                        // 返回桌面，结束大屏应用
                        sendNavigationAction();
                    } else {
                        // Passes the context saved by the last startCountTimer call.
                        showScreenOffDialog(getContext());
                        return;
                    }
                }
            } else {
                Log.d(TAG, "not in show mode");
            }
        }
    };

    public static boolean isCountingDown = false;
    /**
     * Context from the most recent startCountTimer; stopCountTimer sets it to null. The timeout
     * task and showScreenOffDialog read it.
     */
    public static Context context;
    /**
     * Stamped on every startCountTimer call and used to deduct time already waited when the timer
     * restarts at exactly 23:00 or 7:00.
     */
    public static long startTimeMillis;//开始计时的时间戳
    public static boolean isShowing = false;
    public static boolean isFirstChargeShown = false;
    public static boolean isDialogDismissed = false;
    /**
     * Set by sendAction whenever action id 3206 is sent; nothing in this class clears it.
     */
    public static boolean isWakeActionSent = false; // 屏幕保持常亮属性

    /**
     * Same as startCountTimer with gpReport false, so only the real charging state selects the
     * charge branch.
     */
    public static void startCountTime(Context context) {
        startCountTimer(context, false);
    }

    /**
     * Computes the delay, replaces any pending timeout task and records the new start time.
     * Example: a computed delay of 300000 ms, restarted at 23:00 two minutes after the previous
     * start, gives 300000 - 120000 = 180000 ms.
     */
    public static void startCountTimer(Context context, boolean checkFlag) {
        long millis = getCountTimeMillis(checkFlag);
        // Only in the minute 23:00 or 7:00, where the night rule switches, is time already waited
        // subtracted, so that restart does not grant a full new wait.
        if ((isMidnight() || isSevenOclock()) && startTimeMillis > 0) { // 23:00 或 7:00 时扣除已经过的时间
            long remainingTime = System.currentTimeMillis() - startTimeMillis;
            millis -= remainingTime;
        }
        // Clamps to zero so an overdue countdown fires on the next pass of the main loop instead
        // of getting a negative delay.
        if (millis < 0) {
            millis = 0;
        }
        ShowModeUtil.context = context;
        // Recorded after the deduction, so the next deduction measures from this restart.
        startTimeMillis = System.currentTimeMillis();
        // Removing first keeps at most one pending timeout task; a second start replaces the first
        // countdown.
        mainHandler.removeCallbacks(showModeTimeoutTask);
        mainHandler.postDelayed(showModeTimeoutTask, millis);
        Log.i(TAG, "start Count Time , wait for : " + millis);
    }

    /**
     * After this the timeout cannot fire until startCountTimer runs again, and getContext returns
     * null.
     */
    public static void stopCountTimer() {
        Log.d(TAG, "stop Count Time");
        mainHandler.removeCallbacks(showModeTimeoutTask);
        context = null;
    }

    public static Context getContext() {
        return context;
    }

    public static MessageDialog getScreenOffDialog() {
        return screenOffDialog;
    }

    /**
     * Stores and returns the same dialog; the dialog buttons pass null so the next
     * showDownloadDialog builds a fresh one.
     */
    public static MessageDialog setDownloadDialog(MessageDialog downloadDialog) {
        ShowModeUtil.downloadDialog = downloadDialog;
        return downloadDialog;
    }

    /**
     * Shows a toast, goes to the home screen and clears the auto_start flag, but only while show
     * mode is active or when called from a service; a service call skips finishing the show-mode
     * activities. Any exception is logged and swallowed.
     */
    public static void exitShowMode(Context context, boolean calledFromService) {
        try {
            if (App.isShowModeActive() || calledFromService) {
                Toast.makeText(context, context.getString(R.string.show_mode_toast_disconnect_charging), Toast.LENGTH_LONG).show();
                // NEW_TASK lets a non-Activity context such as a service start the home intent.
                Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
                if (!calledFromService) {
                    App.finishShowModeActivities();
                }
                DataPersistence.setBooleanData("auto_start", false);
                AnalyticsReporter.trackEventWithValue("smartDisplayMode", "exit-autoPower", "", 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    // create a SpannableString contain a link at the end
    public static SpannableString createLinkSpannableString(ChatController chatController, String pkgName, String text, String subText)
            throws UnsupportedEncodingException {

        Uri downloadUri = null;

        Context context = chatController.getContext();
        // Prefers an app-store deep link when either of two store packages is installed, otherwise
        // a web store address; both carry the package name.
        if (AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore")
                || AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad")) {
            // from appStore
            downloadUri =
                    Uri.parse("leapp://ptn/appinfo.do?packagename=" + pkgName + "&versioncode=" + String.valueOf(-1) + "&source=levoice");
        } else {
            // from web store
            downloadUri = Uri.parse("https://3g.appmarket.example/redsea/" + pkgName);
        }

        // The link span covers only subText. Example: text "Get " (length 4) and subText "app"
        // (length 3) give span 4..7, so only "app" is clickable.
        SpannableString ss = new SpannableString(text + subText);
        ss.setSpan(new AutoCloseUrlSpan(downloadUri.toString(), chatController), text.length(), text.length() + subText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * SCREEN_OFF_TIMEOUT is in milliseconds; returns 0 when the setting is missing.
     */
    public static int getSystemScreenOffTimeout() {
        int systemTimeout = 0;
        try {
            systemTimeout = android.provider.Settings.System.getInt(AppContext.getContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
        return systemTimeout;
    }

    /**
     * Maps the close-time setting to milliseconds: the system key uses the screen-off timeout, the
     * never key returns Integer.MAX_VALUE, and any other value is parsed as minutes. Example: "5"
     * gives 5 * 60 * 1000 = 300000. A value that is neither key nor a number makes parseInt throw
     * NumberFormatException.
     */
    public static long getShowModeCloseTimeMillis() {
        long millis;
        String showModeCloseTime = Settings.getShowModeCloseTime();
        if (showModeCloseTime.equals("show_mode_time_system")) {
            millis = ShowModeUtil.getSystemScreenOffTimeout();
        } else if (showModeCloseTime.equals("show_mode_time_never")) {
            // Returned directly; Integer.MAX_VALUE is also the never marker that isNeverCloseTime
            // checks for the system option.
            return Integer.MAX_VALUE;
        } else {
            millis = Integer.parseInt(showModeCloseTime) * 60 * 1000;
        }
        return millis;
    }

    /**
     * The setting is whole minutes; the 1000L factor makes the product long. Example: "10" gives
     * 600000 ms.
     */
    public static long getShowModeWaitTimeMillis() {
        String show_mode_time = Settings.getShowModeWaitTime();
        long millis = Integer.parseInt(show_mode_time) * 60 * 1000L;
        return millis;
    }

    /**
     * From 23:00 to 06:59 it takes the smaller of wait and close times, so a never close time
     * (Integer.MAX_VALUE) yields the wait time. Example: wait 10 min and close 5 min give 300000
     * ms. By day, charging or gpReport uses the wait time when auto wait is on, else the system
     * screen-off timeout; on battery it uses the close time.
     */
    public static long getCountTimeMillis(boolean gpReport) {
        long countTimeMillis;
        if (isNightTime()) {
            //夜间模式时可取：闲置关闭时间 vs 自动启动等待时间
            countTimeMillis = Math.min(ShowModeUtil.getShowModeWaitTimeMillis(), ShowModeUtil.getShowModeCloseTimeMillis());
        } else {
            // gpReport forces the charging branch even when isCharging returns false.
            boolean inChargeMode = SystemStateUtil.isCharging(AppContext.getContext()) || gpReport;
            if (inChargeMode) {
                //充电模式且自动开启时，取自动开启等待时间
                Log.d(TAG, "in charge mode");
                if (Settings.isShowModeWaitTimeOpen()) {
                    countTimeMillis = ShowModeUtil.getShowModeWaitTimeMillis();
                } else {
                    //充电模式但不自动开启时， 取系统屏保时间
                    Log.d(TAG, "in charge but not auto");
                    countTimeMillis = ShowModeUtil.getSystemScreenOffTimeout();
                }
            } else {
                // 非充电模式时，只可取：闲置关闭时间
                Log.d(TAG, "not in charge mode");
                countTimeMillis = ShowModeUtil.getShowModeCloseTimeMillis();
            }
        }
        return countTimeMillis;
    }

    /**
     * split time to humanize text
     *
     * @return time text, contain a time number
     */
    public static String getCountTimeText() {
        // Picks the largest unit below the next threshold; integer division truncates. Examples:
        // 59000 ms gives 59 seconds, 90000 ms gives 1 minute, 5400000 ms gives 1 hour, and a never
        // close time on battery by day (2147483647 ms) gives 596 hours.
        long countTimeMillis = getCountTimeMillis(false);
        String countTimeText;
        if (countTimeMillis < 60000L) {
            countTimeText = AppContext.getContext().getString(R.string.show_mode_remind_charge_second, countTimeMillis / 1000L);
        } else if (countTimeMillis < 3600000L) {
            countTimeText = AppContext.getContext().getString(R.string.show_mode_remind_charge_minute, countTimeMillis / 60000L);
        } else {
            countTimeText = AppContext.getContext().getString(R.string.show_mode_remind_charge_hour, countTimeMillis / 3600000L);
        }
        return countTimeText;
    }

    // 是否夜间模式
    public static boolean isNightTime() {
        // Night covers 23:00 through 06:59 in local time; hour 7 already counts as day.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 23 || hour < 7;
    }

    /**
     * 充电连接电源
     */
    public static boolean isPluggedIn(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppContext.getContext();
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver just returns the sticky battery broadcast without registering anything.
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // EXTRA_PLUGGED is 0 on battery; any other value, including the -1 default, counts as
        // plugged in.
        return plugged != 0;
    }

    /**
     * True only during the minute 07:00, the boundary where isNightTime turns false;
     * startCountTimer uses it for the elapsed-time deduction.
     */
    public static boolean isSevenOclock() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return hour == 7 && minute == 0;
    }

    /**
     * True only during the minute 23:00, the boundary where isNightTime turns true.
     */
    public static boolean isMidnight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return hour == 23 && minute == 0;
    }

    /**
     * 未充电时，闲置关闭时间是否为永不关闭
     */
    public static boolean isNeverCloseTime() {
        // While charging it always returns false, whatever the setting; for the system key it
        // counts as never only if the screen-off timeout equals Integer.MAX_VALUE.
        if (!SystemStateUtil.isCharging(AppContext.getContext())) {
            String showModeCloseTime = Settings.getShowModeCloseTime();
            if (showModeCloseTime.equals("show_mode_time_system")) {
                return getSystemScreenOffTimeout() == Integer.MAX_VALUE;
            } else return showModeCloseTime.equals("show_mode_time_never");
        }
        return false;
    }

    public static boolean isShowModeUnsupported() {
        // A ROM without a navigation bar makes show mode unsupported, unless the device is a pad
        // with hands-free active, which still allows it.
        boolean isSupportPadHandFree = false;
        // 部分平板无虚拟导航栏属性，但又支持空中手势操作
        if (RomUtils.isPadDevice() && SystemStateUtil.isHandFreeActive()) {
            isSupportPadHandFree = true;
        }
        return RomUtils.hasNoNavBarRom() && !isSupportPadHandFree;
    }

    /**
     * 发送返回操作
     */
    public static void sendNavigationAction() {
        // Sends action id 35 with an empty bundle; does nothing when the agent singleton is null,
        // ignores the result and only logs failures or lack of support.
        Action action = new Action("ActionNavigation", 35, System.currentTimeMillis(), new Bundle()
        );
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            try {
                agentOperationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action reAction, int resultCode) {

                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        if (!isSupport) {
                            Log.d(TAG, "device is not support");
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * Receives the action the agent returns from sendAction; the agent's result code is not passed
     * on.
     */
    public interface ActionCallback {

        void onActionResult(Action action);
    }

    /**
     * Wraps name, id and bundle into an Action stamped with the current time; actionCallback may
     * be null. Id 3206 sets isWakeActionSent before sending, even when the agent singleton is
     * null.
     */
    public static void sendAction(String action, final int actionId, Bundle bundle, final ActionCallback actionCallback) {
        if (3206 == actionId) {
            isWakeActionSent = true;
        }
        Action agentAction = new Action(action, actionId, System.currentTimeMillis(), bundle
        );
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            try {
                agentOperationUtils.operationAgent(agentAction, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action reAction, int resultCode) {
                        if (actionCallback != null) {
                            actionCallback.onActionResult(reAction);
                        }
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        if (!isSupport) {
                            Log.d(TAG, "device is not support");
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * 专用滑动指令
     */
    public static void sendSlideAction(boolean slide) {
        // Sends action id 3401 with the slide flag in its bundle; like sendNavigationAction,
        // results are ignored and failures are only logged.
        Bundle bundle = new Bundle();
        bundle.putBoolean("slide", slide);
        Action action = new Action("ActionShowModeSlide", 3401, System.currentTimeMillis(), bundle
        );
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            try {
                agentOperationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action reAction, int resultCode) {

                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        if (!isSupport) {
                            Log.d(TAG, "device is not support");
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    public static void setCallback(RecommendMessage callback) {
        ShowModeUtil.callback = callback;
    }

    public static void showDownloadDialog(Context context, final String deviceType, final String deviceName) {
        // Auto-scroll is paused even when the call returns early because a dialog is already
        // showing.
        ShowModeMainActivity.getInstance().pauseAutoScroll();
        // Allows one download dialog at a time; returns while the stored one is still showing.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            Log.d(TAG, "DownLoadMessageDialog is showing");
            return;
        }
        // Both buttons dismiss, resume auto-scroll and clear downloadDialog; only the positive
        // button sends action 3101 carrying the app type and name.
        MessageDialog.Builder builder = new MessageDialog.Builder(context).setMessageDialogType(0).setMessage(
                        context.getString(R.string.show_mode_download_dialog_message, deviceType))
                .setPositiveButton(context.getResources()
                        .getString(R.string.show_mode_download_dialog_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ShowModeMainActivity.getInstance().resumeAutoScroll();
                        Bundle bundle = new Bundle();
                        bundle.putString("app", deviceType);
                        bundle.putString("name", deviceName);
                        Action action = new Action("ActionDownLoadApp", 3101, System.currentTimeMillis(),
                                bundle);
                        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
                        if (agentOperationUtils != null) {
                            try {
                                agentOperationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                                    @Override
                                    public void actionResultCallBack(Action reAction, int resultCode) {
                                    }

                                    @Override
                                    public void isSupportAction(boolean isSupport) {
                                    }
                                });
                            } catch (Exception e) {
                                Log.w(TAG, e.getMessage());
                            }
                        }
                        // Cleared after sending so the showing check at the top lets the next
                        // dialog through.
                        ShowModeUtil.setDownloadDialog(null);
                    }
                })
                .setNegativeButton(context.getResources()
                        .getString(R.string.show_mode_download_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ShowModeMainActivity.getInstance().resumeAutoScroll();
                        ShowModeUtil.setDownloadDialog(null);
                    }
                });

        // Stored before show so a repeated call hits the early return while this one is displayed.
        setDownloadDialog(builder.create());

        // A non-Activity context has no window token, so the window becomes an overlay:
        // TYPE_APPLICATION_OVERLAY from API 26 (O), TYPE_SYSTEM_ALERT before.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "DownLoad Message dialog not show from activity");
            final Window dialogWindow = downloadDialog.getWindow();
            if (dialogWindow != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }

        downloadDialog.show();
    }

    /**
     * show dialog to change show mode setting
     */
    public static void showPowerDialog(Context context) {
        AnalyticsReporter.trackEventWithValue("smartDisplayPowerDialog", "show", "", 0);
        // Builds a new dialog on every call without checking the earlier one; the message text
        // depends on the device check.
        powerDialog = new MessageDialog.Builder(context).setMessageDialogType(0)
                .setTitle(context.getString(R.string.show_mode)).setMessage(
                        context.getString(RomUtils.isK606Device() ? R.string.show_mode_auto_remind_message
                                : R.string.show_mode_auto_remind_message_notblade))
                .setPositiveButton(context.getString(R.string.show_mode_auto_remind_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsReporter.trackEventWithValue("smartDisplayPowerDialog", "click-setting", "", 0);
                        dialog.dismiss();
                        // NEW_TASK lets the captured context start settings even when it is not an
                        // Activity.
                        Intent intent = new Intent(context, ShowModeSettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsReporter.trackEventWithValue("smartDisplayPowerDialog", "click-cancel", "", 0);
                        dialog.dismiss();
                    }
                }).create();

        final Window dialogWindow = powerDialog.getWindow();
        if (dialogWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        powerDialog.show();
        // Sent after the dialog shows, with an empty bundle and no callback.
        sendAction("ActionShowModeFw", 3502, new Bundle(), null);
    }

    /**
     * show first time charge notification that opens the show mode settings
     */
    public static void showFirstChargeNotification(Context context) {
        // Posts only on API 26 (O) and later, where a channel is required; older releases get no
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so registering on
            // every call is fine.
            NotificationChannel channel = new NotificationChannel("FirstCharge", context.getString(R.string.show_mode),
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification.Builder notificationBuilder = new Notification.Builder(context, "FirstCharge");
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher_for_notification);
            notificationBuilder.setAutoCancel(true);

            notificationBuilder.setStyle(new Notification.DecoratedCustomViewStyle());
            RemoteViews contentView = new RemoteViews(AppContext.getPackageName(), R.layout.show_mode_notification);

            Intent intent = new Intent(context, ShowModeSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notificationBuilder.setCustomContentView(contentView);
            PendingIntent showModePendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
            notificationBuilder.setContentIntent(showModePendingIntent);
            notificationBuilder.setAutoCancel(true);
            Notification notification = notificationBuilder.build();
            // Tag plus id 1003 identify the notification, so posting again replaces the earlier
            // one instead of stacking.
            manager.notify("showmode_notification", 1003, notification);
        }
    }

    public static void showScreenOffDialog(Context context) {
        // Returns without a dialog when plugged in, outside show mode, or while the float window
        // background is showing.
        if (isPluggedIn(context)) {
            Log.i(TAG, "已连接电源");
            return;
        }
        if (!App.isShowModeActive()) {
            Log.d(TAG, "not in show mode");
            return;
        }

        RecognitionView floatWindowSync = FloatWindowManager.getFloatWindowSync();
        if (floatWindowSync != null && floatWindowSync.bgShowing) {
            Log.d(TAG, "BgShowing return");
            return;
        }
        // Spans 11000 ms with one tick per second. Each tick puts the whole seconds left on the
        // positive button, for example 4300 ms left shows 4, and a tick that computes 0 dismisses
        // the dialog and navigates away; onFinish does nothing.
        CountDownTimer countDownTimer = new CountDownTimer(10000L + 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainingTime = (int) (millisUntilFinished / 1000L);
                // Reads the static field rather than a local because the dialog is created after
                // this timer and assigned below.
                if (ShowModeUtil.getScreenOffDialog() != null) {
                    if (remainingTime != 0) {
                        ShowModeUtil.getScreenOffDialog().getButton(Dialog.BUTTON_POSITIVE).setText(
                                context.getString(R.string.show_mode_close_dialog_button, remainingTime));
                    } else {
                        ShowModeUtil.getScreenOffDialog().dismiss();
                        sendNavigationAction();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };

        screenOffDialog = new MessageDialog.Builder(context).setMessageDialogType(0)
                .setTitle(context.getString(R.string.show_mode))
                .setMessage(context.getString(R.string.show_mode_screen_dialog_message))
                .setCheckMessage(R.string.cta_dialog_no_remind, false)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saved on every toggle; the timeout task reads is_no_remind and, when
                        // true, navigates away without showing this dialog.
                        DataPersistence.setBooleanData("is_no_remind", isChecked);
                    }
                }).setPositiveButton(context.getString(R.string.show_mode_close_dialog_button_screen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons cancel the timer first, so a later tick cannot dismiss the
                        // dialog again or send another navigation.
                        countDownTimer.cancel();
                        dialogInterface.dismiss();
                        // 返回桌面，结束大屏应用
                        sendNavigationAction();
                    }
                }).setNegativeButton(context.getString(R.string.show_mode_close_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        countDownTimer.cancel();
                        dialogInterface.dismiss();
                    }
                }).create();

        // The overlay choice checks the context saved by startCountTimer, not the context
        // parameter.
        if (!(ShowModeUtil.getContext() instanceof Activity)) {
            Log.d(TAG, "screen off dialog not show from activity");
            final Window dialogWindow = screenOffDialog.getWindow();
            if (dialogWindow != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }

        screenOffDialog.show();

        // Started after show so the first tick relabels the positive button of the displayed
        // dialog.
        countDownTimer.start();
    }

    /**
     * Returns the icon drawable for a content type.
     */
    public static int getIconResId(int type) {
        // Maps numeric type codes to drawable resources; several codes share one icon, for example
        // 10, 11, 12, 24 and 25, and any code not listed, including negatives, falls back to the
        // default icon.
        switch (type) {
            case 1:
                return R.drawable.ic_duoyun;
            case 2:
                return R.drawable.ic_yin;
            case 3:
                return R.drawable.ic_zhenyu;
            case 4:
                return R.drawable.ic_leizhenyu;
            case 5:
                return R.drawable.ic_zhenyu_bingbao;
            case 10:
            case 11:
            case 12:
            case 24:
            case 25:
                return R.drawable.ic_baoyu;
            case 6:
                return R.drawable.ic_yujiaxue;
            case 7:
            case 21:
                return R.drawable.ic_xiaoyu;
            case 8:
            case 22:
                return R.drawable.ic_zhongyu;
            case 9:
            case 23:
                return R.drawable.ic_dayu;
            case 13:
                return R.drawable.ic_zhenxue;
            case 14:
            case 26:
                return R.drawable.ic_xiaoxue;
            case 15:
            case 27:
                return R.drawable.ic_zhongxue;
            case 16:
            case 28:
                return R.drawable.ic_daxue;
            case 17:
                return R.drawable.ic_baoxue;
            case 18:
                return R.drawable.ic_wu;
            case 19:
                return R.drawable.ic_bingyu;
            case 20:
            case 31:
                return R.drawable.ic_shachenbao;
            case 29:
                return R.drawable.ic_fuchen;
            case 30:
                return R.drawable.ic_yangsha;
            case 53:
                return R.drawable.ic_wumai;
            case 0:
                return R.drawable.ic_qing;
            default: // 默认图标
                return R.drawable.weather_icon_na;
        }
    }
}
