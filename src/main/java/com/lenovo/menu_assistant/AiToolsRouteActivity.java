/*
 * Routes entry into the AI tools feature. Once privacy setup is done, it shows an edge-to-edge
 * page whose switch stores the auto-check-AI-box setting. The page also shows an entry row only
 * while that setting is on. Tapping the row, or arriving before privacy setup is done, opens
 * MainActivity with the AI tools action and closes this screen.
 */
package com.lenovo.menu_assistant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.BaseCompatActivity;

/**
 * app路由实例
 */
public class AiToolsRouteActivity extends BaseCompatActivity {
    public Switch autoCheckSwitch;
    public TextView routeEntry;

    public final void initViews(){
        autoCheckSwitch = findViewById(R.id.auto_check_switch);
        // The stored setting seeds the switch and is written straight back, so Settings holds the
        // value the switch shows.
        autoCheckSwitch.setChecked(Settings.isEnableAutoCheckAiBox(this));
        Settings.saveEnableAutoCheckAiBox(this, autoCheckSwitch.isChecked());

        routeEntry = findViewById(R.id.route_entry);
        routeEntry.setVisibility(autoCheckSwitch.isChecked() ? View.VISIBLE : View.GONE);
        // Attached after setChecked, so the initial value does not fire it. Later toggles update
        // the row and the stored setting together.
        autoCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                routeEntry.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                Settings.saveEnableAutoCheckAiBox(AiToolsRouteActivity.this, isChecked);
            }
        });

        routeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity();
            }
        });
    }

    /**
     * Starts MainActivity in a new task with the AI_TOOLS action, then finishes. If starting
     * throws, the trace is printed and finish is skipped, which leaves this screen open.
     */
    public final void launchMainActivity(){
        try {
            Intent intent = new Intent(AiToolsRouteActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.lenovo.levoice.action.AI_TOOLS");
            startActivity(intent);
            finish();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before privacy setup no layout is inflated, and the route goes straight to MainActivity.
        if (SystemStateUtil.isPrivacySetupDone(this)){
            // 处理系统版本兼容性
            int defSysVer = Build.VERSION_CODES.TIRAMISU;
            // Below API 33, the translucent bar flags are cleared and the legacy fullscreen-layout
            // flags let content draw under the bars. From API 33 on,
            // setDecorFitsSystemWindows(false) does the same.
            if (Build.VERSION.SDK_INT < defSysVer) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= defSysVer) {
                getWindow().setDecorFitsSystemWindows(false);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // The window must draw the system bar backgrounds for the transparent status bar color
            // to apply.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            setContentView(R.layout.activity_voice_auto_insert);
            initViews();
        } else {
           launchMainActivity();
        }
    }
}
