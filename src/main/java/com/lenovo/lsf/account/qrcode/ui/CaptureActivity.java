/*
 * QR-code scanning screen that opens the camera on a preview surface, shows each decoded result
 * and starts a login request for the current account. The camera can open only once the preview
 * surface exists. onResume therefore opens it at once if hasSurface is set, and otherwise
 * registers this activity for surfaceCreated. onPause stops the decode handler and closes the
 * camera, and onDestroy releases the shared CameraManager. hasSurface, resumed and decodeHandler
 * carry state between these callbacks, while handleDecode decides between a hint dialog, a
 * network-failure notice and a login task.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lenovo.lsf.account.qrcode.view.ViewfinderView;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;

import java.io.IOException;

import unnamed.AccountUtils;
import unnamed.BackClickListener;
import unnamed.CameraManager;
import unnamed.CaptureHandler;
import unnamed.CaptureMessageHandler;
import unnamed.DialogUtil;
import unnamed.HintDialogListener;
import unnamed.AppLog;
import unnamed.QrLoginTask;
import unnamed.ScanHelper;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    public ScanHelper scanHelper;
    public CaptureHandler decodeHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed. It tells onResume whether to open the
     * camera now or wait for the callback.
     */
    public boolean hasSurface;
    /**
     * Created with the activity, so it exists in every callback. onPause removes queued messages
     * with what 1, and onDestroy removes those with what 2.
     */
    public Handler messageHandler = new CaptureMessageHandler(this);
    public SurfaceView previewView;
    /**
     * Set by onResume. handleDecode vibrates only once it is true.
     */
    public boolean resumed;
    /**
     * Only the value 2 makes onResume rewrite the status-bar visibility flags.
     */
    public int screenMode = 2;
    /**
     * Decides whether onResume sets or clears bit 8192 of the decor view's system UI visibility.
     */
    public boolean whiteStatusBar = false;
    public ViewfinderView viewfinderView;

    /**
     * Finds a string resource ID by name at run time through AccountUtils. resolveStringId and
     * lookupStringId below perform the same lookup.
     */
    public static int findStringId(CaptureActivity activity, String name) {
        return AccountUtils.findResourceId(activity, "string", name);
    }

    public static Handler getMessageHandler(CaptureActivity activity) {
        return activity.messageHandler;
    }

    public static int resolveStringId(CaptureActivity activity, String name) {
        return AccountUtils.findResourceId(activity, "string", name);
    }

    public static CaptureHandler getDecodeHandler(CaptureActivity activity) {
        return activity.decodeHandler;
    }

    public static int lookupStringId(CaptureActivity activity, String name) {
        return AccountUtils.findResourceId(activity, "string", name);
    }

    /**
     * Opens the camera on the given surface and creates the decode handler after a successful
     * open. A null holder or an already open camera returns early. An IOException or
     * RuntimeException from openDriver is logged and leaves opened at 0, which leads to a hint
     * toast and finish.
     */
    public final void initCamera(SurfaceHolder surfaceHolder, View view) {
        int opened = 0;
        if (surfaceHolder == null) {
            return;
        }
        if (CameraManager.get().isOpen()) {
            Log.w("CaptureActivity", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder, this, view);
            opened = 1;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.i("CaptureActivity", ioe.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.i("CaptureActivity", e.toString());
        }
        if (opened != 0) {
            // onPause sets decodeHandler back to null, so each open after a pause gets a fresh
            // handler.
            if (this.decodeHandler == null) {
                this.decodeHandler = new CaptureHandler(this, null, null);
                return;
            }
            return;
        }
        Toast.makeText(this, findStringId(this, "qr_scanner_hint_3"), Toast.LENGTH_LONG).show();
        finish();
    }

    public void handleDecode(Result result, Bitmap thumb) {
        String msg = result.getText();
        Log.d("CaptureActivity", "handleDecode... msg is: " + msg);
        this.scanHelper.onActivity();
        // The decoded thumbnail stays in the viewfinder until resetViewfinder clears it.
        this.viewfinderView.setBitmap(thumb);
        if (this.resumed) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        String[] arr = msg.split(":");
        if (arr == null || arr.length <= 1 || arr[0].equalsIgnoreCase("http")) {
            DialogUtil.showPersistentDialog(this, null, findStringId(this, "qr_scanner_hint_4"), null, resolveStringId(this, "lenovouser_btn_ok"), -1, false, new HintDialogListener(this), false, true);
        } else if (!AccountUtils.isNetworkAvailable(this)) {
            AccountUtils.showNetworkFailure(this);
        } else {
            // The whole decoded text, not just the part after the colon, is sent along with the
            // current account name.
            new QrLoginTask(this, msg, LenovoIDApi.getAccountName(this)).execute(new Void[0]);
        }
    }

    public Handler getCurrentDecoder() {
        return this.decodeHandler;
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 coming back with result 12 or 13 closes the scanner, and any other result
        // keeps it open. The superclass is called in every case.
        if (requestCode == 11 && (resultCode == 12 || resultCode == 13)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(1);
        AppLog.info("CaptureActivity", "onCreate");
        setContentView(AccountUtils.findResourceId(this, "layout", "scan_main"));
        // CameraManager is initialised here, before initCamera or onPause call
        // CameraManager.get().
        CameraManager.init(getApplication());
        this.viewfinderView = (ViewfinderView) findViewById(AccountUtils.findResourceId(this, "id", "viewfinder_view"));
        // Starts false, so the first onResume waits for surfaceCreated before opening the camera.
        this.hasSurface = false;
        this.scanHelper = new ScanHelper(this);
        View backBtn = findViewById(AccountUtils.findResourceId(this, "id", "img_qrocde_back"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new BackClickListener(this));
        }
    }

    @Override 
    public void onDestroy() {
        this.scanHelper.shutdown();
        if (this.messageHandler != null) {
            // Drops pending messages with what 2 so that none are handled after destruction.
            this.messageHandler.removeMessages(2);
        }
        getApplication();
        // Releases the CameraManager initialised in onCreate, after the scan helper has been shut
        // down.
        CameraManager.release();
        super.onDestroy();
    }

    @Override 
    public void onPause() {
        super.onPause();
        Log.d("CaptureActivity", "onPause");
        long startTime = System.currentTimeMillis();
        // Order: queued messages with what 1 are dropped, the decoder is stopped and cleared, and
        // then the camera is closed. The elapsed time is logged at the end.
        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(1);
        }
        Log.d("CaptureActivity", "onPause1");
        if (this.decodeHandler != null) {
            this.decodeHandler.quitSynchronously();
            this.decodeHandler = null;
        }
        Log.d("CaptureActivity", "onPause2");
        CameraManager.get().closeDriver();
        AppLog.trace("CaptureActivity", "close camera time used = " + String.valueOf(System.currentTimeMillis() - startTime));
    }

    @Override 
    public void onResume() {
        super.onResume();
        // With screenMode 2, bit 8192 is set when whiteStatusBar is true and cleared otherwise.
        // -8193 is the bitwise complement of 8192, so the AND clears only that bit.
        if (this.screenMode == 2) {
            View viewDecor = getWindow().getDecorView();
            if (viewDecor != null) {
                int ui = viewDecor.getSystemUiVisibility();
                if (this.whiteStatusBar) {
                    ui |= 8192;
                } else {
                    ui &= -8193;
                }
                viewDecor.setSystemUiVisibility(ui);
            }
        }
        Log.d("CaptureActivity", "onResume");
        Log.d("CaptureActivity", "onResume hasSurface = " + this.hasSurface);
        this.previewView = (SurfaceView) findViewById(AccountUtils.findResourceId(this, "id", "preview_view"));
        SurfaceHolder surfaceHolder = this.previewView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise this activity waits
        // for surfaceCreated. setType(3) is applied to the holder only on the waiting path.
        if (this.hasSurface) {
            initCamera(surfaceHolder, this.previewView);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(3);
        }
        this.resumed = true;
    }

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override 
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface guard stops a repeated callback from trying to open the camera a second
        // time.
        if (!this.hasSurface) {
            this.hasSurface = true;
            Log.d("CaptureActivity", "surfaceCreated hasSurface = " + this.hasSurface);
            initCamera(holder, this.previewView);
        }
    }

    @Override 
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here, and closing the camera is left to onPause.
        this.hasSurface = false;
        Log.d("CaptureActivity", "surfaceDestroyed hasSurface = " + this.hasSurface);
    }

    public void resetViewfinder() {
        // Removes the thumbnail that handleDecode placed in the viewfinder.
        this.viewfinderView.clearBitmap();
    }
}
