package com.lenovo.levoice.trigger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.tfltrigger.TFLiteTrigger;
import com.lenovo.levoice.tfltrigger.model.PcmRecorder;

/**
 * The in-app wake word ("小乐小乐"): listens through the TensorFlow Lite detector (TFLiteTrigger)
 * on the microphone. On a detection it frees the microphone, reports the wake-up and opens the
 * assistant listening (TRIGGER, as the wake word); the recognition session restarts the trigger
 * when it ends. Without a query for IDLE_TIMEOUT_MS it stops listening.
 */
public class InAppTrigger {

    private static final String TAG = "InAppTrigger";
    public static final long IDLE_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final InAppTrigger INSTANCE = new InAppTrigger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable idleTimeout = this::stop;
    private Context context;
    private volatile boolean homeKeyDown;

    public static InAppTrigger getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        TFLiteTrigger.getInstance().init(this.context);
        TFLiteTrigger.getInstance().setListener(new TFLiteTrigger.EventListener() {
            @Override
            public void onTriggerStart() {
                Log.d(TAG, "listening for the wake word");
            }

            @Override
            public void onTriggerDetected() {
                mainHandler.post(InAppTrigger.this::onWakeup);
            }

            @Override
            public void onTriggerStop() {
                Log.d(TAG, "stopped listening");
            }
        });
    }

    /** Starts listening; throws RuntimeException when the microphone cannot be had. */
    public void start() {
        if (isRunning()) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("RECORD_AUDIO not granted");
        }
        TFLiteTrigger.getInstance().setAudioRecord(new PcmRecorder());
        TFLiteTrigger.getInstance().start();
        resetTimeout();
    }

    public void stop() {
        mainHandler.removeCallbacks(idleTimeout);
        TFLiteTrigger.getInstance().stop();
    }

    public void release() {
        stop();
        TFLiteTrigger.getInstance().release();
    }

    public boolean isRunning() {
        return TFLiteTrigger.getInstance().isRunning();
    }

    public void resetTimeout() {
        mainHandler.removeCallbacks(idleTimeout);
        if (isRunning()) {
            mainHandler.postDelayed(idleTimeout, IDLE_TIMEOUT_MS);
        }
    }

    /** Set while the home or recent-apps key has just been pressed (the assistant is leaving). */
    public void setIsHomeKeyDown(boolean isDown) {
        homeKeyDown = isDown;
    }

    private void onWakeup() {
        Log.i(TAG, "wake word detected, home key down " + homeKeyDown);
        stop();
        InAppTriggerLogger.getInstance().wakeup();
        InAppTriggerLogger.getInstance().setWakeupState(true);
        InAppTriggerService.setIsListening(true);
        Intent intent = new Intent().setClassName(context, "com.lenovo.menu_assistant.MainActivity");
        intent.setAction("com.lenovo.xiaotian.action.TRIGGER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
