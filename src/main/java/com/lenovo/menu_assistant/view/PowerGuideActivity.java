/*
 * Shows a guide screen with two actions: opening the system power-menu settings, and moving on to
 * the main screen after adding a home-screen shortcut if the check box is ticked. setupLayout must
 * run before bindViews, because it picks one of three layouts and sets isPadLayout, which
 * bindViews reads. Both run again on every configuration change. launchMain records that the guide
 * was shown, sends the task to the back and, 300 ms later, opens either the main activity or, for
 * a wakeup launch, the companion activity.
 */
package com.lenovo.menu_assistant.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.opensource.svgaplayer.SVGAImageView;

import unnamed.BaseCompatActivity;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.WindowUtil;

public class PowerGuideActivity extends BaseCompatActivity {
    /**
     * Intent extra name. A true value makes launchMain open the companion screen instead of the
     * main one.
     */
    public static String powerSourceKey = "power_source";
    public CheckBox checkBox;
    public AppCompatTextView powerSettingsText;
    public AppCompatTextView addShortcutText;
    public boolean fromWakeup;
    public boolean isPadLayout;
    public SVGAImageView svgaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is missing.
        fromWakeup = getIntent().getBooleanExtra(powerSourceKey, false);
        setupLayout();
        bindViews();
    }
    public final void bindViews() {
        powerSettingsText = findViewById(R.id.power_settings_text);
        addShortcutText = findViewById(R.id.add_shortcut_text);

        checkBox = findViewById(R.id.check_box);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                }
            });
        }

        // Starts the settings screen in a new task without finishing this guide.
        powerSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后跳转到电源键菜单设置界面
                Intent intent = new Intent();
                intent.setAction("android.settings.ACTION_POWER_MENU_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        addShortcutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every path ends in launchMain except a ticked box on Android 8.0 and later with
                // no existing shortcut. That path requests the shortcut instead, and onNewIntent
                // calls launchMain when the ADD_SHORTCUT_CALLBACK action arrives.
                if (checkBox != null) {
                    // The event records the checkbox state before any branch is taken.
                    AvatarHelper.trackEvent("Status"
                            , "Add_desktop_lnk"
                            , EventData.Param.powerGuideAddIcon(checkBox.isChecked()));
                    if (checkBox.isChecked()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (OSBuild.isAddShortCut(PowerGuideActivity.this)) {
                                // 已添加过快捷方式，则启动主 Activity
                                launchMain();
                            } else {
                                OSBuild.addShortCut(PowerGuideActivity.this, PowerGuideActivity.class);
                            }
                        } else {
                            // 不支持添加快捷方式的 Android 版本，则启动主 Activity
                            launchMain();
                        }
                    } else {
                        // 未勾选不添加，则启动主 Activity
                        launchMain();
                    }
                } else {
                    // 布局中没有复选框，则启动主 Activity
                    launchMain();
                }
            }
        });

        // Only the pad layout loads an animation, chosen by the current dark-mode setting.
        if (isPadLayout) {
            svgaView = findViewById(R.id.svga_image);
            String svgaName;
            if (RomUtils.isDarkMode(this)){
                svgaName = "ic_power_guide_pad_night.svga";
            }else{
                svgaName = "ic_power_guide_pad.svga";
            }
            AsrNluManager.INIT.loadSvga(svgaView,svgaName);
        }
    }

    public final void setupLayout() {
        WindowUtil.setupWindow(this);
        isPadLayout = RomUtils.isPadDevice();
        // On pad devices, a tap on the root container finishes the guide without going through
        // launchMain. Other devices choose between the desk and phone layouts by their display.
        if (isPadLayout) {
            setContentView(R.layout.activity_power_guide_pad);

            // add click finish
            LinearLayout root = findViewById(R.id.root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            if (SystemStateUtil.isPadDisplay(this)) {
                setContentView(R.layout.activity_power_guide_desk);
            } else {
                setContentView(R.layout.activity_power_guide);
            }
        }
    }

    public final void launchMain() {
        // The shown flag is written before the delayed launch, so it is set even if the activity
        // dies before the 300 ms run.
        PrefsUtil.putBoolean(App.getInstance(), "sp_power_guide_show", true);
        moveTaskToBack(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both targets get the same wakeup action and the NEW_TASK flag, and the guide
                // finishes right after starting one.
                Intent mainIntent=new Intent(PowerGuideActivity.this, MainActivity.class);
                //进入agent界面
                if(fromWakeup){
                    mainIntent = new Intent(PowerGuideActivity.this, CompanionActivity.class);
                }
                mainIntent.setAction("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
            }
        }, 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new content view replaces every view, so bindViews must run again to reattach
        // listeners. The old check box state is not copied over.
        setupLayout();
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the guide as shown on every exit, including paths that skip launchMain, such as
        // the pad root tap.
        PrefsUtil.putBoolean(App.getInstance(), "sp_power_guide_show", true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only this action is handled. Other new intents are ignored, and fromWakeup keeps its
        // value from onCreate.
        if ("com.lenovo.levoice.action.ADD_SHORTCUT_CALLBACK".equals(action)) {
            AvatarHelper.trackEvent("Status", "Add", EventData.getTrackCommon());
            launchMain();
        }
    }
}
