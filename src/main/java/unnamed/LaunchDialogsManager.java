/*
 * Runs startup gates for a host activity in sequence: the overlay permission and the runtime
 * permissions, each wrapped as a cold Observable built in the constructor. runChecks picks gates
 * by bit flags and subscribes to them with concat, so each gate starts only after the previous one
 * completes. An overlay refusal errors and stops the chain, while a permission refusal only emits
 * false. Results from system screens come back through launchers registered at construction, which
 * forward to callback fields a gate sets just before launching and clears once handled. A
 * LaunchListener hears each step that waits on the user (1 overlay, 2 permissions) and each gate's
 * outcome.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zui.app.ActionDialog;

public class LaunchDialogsManager implements DialogCallback {
    private static final String TAG = "LaunchDialogsManager";
    public BaseCompatActivity hostActivity;
    /**
     * Cold sources: nothing runs until runChecks subscribes, and each new subscription repeats the
     * check from the start.
     */
    public Observable<Boolean> overlayObservable;
    public Observable<Boolean> permissionObservable;
    public Observable<Boolean> settingsObservable;
    /**
     * Per-request handlers; the registered launchers forward results only while these are
     * non-null, so a result arriving after one is cleared is dropped.
     */
    public ActivityResultCallback<ActivityResult> overlayResultCallback;
    public ActivityResultCallback<Map<String, Boolean>> permissionResultCallback;
    public ActivityResultCallback<ActivityResult> settingsResultCallback;
    /**
     * Registered once in registerCallbacks, because AndroidX only allows registering for activity
     * results before the activity is started; the manager must therefore be created early, such as
     * in onCreate.
     */
    public ActivityResultLauncher<Intent> overlayLauncher;
    public ActivityResultLauncher<String[]> permissionLauncher;
    public ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * Built on the first overlay check that finds the permission missing, then reused by later
     * checks.
     */
    public ActionDialog overlayDialog;
    /**
     * Static, so every instance shares it; if it is showing when the configuration changes, it is
     * dismissed and the last checks are rerun.
     */
    public static Dialog sharedDialog;
    /**
     * Flags of the latest runChecks call, replayed after a configuration change.
     */
    public int pendingFlags;
    public LaunchListener launchListener;

    public LaunchDialogsManager(BaseCompatActivity activity, LaunchListener listener) {
        this.hostActivity = activity;
        this.launchListener = listener;
        this.registerCallbacks();
    }

    public static Dialog getSharedDialog() {
        return sharedDialog;
    }

    /**
     * Both clear methods are called from inside the handlers once a result has been consumed.
     */
    public final void clearOverlayCallback() {
        this.overlayResultCallback = null;
    }

    public final void clearPermissionCallback() {
        this.permissionResultCallback = null;
    }

    /**
     * Only builds the Observable; the body of subscribe runs each time concat reaches this gate.
     */
    public final void initOverlayCheck() {
        this.overlayObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Already granted: completes at once so concat moves on, and reports step 1 as
                // successful without showing any dialog.
                if (Settings.canDrawOverlays(LaunchDialogsManager.this.hostActivity)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    if (LaunchDialogsManager.this.launchListener != null) {
                        LaunchDialogsManager.this.launchListener.onLaunchResult(1, true);
                    }
                    return;
                }
                if (LaunchDialogsManager.this.overlayDialog == null) {
                    ActionDialog.Builder builder = new ActionDialog.Builder(LaunchDialogsManager.this.hostActivity)
                            .setTitle(LaunchDialogsManager.this.getResString(R.string.setting_draw_overlays_title));
                    // Arms the overlay callback before opening the overlay settings screen for
                    // this package; launching first would let the launcher's forwarder find no
                    // handler when the user returns.
                    builder.setPositiveButton(LaunchDialogsManager.this.getResString(R.string.setting_draw_overlays_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LaunchDialogsManager.this.setOverlayCallbackField(new ActivityResultCallback<ActivityResult>() {
                                @Override
                                public void onActivityResult(ActivityResult result) {
                                    // Waits 500 ms after the user returns before reading the
                                    // permission. If it is granted, the dialog is dismissed and
                                    // the gate completes. If not, the dialog is shown again if
                                    // hidden, and the gate stays open.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean granted = Settings.canDrawOverlays(LaunchDialogsManager.this.hostActivity);
                                            Log.d(TAG, "onActivityResult(): canDrawOverlay: " + granted);
                                            if (granted) {
                                                dialog.dismiss();
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                                if (LaunchDialogsManager.this.launchListener != null) {
                                                    LaunchDialogsManager.this.launchListener.onLaunchResult(1, true);
                                                }
                                            } else if (LaunchDialogsManager.this.overlayDialog != null && !LaunchDialogsManager.this.overlayDialog.isShowing()) {
                                                LaunchDialogsManager.this.overlayDialog.show();
                                            }
                                        }
                                    }, 500);
                                    // Cleared at once while the posted recheck still runs, so a
                                    // later overlay result reaches no handler until the positive
                                    // button is pressed again.
                                    LaunchDialogsManager.this.clearOverlayCallback();
                                }
                            });
                            // The intent targets this app's package, and the extras name this
                            // activity's component in both the bundle and the top-level extra.
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + LaunchDialogsManager.this.hostActivity.getPackageName()));
                            ComponentName cn = new ComponentName(LaunchDialogsManager.this.hostActivity, LaunchDialogsManager.this.hostActivity.getClass());
                            Bundle args = new Bundle();
                            args.putString(":settings:fragment_args_key", cn.flattenToString());
                            intent.putExtra(":settings:show_fragment_args", args);
                            intent.putExtra(":settings:fragment_args_key", cn.flattenToString());
                            LaunchDialogsManager.this.overlayLauncher.launch(intent);
                        }
                    });
                    // Quitting fails the gate with an error, which ends the concat chain so later
                    // gates never run. It then reports step 1 as failed and finishes the host
                    // activity.
                    builder.setNegativeButton(LaunchDialogsManager.this.getResString(R.string.levoice_update_quit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            emitter.onError(null);
                            dialog.dismiss();
                            if (LaunchDialogsManager.this.launchListener != null) {
                                LaunchDialogsManager.this.launchListener.onLaunchResult(1, false);
                            }
                            LaunchDialogsManager.this.hostActivity.finish();
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    LaunchDialogsManager.this.overlayDialog = builder.create();
                }
                // The dialog ignores outside touches and the back key, so only its buttons can
                // settle the gate.
                LaunchDialogsManager.this.overlayDialog.setCanceledOnTouchOutside(false);
                LaunchDialogsManager.this.overlayDialog.setCancelable(false);
                LaunchDialogsManager.this.overlayDialog.setCancelableOnOrientation(false);
                LaunchDialogsManager.this.overlayDialog.show();
                // On a pad device in the mode SystemStateUtil checks, the width becomes 600/700 of
                // the screen width: with 1400 px, 1400 * 600 / 700 = 1200 px. Multiplying first
                // keeps integer division from dropping precision.
                if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(LaunchDialogsManager.this.hostActivity)) {
                    WindowManager.LayoutParams params = LaunchDialogsManager.this.overlayDialog.getWindow().getAttributes();
                    params.width = LaunchDialogsManager.this.hostActivity.getResources().getDisplayMetrics().widthPixels * 600 / 700;
                    LaunchDialogsManager.this.overlayDialog.getWindow().setAttributes(params);
                }
                // Reports step 1 as waiting on the user; the emitter stays open until a button or
                // the settings result settles it.
                if (LaunchDialogsManager.this.launchListener != null) {
                    LaunchDialogsManager.this.launchListener.onLaunchStep(1);
                }
            }
        });
    }

    public final void initPermissionCheck() {
        this.permissionObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // These two steps run on every subscription, whether or not a permission request
                // follows.
                PermissionUtils.grantPermissionsViaProvider(LaunchDialogsManager.this.hostActivity);
                DataPersistence.setBooleanData("prompt_internet_permission", true);
                // True leads to a system permission request; false completes the gate as granted
                // without asking.
                boolean requestPermissions = PermissionUtils.checkPermissions(LaunchDialogsManager.this.hostActivity, false);
                if (requestPermissions) {
                    Log.d(TAG, "Check dangerous permissions.");
                    LaunchDialogsManager.this.setPermissionCallbackField(new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> isGranted) {
                            // READ_PHONE_STATE and RECORD_AUDIO must both be granted; a missing
                            // key gives null, which Boolean.TRUE.equals treats as false. For
                            // example {RECORD_AUDIO=true} alone yields false, which is emitted as
                            // a value, so concat still proceeds.
                            boolean granted = Boolean.TRUE.equals(isGranted.get("android.permission.READ_PHONE_STATE")) && Boolean.TRUE.equals(isGranted.get("android.permission.RECORD_AUDIO"));
                            emitter.onNext(granted);
                            emitter.onComplete();
                            LaunchDialogsManager.this.clearPermissionCallback();
                            if (LaunchDialogsManager.this.launchListener != null) {
                                LaunchDialogsManager.this.launchListener.onLaunchResult(2, granted);
                            }
                        }
                    });
                    // The callback field was set just before this launch so the forwarder
                    // registered in registerCallbacks can deliver the result.
                    LaunchDialogsManager.this.permissionLauncher.launch(PermissionUtils.requiredPermissions);
                    ASRUtils.getInstance().clearBundle();
                    if (LaunchDialogsManager.this.launchListener != null) {
                        LaunchDialogsManager.this.launchListener.onLaunchStep(2);
                    }
                } else {
                    emitter.onNext(true);
                    emitter.onComplete();
                    if (LaunchDialogsManager.this.launchListener != null) {
                        LaunchDialogsManager.this.launchListener.onLaunchResult(2, true);
                    }
                }
            }
        });
    }

    public final String getResString(int resId) {
        return this.hostActivity.getString(resId);
    }

    /**
     * The observables are built first, then a configuration listener tied to the activity
     * lifecycle, then the three launchers.
     */
    public final void registerCallbacks() {
        this.initOverlayCheck();
        this.initPermissionCheck();
        final ComponentCallbacks configCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.d(TAG, "activity onConfigurationChanged");
                // Only a dialog that is actually showing triggers a rerun, and it is dismissed
                // before the checks run again with the saved flags.
                if (LaunchDialogsManager.sharedDialog != null && LaunchDialogsManager.sharedDialog.isShowing()) {
                    LaunchDialogsManager.sharedDialog.dismiss();
                    LaunchDialogsManager.this.runChecks(LaunchDialogsManager.this.pendingFlags);
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        this.hostActivity.registerComponentCallbacks(configCallbacks);
        // On ON_DESTROY it removes itself and unregisters the configuration listener, so neither
        // outlives the activity.
        this.hostActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    LaunchDialogsManager.this.hostActivity.unregisterComponentCallbacks(configCallbacks);
                }
            }
        });
        // Each launcher forwards only when its callback field is set, so a result with no pending
        // request is ignored.
        this.overlayLauncher = this.hostActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (LaunchDialogsManager.this.overlayResultCallback != null) {
                    LaunchDialogsManager.this.overlayResultCallback.onActivityResult(result);
                }
            }
        });
        this.permissionLauncher = this.hostActivity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> isGranted) {
                if (LaunchDialogsManager.this.permissionResultCallback != null) {
                    LaunchDialogsManager.this.permissionResultCallback.onActivityResult(isGranted);
                }
            }
        });
        this.settingsLauncher = this.hostActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (LaunchDialogsManager.this.settingsResultCallback != null) {
                    LaunchDialogsManager.this.settingsResultCallback.onActivityResult(result);
                }
            }
        });
    }

    public final void setOverlayCallbackField(ActivityResultCallback<ActivityResult> callback) {
        this.overlayResultCallback = callback;
    }

    public final void setPermissionCallbackField(ActivityResultCallback<Map<String, Boolean>> callback) {
        this.permissionResultCallback = callback;
    }

    /**
     * 15 sets bits 1, 2, 4 and 8; runChecks tests bits 1, 2 and 8.
     */
    public void startAll() {
        this.runChecks(15);
    }

    public void runChecks(int flags) {
        this.pendingFlags = flags;
        List<Observable<Boolean>> toCheck = new ArrayList<>();
        // Bits are tested in a fixed order, so the overlay gate always precedes the permission
        // gate. Flags 3 runs both, flags 2 only the permission gate, and flags 0 gives an empty
        // concat that completes at once.
        if ((flags & 1) > 0) {
            toCheck.add(this.overlayObservable);
        }
        if ((flags & 2) > 0) {
            toCheck.add(this.permissionObservable);
        }
        if ((flags & 8) > 0) {
            toCheck.add(this.settingsObservable);
        }
        // The observer only logs; callers learn outcomes through LaunchListener, not through this
        // subscription.
        Observable.concat(toCheck).subscribe(new Observer<Boolean>() {

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete:");
            }

            @Override
            public void onNext(Boolean value) {
                Log.d(TAG, "onNext:" + value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onsubscrible:" + d);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError:" + e);
            }
        });
    }

    /**
     * Step 1 is the overlay gate and step 2 the permission gate. onLaunchStep fires only when a
     * gate waits on the user, and onLaunchResult when a gate settles.
     */
    public interface LaunchListener {
        void onLaunchStep(int step);

        void onLaunchResult(int step, boolean success);
    }
}
