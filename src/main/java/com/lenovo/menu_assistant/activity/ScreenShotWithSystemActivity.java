/*
 * Starts a screenshot request. launch stores a ScreenShotCallback in a static field and opens this
 * activity. The activity calls the hidden StatusBarManager.launchWithScreenshot with an intent for
 * this package carrying the launchWithScreenshot action, which ScreenShotResultActivity handles.
 * The request is made only when the lid_state global setting is non-zero and the STATUS_BAR
 * permission is held; otherwise, or when the reflective call fails, the callback gets a failure
 * status. The activity then finishes. Results reach the caller only through the static deliverUri,
 * deliverFailure and deliverBitmap helpers.
 */
package com.lenovo.menu_assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.motorola.android.provider.MotorolaSettings;

import unnamed.BaseCompatActivity;

public class ScreenShotWithSystemActivity extends BaseCompatActivity {

    /**
     * Static, so only one request's callback is held: a new launch replaces the previous one, and
     * delivery does not clear it.
     */
    public static ScreenShotCallback callback;

    /**
     * processBitmap is passed through both activities and decides whether a Bitmap is delivered
     * after the Uri.
     */
    public static void launch(Context context, boolean processBitmap, ScreenShotCallback screenShotCallback) {
        ScreenShotResultActivity.clearPendingUri();
        callback = screenShotCallback;
        Intent launchIntent = new Intent(context, ScreenShotWithSystemActivity.class);
        launchIntent.putExtra("processBitmap", processBitmap);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads 0 when the setting is unset. Any non-zero value lets the request go ahead, while 0
        // ends with CLI_SCREEN_NOT_SUPPORT.
        int type = MotorolaSettings.Global.getInt(getContentResolver(), "lid_state", 0);
        Log.i("ScreenShotWithSystemActivity", "libState  = " + type);
        if (type != 0) {
            // Without this permission, ROM_NOT_SUPPORT is reported and no capture is requested.
            int permission = checkSelfPermission("android.permission.STATUS_BAR");
            Log.i("ScreenShotWithSystemActivity", "permission " + permission);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent launchIntent = new Intent();
                    launchIntent.setPackage(this.getPackageName());
                    launchIntent.setAction("com.lenovo.levoice.launchWithScreenshot");
                    // Passed on so ScreenShotResultActivity knows whether to decode the bitmap.
                    launchIntent.putExtra("processBitmap", getIntent().getBooleanExtra("processBitmap", false));
                    // StatusBarManager is a hidden API, so it is reached through reflection.
                    Object statusBarManager = Class.forName("android.content.Context")
                            .getMethod("getSystemService", String.class)
                            .invoke(this, "statusbar");
                    Class<?> statusBarCls = Class.forName("android.app.StatusBarManager");
                    statusBarCls.getMethod("launchWithScreenshot", Intent.class)
                            .invoke(statusBarManager, launchIntent);
                    Log.i("ScreenShotWithSystemActivity", "launchWithScreenshot");

                    // Checked after the screenshot request is sent; a locked screen is reported as
                    // PAGE_NOT_SUPPORT and the activity finishes early.
                    if (SystemStateUtil.isScreenLocked()) {
                        Log.i("ScreenShotWithSystemActivity", "screen locked.");

                        deliverFailure(ScreenShotStatus.PAGE_NOT_SUPPORT);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("ScreenShotWithSystemActivity", "e " + e.getMessage());
                    deliverFailure(ScreenShotStatus.ROM_NOT_SUPPORT);
                }
            } else {
                Log.i("ScreenShotWithSystemActivity", "no permission");
                deliverFailure(ScreenShotStatus.ROM_NOT_SUPPORT);
            }
        } else {
            Log.i("ScreenShotWithSystemActivity", "no in main display");
            deliverFailure(ScreenShotStatus.CLI_SCREEN_NOT_SUPPORT);
        }

        finish();
    }

    /**
     * Each delivery helper does nothing when no callback is set, for example when launch has not
     * run in this process.
     */
    public static void deliverUri(Uri uri) {
        if (callback != null) {
            callback.onUri(uri);
        }
    }

    public static void deliverFailure(ScreenShotStatus status) {
        if (callback != null) {
            callback.onFailure(status);
        }
    }

    public static void deliverBitmap(Bitmap bm) {
        if (callback != null) {
            callback.onBitmap(bm);
        }
    }

    @Override
    public void onResume() {
        Log.i("ScreenShotWithSystemActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.i("ScreenShotWithSystemActivity", "onDestroy");
        super.onDestroy();
    }

    public static enum ScreenShotStatus {
        BITMAP_SUCCESS,
        ROM_NOT_SUPPORT,
        PAGE_NOT_SUPPORT,
        CLI_SCREEN_NOT_SUPPORT,
        COMPRESS_BITMAP_FAILED;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static ScreenShotStatus[] allStatuses() {
            return new ScreenShotStatus[]{
                    BITMAP_SUCCESS, ROM_NOT_SUPPORT, PAGE_NOT_SUPPORT, CLI_SCREEN_NOT_SUPPORT, COMPRESS_BITMAP_FAILED
            };
        }
    }

    /**
     * On success onUri comes first. onBitmap follows only when processBitmap was set, or onFailure
     * with COMPRESS_BITMAP_FAILED if decoding returned null.
     */
    public interface ScreenShotCallback {
        void onBitmap(Bitmap bitmap);
        void onUri(Uri uri);
        void onFailure(ScreenShotStatus status);
    }
}
