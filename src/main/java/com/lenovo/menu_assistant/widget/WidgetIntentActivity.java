package com.lenovo.menu_assistant.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.menu_assistant.MainActivity;

/**
 * Target of the AI toolkit widget's command tiles (action WIDGET_CLICK_COMMAND, the tile's text in
 * "results_recognition"): hands the command to the main chat as a hot-skill query and closes.
 */
public class WidgetIntentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String command = intent == null ? null : intent.getStringExtra("results_recognition");
        if ("WIDGET_CLICK_COMMAND".equals(intent == null ? null : intent.getAction()) && !TextUtils.isEmpty(command)) {
            Intent chat = new Intent(this, MainActivity.class);
            chat.setAction("com.lenovo.levoice.action.HOT_SKILL");
            chat.putExtra("skill", command);
            chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(chat);
        }
        finish();
    }
}
