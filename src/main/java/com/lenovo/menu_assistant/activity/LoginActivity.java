/*
 * Login screen that blocks use of the app until the account is logged in. Its tip text depends on
 * whether the user arrived after a logout. The login button starts an automatic login through
 * LenovoIDSdkBiz with an AuthenListener. The screen closes once isLogin reports true, whether on
 * resume, on a focus change or from the listener. Back is ignored, and the go-back button instead
 * relaunches MainActivity with a logout-relaunch action. The layout is rebuilt on a UI mode
 * change, found by comparing each new configuration with lastConfig.
 */
package com.lenovo.menu_assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.BaseCompatActivity;
import unnamed.WindowUtil;

public class LoginActivity extends BaseCompatActivity {
    /**
     * Read from the fromLogout extra in onCreate and onNewIntent, and selects which tip text is
     * shown.
     */
    public boolean fromLogout = false;
    public TextView loginButton;
    public TextView tipView;
    public Configuration lastConfig;

    /**
     * A non-Activity context has no task to start into, so NEW_TASK is added when starting from a
     * service or the application context.
     */
    public static void startLogin(Context context, boolean fromLogout) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fromLogout", fromLogout);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void initViews() {
        WindowUtil.setupWindow(getWindow());
        setContentView(R.layout.activity_login);
        tipView = findViewById(R.id.login_tip);
        tipView.setText(fromLogout ? "当前账号已退出，请重新登录" : "为了您的信息安全，请登录后使用");

        View goBackButton = findViewById(R.id.btn_go_back);
        goBackButton.setOnClickListener(this::relaunchMain);

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this::startAutoLogin);

        // Stores a copy, so onConfigurationChanged compares against the configuration as it was at
        // this point.
        lastConfig = new Configuration(this.getResources().getConfiguration());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLogout = getIntent().getBooleanExtra("fromLogout", false);
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromLogout = intent.getBooleanExtra("fromLogout", false);
        // Reuses the running screen and only swaps the tip text, without inflating the layout
        // again.
        tipView.setText(fromLogout ? "当前账号已退出，请重新登录" : "为了您的信息安全，请登录后使用");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen if login finished elsewhere while this screen was in the background.
        if (LenovoIDSdkBiz.INIT.isLogin(LoginActivity.this)) {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the login screen.
    }

    private void relaunchMain(View view) {
        Intent toMainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
        // the action marks this launch as a relaunch after logout.
        toMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toMainIntent.setAction("com.lenovo.levoice.LOGOUT_RELAUNCH");
        startActivity(toMainIntent);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (LenovoIDSdkBiz.INIT.isLogin(LoginActivity.this)) {
            super.finish();
        }
    }

    private void startAutoLogin(View view) {
        // The listener closes this screen only if the account reports logged in once the SDK calls
        // back.
        LenovoIDSdkBiz.INIT.doAutoLogin(this, new AuthenListener(LoginActivity.this), "1");
        AvatarHelper.trackEvent("User_click", "Account_login_button_click", EventData.Param.clickButton());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // diff returns a bit mask of the changed fields. Only a UI mode change, such as switching
        // dark mode, inflates the layout again, and fromLogout keeps the same tip text.
        int diff = newConfig.diff(lastConfig);
        if ((diff & ActivityInfo.CONFIG_UI_MODE) > 0) {
            initViews();
        }
        super.onConfigurationChanged(newConfig);
        // Updated after every change, so the next diff is against the latest configuration.
        lastConfig = new Configuration(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
