/*
 * Shows the notification-permission dialog as a themed, lock-screen-capable activity and closes it
 * on its own after ten seconds. Its buttons either close it, open a guide activity for a result,
 * or open the system notification-listener settings. Opening settings also starts a background
 * poll that re-requests the permission for up to a minute. The ten-second timer is one delayed
 * message with what == 1 on a main-looper handler. Opening the guide cancels that message, the
 * guide's result restarts it, and onDestroy removes it.
 */
package com.lenovo.menu_assistant.msgreport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.Settings;

import java.util.Date;

import unnamed.AppManager;
import unnamed.RomUtils;
import unnamed.MsgReportManager;
import unnamed.NotificationPermissionDialog;
import unnamed.NotificationPermissionUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import unnamed.ServiceUtils;
import unnamed.ThreadPool;
import unnamed.Priority;

/**
 * 请求通知权限
 */
public class RequestNotificationActivity extends Activity {
    /**
     * Built in onCreate and dismissed by the timeout message or by onOpenSettings; the field keeps
     * it reachable from the handler callback.
     */
    public NotificationPermissionDialog dialog;
    /**
     * Assigned only after the dialog is shown, so scheduleFinish and the removeMessages calls rely
     * on onCreate having reached that point.
     */
    public Handler handler;


    /**
     * Each call queues another what == 1 message, 10000 ms out, which dismisses the dialog and
     * finishes the activity; callers remove any pending one first when they need to stop or reset
     * the timer.
     */
    public final void scheduleFinish() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Polls on a high-priority pool thread and uses the application context, so it keeps running
     * after this activity finishes.
     */
    public final void monitorReportService() {
        long startTime = new Date().getTime();
        //检测服务是否生效
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                //1分钟内未成功，不再检测
                while (!Settings.isEnableWechatMsgReport() && new Date().getTime() - startTime < 60000) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //检测微信消息监控权限是否被误关闭，有则重新添加白名单
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                            && !Settings.isEnableWechatMsgReport()
                            && !ServiceUtils.isServiceRunning(getApplicationContext(), MsgCollectionService.class.getName())
                            && NotificationPermissionUtils.canAutoOpenPermission(getApplicationContext())
                    ) {
                        // Retried only on API 27+ when the setting is still off, the collection
                        // service isn't running and the permission can be granted automatically.
                        MsgReportManager.autoOpenNotifyPermission(getApplicationContext(), true, true, true);
                    }

                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the guide activity's request code; its return restarts the timeout that
        // onOpenGuide cancelled.
        if (requestCode == 1000) {
            scheduleFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().init(getApplication());
        // Portrait pads get the platform panel theme; every other device picks between the
        // portrait and landscape dialog themes by current orientation.
        boolean isVertical = RomUtils.isPadDevice() && SystemStateUtil.isPortraitByRotation(this);
        if(isVertical) {
            setTheme(android.R.style.Theme_Material_Panel);
        } else {
            if(SystemStateUtil.isPortraitOrientation(this)) {
                setTheme(R.style.Theme_Zui_Base_Control_Dialog);
            } else {
                setTheme(R.style.Theme_Zui_Horizontal_Control_Dialog);
            }
        }

        // Window setup failures are only logged, so the dialog is still shown with default window
        // styling.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // Show-when-locked is added only if the screen is locked at creation; dismiss-keyguard
            // and turn-screen-on are always added.
            if(SystemStateUtil.isScreenLocked()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        } catch (Exception e) {
            Log.w("RequestNotificationActivity","op window error: " + e.getMessage());
        }

        dialog = new NotificationPermissionDialog(this);
        dialog.initView();
        dialog.setActionListener(new NotificationPermissionDialog.ActionListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onOpenSettings() {
                //折叠状态下提示用户展开手机
                if (SystemStateUtil.isLidClosed(RequestNotificationActivity.this)) {
                    Toast.makeText(RequestNotificationActivity.this, "请展开手机后操作", Toast.LENGTH_SHORT).show();
                } else {
                    //跳转权限设置界面
                    MsgCollectionService.autoStart = true;
                    MsgCollectionService.checkTrigger = true;
                    // The extra defaults to false and can only switch the static flag on, never
                    // reset it.
                    if (getIntent() != null) {
                        boolean needStopFlag = getIntent().getBooleanExtra("needStopWhenDisconnect", false);
                        if (needStopFlag) {
                            MsgCollectionService.stopWhenDisconnect = true;
                        }
                    }
                    // NEW_TASK is added because this activity finishes right after launching
                    // settings.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Started before finish so the poll covers the time the user spends in
                    // settings.
                    monitorReportService();
                    finish();
                    dialog.dismiss();
                }

            }

            @Override
            public void onOpenGuide() {
                // Stops the ten-second timeout while the guide is open; onActivityResult restarts
                // it.
                handler.removeMessages(1);
                startActivityForResult(new Intent(RequestNotificationActivity.this, PermissionGuideActivity.class), 1000);
            }
        });

        // Cancelling the dialog, for example with back, ends the activity as onClose does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        dialog.show();


        // Must exist before scheduleFinish below; the callback dismisses the dialog before
        // finishing so it does not outlive the activity.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    dialog.dismiss();
                    finish();
                }
            }
        };
        scheduleFinish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout so it can't dismiss or finish after destruction; the null
        // check covers a destroy before onCreate assigned the handler.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }
}
