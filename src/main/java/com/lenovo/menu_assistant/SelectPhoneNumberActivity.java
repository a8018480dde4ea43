/*
 * Lets the user pick one of up to two phone numbers passed in the "phone_number" extra and dial it
 * with the default SIM. onCreate fills the number buttons and stores each number in its button's
 * tag. onClick reads the tag back to dial, and the cancel and close buttons finish the screen
 * through goBack.
 */
package com.lenovo.menu_assistant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AnalyticsReporter;
import unnamed.BaseFragmentActivity;

public class SelectPhoneNumberActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Finishing is posted to the main looper 50 ms later rather than done inline. Any exception
     * while posting is logged, and the activity stays open.
     */
    public final void goBack() {
        Log.d("SelectPhoneActivity", "onGoBack");
        try {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    SelectPhoneNumberActivity.this.finish();
                }
            }, 50L);
        } catch (Exception e) {
            Log.w("SelectPhoneActivity", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the translucent flags, drawing system bar backgrounds and making the status bar
        // transparent lets the layout extend under the status bar while that area stays
        // see-through.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_select_phone_number);
        TextView btnCancel = (TextView) findViewById(R.id.select_phone_number_btn_cancel);
        TextView btnNo1 = (TextView) findViewById(R.id.select_phone_number_btn_no1);
        TextView btnNo2 = (TextView) findViewById(R.id.select_phone_number_btn_no2);
        TextView closeButton = (TextView) findViewById(R.id.select_phone_number_close_button);
        btnCancel.setOnClickListener(this);
        btnNo1.setOnClickListener(this);
        btnNo2.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        Intent intent = getIntent();
        // An extra such as "111|222" fills both buttons and shows the second. Because split uses
        // limit -1, trailing empty parts are kept, so "111|" gives an empty second button.
        // Anything after a second bar is ignored. Without a bar only the first button is filled,
        // and the second keeps the visibility set by its layout.
        String phoneNumberString = intent.getStringExtra("phone_number");
        // two numbers are separated by '|'
        if (phoneNumberString.contains("|")) {
            btnNo2.setVisibility(View.VISIBLE);
            String[] phoneNumbers = phoneNumberString.split("\\|", -1);
            btnNo1.setText(phoneNumbers[0]);
            btnNo1.setTag(phoneNumbers[0]);
            btnNo2.setText(phoneNumbers[1]);
            btnNo2.setTag(phoneNumbers[1]);
            return;
        }
        btnNo1.setText(phoneNumberString);
        btnNo1.setTag(phoneNumberString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_phone_number_btn_cancel:
                goBack();
                return;
            case R.id.select_phone_number_btn_no1:
                // Each number tap records the same analytics event, then dials the number held in
                // the tag. The activity is not closed after dialing.
                AnalyticsReporter.trackEventWithValue("food", "make-call", "", 0);
                String firstNumber = (String) v.getTag();
                SystemStateUtil.dialWithDefaultSim(firstNumber);
                return;
            case R.id.select_phone_number_btn_no2:
                AnalyticsReporter.trackEventWithValue("food", "make-call", "", 0);
                String secondNumber = (String) v.getTag();
                SystemStateUtil.dialWithDefaultSim(secondNumber);
                return;
            case R.id.select_phone_number_close_button:
                goBack();
                return;
            default:
                return;
        }
    }
}
