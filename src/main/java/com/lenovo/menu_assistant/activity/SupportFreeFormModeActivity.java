/*
 * Routes each launch intent through handleLaunchIntent, both on creation and again from
 * onNewIntent, and then finishes, so the activity only forwards and never stays on screen.
 * Voice-command, web-search, Bluetooth-wakeup and hands-free voice-search actions reach
 * MainActivity only when Settings.isEnableLineControlEarphone() returns true. The chit-chat action
 * opens ChitChatActivity, and every other action goes to MainActivity. For ACTION_MAIN, an
 * existing MainActivity task is brought to the front instead of starting another.
 */
package com.lenovo.menu_assistant.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.lenovo.menu_assistant.ChitChatActivity;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.util.Settings;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BaseCompatActivity;

public class SupportFreeFormModeActivity extends BaseCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Color 0 has zero alpha, so the window stays see-through until finish().
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Log.i("SupportFreeFormModeActivity", "oncreate : " + getIntent());
        super.onCreate(savedInstanceState);
        handleLaunchIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("SupportFreeFormModeActivity", "newIntent");
        handleLaunchIntent();

    }

    public final void handleLaunchIntent() {
        // These four actions compare case-sensitively, while the chit-chat action below ignores
        // case; a null action matches none of them and falls to the final else.
        if (Intent.ACTION_VOICE_COMMAND.equals(getIntent().getAction())
                || RecognizerIntent.ACTION_WEB_SEARCH.equals(getIntent().getAction())
                || "com.lenovo.levoice.action.BLUETOOTH_WAKEUP".equals(getIntent().getAction())
                || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(getIntent().getAction())) {
            if (Settings.isEnableLineControlEarphone()) {
                launchMainActivity();
            } else {
                Log.d("SupportFreeFormModeActivity", "line control not enabled in settings, do nothing");
                finish();
            }
        } else if ("com.lenovo.levoice.action.SHOW_CHIT_CHAT".equalsIgnoreCase(getIntent().getAction())) {
            Log.i("SupportFreeFormModeActivity", "startFreeForm action chitchat");
            ChitChatActivity.launch(this, "looktalk", "5");
            finish();
        } else {
            launchMainActivity();
        }
    }

    public final void launchMainActivity() {
        try {
            // on ACTION_MAIN, bring an existing MainActivity task to front instead of starting a new one
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                // The lambda cannot assign a plain local variable, so the result is kept in an
                // AtomicBoolean.
                AtomicBoolean found = new AtomicBoolean(false);
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks().forEach(t -> {
                    // Every app task rooted at MainActivity is moved to the front, not only the
                    // first match.
                    if (t.getTaskInfo().baseActivity != null && t.getTaskInfo().baseActivity.equals(new ComponentName(this, MainActivity.class))) {
                        t.moveToFront();
                        found.set(true);
                        Log.d("SupportFreeFormModeActivity", "MainActivity moveToFront");
                    }
                });
                Log.i("SupportFreeFormModeActivity", "find remain task? -> " + found.get());
                // Returning here still runs the finally block, so this activity finishes either
                // way.
                if (found.get()) return;
            }

            // Copying the launch intent keeps its action, data and extras; only the target class
            // changes.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, MainActivity.class);
            // setFlags replaces any flags copied from the launch intent with
            // FLAG_ACTIVITY_NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Log.d("SupportFreeFormModeActivity", "MainActivity startActivity");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
}
