/*
 * Asks the user for microphone access and then restarts the in-app trigger service. onCreate shows
 * a layout, requests RECORD_AUDIO with request code 1, and two seconds later calls
 * stopRunningTriggerService. That method looks for the trigger service among running services,
 * stops it, and posts launchTriggerService 100 ms later. onRequestPermissionsResult records
 * whether the first result was granted and closes the activity. The static helpers are also called
 * from outside: OvrService uses startPermissionActivity whenever the record permission is missing
 * or the engine fails to start.
 */
package com.lenovo.menu_assistant.ovr;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.R;

import java.util.List;

public class DumbPermissionActivity extends Activity {
    public final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    public boolean permissionGranted = false;

    public static void startTriggerService(Context context) {
        launchTriggerService(context);
    }

    /**
     * Examines at most ten running-service entries. Any entry whose class name matches the trigger
     * service, ignoring case, is stopped by its component. A delayed restart is posted on the main
     * looper for every entry examined, whether or not it matched.
     */
    public static void stopRunningTriggerService(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(10);
        for (int i = 0; i < runningServices.size(); i++) {
            try {
                if ("com.lenovo.levoice.trigger.InAppTriggerService".equalsIgnoreCase((runningServices.get(i).service.getClassName()))) {
                    context.stopService(new Intent().setComponent(runningServices.get(i).service));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTriggerService(context);
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent(context, DumbPermissionActivity.class);
        // Starting an activity from a non-Activity context, such as a Service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void launchTriggerService(Context context) {
        Log.i("DumbPermissionActivity", "startService");
        Intent startIntent = new Intent(context, InAppTriggerService.class);
        startIntent.putExtra("startBy", "DumbPermissionActivity");
        // From API 26, a background start must use startForegroundService, and the started service
        // must then call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DumbPermissionActivity", "onCreate: ");
        setContentView(R.layout.activity_permission);
        requestPermissions(this.audioPermissions, 1);
        // Runs two seconds after the permission request regardless of its outcome, so the restart
        // does not wait for the user's answer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRunningTriggerService(DumbPermissionActivity.this);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        Log.i("DumbPermissionActivity", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 0 is PackageManager.PERMISSION_GRANTED. An empty result array, which happens
                // when the request is cancelled, leaves permissionGranted false.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.permissionGranted = true;
                }
                finish();
                Log.d("DumbPermissionActivity", "onRequestPermissionResult: " + this.permissionGranted);
                return;
            default:
                return;
        }
    }
}
