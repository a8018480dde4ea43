package com.lenovo.menu_assistant.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Clears the app's data after a system upgrade when screens are already open (AppUtils.checkOtaStates):
 * it comes to the front, so that the open screens are not left over stale data, and clears.
 */
public class ClearUserDataActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ClearUserDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.clearApplicationUserData();
        }
        finish();
    }
}
