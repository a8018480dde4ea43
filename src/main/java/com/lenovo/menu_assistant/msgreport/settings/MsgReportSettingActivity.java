/*
 * Runs the message-report settings screen and binds a view model whose LiveData switches drive
 * MsgReportManager. The main switch, when turned on, tries to grant the notification permission
 * automatically. If that is refused it shows the permission dialog, and if it succeeds it shows
 * the follow-up guide. Turning the switch off disables reporting. The three other switches are
 * forwarded straight to their setters. A result with request code 1000 either retries the
 * automatic grant or refreshes the view model. The screen builds a custom action bar whose padding
 * depends on rotation, notch and navigation bar.
 */
package com.lenovo.menu_assistant.msgreport.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.Settings;

import unnamed.BindingInflater;
import unnamed.ConfigurationAdapter;
import unnamed.RomUtils;
import androidx.lifecycle.ViewModelProvider;
import unnamed.MsgReportManager;
import unnamed.MsgReportSettingBinding;
import unnamed.MsgReportSettingViewModel;
import unnamed.NotificationPermissionDialog;
import unnamed.NotificationPermissionUtils;
import unnamed.PermissionDialogActionListener;
import unnamed.PermissionDialogCancelListener;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import androidx.lifecycle.Observer;
import unnamed.WechatNotifyGuide;

import zui.appcompat.app.AppCompatActivity;

/**
 * 微信消息监控设置
 */
public class MsgReportSettingActivity extends AppCompatActivity {
    /**
     * Scoped to this activity through ViewModelProvider, so it survives configuration changes.
     */
    public MsgReportSettingViewModel viewModel;
    public MsgReportSettingBinding binding;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 27+, the permission is granted automatically if possible, and the guide is then
        // shown; otherwise only refresh() runs so the switches match the real state.
        if (requestCode == 1000) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                if (NotificationPermissionUtils.canAutoOpenPermission(MsgReportSettingActivity.this)) {
                    //自动开通通知权限
                    MsgReportManager.autoOpenNotifyPermission(this, true, true, false);
                    //自动开启权限后，提示用户确认勾选添加微信通知
                    WechatNotifyGuide.show(MsgReportSettingActivity.this);
                } else {
                    viewModel.refresh();
                }

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The landscape theme has to be set before super.onCreate to affect the window that super
        // creates.
        if (!SystemStateUtil.isPortraitOrientation(this)) {
            setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
        }
        super.onCreate(savedInstanceState);
        ConfigurationAdapter.apply(this, getResources().getConfiguration());

        //设置ActionBar 左上角IC
        ActionBar actionBar = getSupportActionBar();

        // The custom view replaces the standard title; only DISPLAY_SHOW_CUSTOM is set, so the
        // home/up indicator set above is not displayed.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.call_history_back_icon));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflate = LayoutInflater.from(this);
            View actionBarLayout = inflate.inflate(R.layout.msg_report_action_bar_layout, null);
            ImageView backView = (ImageView)actionBarLayout.findViewById(R.id.action_bar_back);
            TextView titleView = (TextView)actionBarLayout.findViewById(R.id.action_bar_title);
            titleView.setText(getString(R.string.system_msg_report_title_from_wechat));
            // Title shrinks to 16sp only on landscape phones; pads keep the layout size.
            if(!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            // On immersive ROMs the bar gets 84 px left padding at rotation 90 unless
            // getNotchState() returns 1, and at 270 only when there is no navigation bar.
            if(RomUtils.isImmersiveRom()) {
                if (SystemStateUtil.getScreenRotation(this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        actionBarLayout.setPadding(84, 0, 0, 0);
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270) {
                    if (!RomUtils.hasNavigationBar()) {
                        actionBarLayout.setPadding(84, 0, 0, 0);
                    }
                }
            }
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setCustomView(actionBarLayout);
        }

        // Inflated into the existing contentPanel with attach set to true, and the lifecycle owner
        // is set so LiveData bindings update the views.
        binding = (MsgReportSettingBinding) BindingInflater.inflate(LayoutInflater.from(this), R.layout.msg_report_setting_activity, (ViewGroup) findViewById(R.id.contentPanel), true);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(MsgReportSettingViewModel.class);

        // Refreshed before binding so the layout reads the current values on first bind.
        viewModel.refresh();
        binding.setViewModel(viewModel);
        // LiveData redelivers its current value when observation starts, so this also runs on
        // creation; the Settings checks make it a no-op when the switch already matches the stored
        // state.
        viewModel.reportEnabled.observe(this, checked -> {
            if (checked) {//开启消息监控功能，判断通知权限和微信通知权限是否开启
                if (!Settings.isEnableWechatMsgReport()) {
                    int retCode = MsgReportManager.autoOpenNotifyPermission(this, true, true, false);
                    // Only -2 opens the permission dialog and only 0 opens the guide; any other
                    // return code does nothing here.
                    if (retCode == -2) {//无权限
                        //引导用户去 "系统设置" -> “特殊应用权限” -> “通知权限管理”页面开启应用的通知权限
                        NotificationPermissionDialog dialog = new NotificationPermissionDialog(this);
                        dialog.initView();
                        dialog.setOnCancelListener(new PermissionDialogCancelListener(this));
                        dialog.setActionListener(new PermissionDialogActionListener(this, dialog));
                        dialog.show();
                    } else if (retCode == 0) { //自动开启权限
                        WechatNotifyGuide.show(MsgReportSettingActivity.this);
                    }
                }
            } else {//禁用消息监控功能，停止微信消息监控服务
                // Disables reporting only if it is currently enabled, so turning off an
                // already-off switch does nothing.
                if (Settings.isEnableWechatMsgReport()) {
                    MsgReportManager.disableMsgReport(this);
                }
            }
        });

        // These three observers forward every value, including the initial one, to
        // MsgReportManager with no state check.
        viewModel.autoSpeechEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean autoSpeech) {
                MsgReportManager.setAutoSpeech(MsgReportSettingActivity.this, autoSpeech);
            }
        });
        viewModel.favoriteEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean favorite) {
                MsgReportManager.setFavorite(MsgReportSettingActivity.this, favorite);
            }
        });
        viewModel.assistEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean assist) {
                MsgReportManager.setAssist(MsgReportSettingActivity.this, assist);
            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
