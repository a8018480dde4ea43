package com.lenovo.menu_assistant.showmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Show mode's clock screen, opened when the show-mode wait time ends while charging: a large
 * clock, and below it the apps (WeChat, QQ, missed calls) that posted a notification meanwhile.
 */
public class ShowModeClockActivity extends Activity {
    public static final Set<String> badgePackages = new LinkedHashSet<>();
    public static ShowModeClockActivity current;
    public TextView badgeView;

    public static void showAppBadge(String pkg) {
        synchronized (badgePackages) {
            badgePackages.add(pkg);
        }
        ShowModeClockActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(activity::refreshBadges);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextClock clock = new TextClock(this);
        clock.setFormat24Hour("HH:mm");
        clock.setTextSize(96);
        root.addView(clock);
        badgeView = new TextView(this);
        root.addView(badgeView);
        setContentView(root);
        current = this;
        refreshBadges();
    }

    public void refreshBadges() {
        StringBuilder text = new StringBuilder();
        synchronized (badgePackages) {
            for (String pkg : badgePackages) {
                text.append("com.tencent.mm".equals(pkg) ? "微信 " : "com.tencent.mobileqq".equals(pkg) ? "QQ " : "未接来电 ");
            }
        }
        badgeView.setText(text.toString().trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        if (!isChangingConfigurations()) {
            synchronized (badgePackages) {
                badgePackages.clear();
            }
        }
    }
}
