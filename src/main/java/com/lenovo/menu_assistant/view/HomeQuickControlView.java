/*
 * Implements a home-screen panel with two switches: one turns voice wake-up on or off, and one
 * turns WeChat message reporting on or off. Both switches are blocked until a stored agreement
 * flag is set. Flipping a switch runs setVoiceTriggerEnabled or setWechatMsgReport, which may show
 * confirm dialogs that flip the switch back on cancel. refreshState copies the real feature state
 * back into the switches when the view is attached and on each local "collectionChanged"
 * broadcast. The in-app wake-up backend is driven through a bound service whose connection is kept
 * in fields until it is disabled or the view is detached.
 */
package com.lenovo.menu_assistant.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SettingDetailZuiActivity;
import com.lenovo.menu_assistant.msgreport.PermissionGuideActivity;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.ConfirmDialog;
import unnamed.LaunchDialogsManager;
import unnamed.LoadingDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MsgReportManager;
import unnamed.NotificationListenerFlags;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.WechatNotifyGuide;

import zui.app.MessageDialog;

public class HomeQuickControlView extends LinearLayout {
    /**
     * Local broadcast action that makes the view re-read switch state; it is used both to build
     * the filter and to check incoming intents.
     */
    private static final String ACTION_COLLECTION_CHANGED = "collectionChanged";

    public Switch voiceTriggerSwitch;
    public Switch wechatSwitch;
    public RelativeLayout voiceTriggerLayout;
    public RelativeLayout wechatLayout;
    public BroadcastReceiver refreshReceiver;
    /**
     * Handed to the LoadingDialog opened from the privacy dialog's positive button; no code here
     * assigns it.
     */
    public LaunchDialogsManager guideHelper;
    /**
     * Non-null only between bindTriggerService and an unbind, so onDetachedFromWindow and
     * setInAppTriggerEnabled can release the same binding.
     */
    public ServiceConnection serviceConnection;
    /**
     * Set from the binder in onServiceConnected; setInAppTriggerEnabled dereferences it, so it
     * must be non-null before that method runs.
     */
    public InAppTriggerService triggerService;
    /**
     * Set to true after the notification listener settings screen is launched for a result;
     * nothing in this class clears it.
     */
    public boolean waitingNotificationAccess = false;
    /**
     * True only while refreshState writes the voice switch, so the voice listener can tell a sync
     * apart from a user tap.
     */
    private boolean syncingVoiceSwitch = false;

    public HomeQuickControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeQuickControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Attaches the inflated children to this layout, so the findViewById calls below can find
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.home_quick_control_items, this, true);

        voiceTriggerSwitch = findViewById(R.id.voice_trigger_switch);
        wechatSwitch = findViewById(R.id.wechat_msg_switch);
        voiceTriggerLayout = findViewById(R.id.voice_trigger_layout);
        wechatLayout = findViewById(R.id.wechat_msg_layout);

        // During construction the view is not yet attached, so this call returns at the
        // isAttachedToWindow check; the real first sync happens in onAttachedToWindow.
        refreshState();

        wechatSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Until the agreement is accepted, the tap is undone and the privacy dialog is shown
            // instead of changing the feature.
            if (isAgreementPending()) {
                wechatSwitch.setChecked(!isChecked);
                showPrivacyDialog();
                return;
            }
            setWechatMsgReport(isChecked);
        });

        voiceTriggerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips writes made by refreshState, so showing the current state never starts or
            // stops a wake-up backend.
            if (syncingVoiceSwitch) {
                return;
            }
            if (isAgreementPending()) {
                voiceTriggerSwitch.setChecked(false);
                showPrivacyDialog();
                return;
            }
            setVoiceTriggerEnabled(isChecked);
        });

        // Created here but registered only while the view is attached; see onAttachedToWindow and
        // onDetachedFromWindow.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals(ACTION_COLLECTION_CHANGED)) {
                    return;
                }

                refreshState();
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter(ACTION_COLLECTION_CHANGED);
        // Registered on the application context's LocalBroadcastManager, the same instance that
        // onDetachedFromWindow unregisters from.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(refreshReceiver, intentFilter);
        refreshState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view drops its service binding as well, so a later enable binds again through
        // updateInAppTrigger.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(refreshReceiver);
        if (serviceConnection != null) {
            InAppTriggerService.unbind(getContext(), serviceConnection);
            serviceConnection = null;
            triggerService = null;
        }
    }

    public void refreshState() {
        if (!isAttachedToWindow() || voiceTriggerSwitch == null || wechatSwitch == null) {
            return;
        }

        // The row is hidden only when none of the three wake-up backends is available; nothing
        // here makes it visible again.
        if (!InAppTriggerService.isFeatureSupported()
                && !SvaTrigger.getInstance().isEnableSTFeature(getContext())
                && !BladeXTrigger.getInstance().isFeatureSupport(getContext())) {
            voiceTriggerLayout.setVisibility(GONE);
        }

        // While the agreement is pending, the switches keep whatever state they had and are not
        // synced.
        if (isAgreementPending()) {
            return;
        }

        // The wake-up listener ignores this sync. setChecked fires the WeChat listener, so this
        // reaches setWechatMsgReport, whose "already on/off" early returns keep a refresh from
        // repeating an enable or disable.
        syncingVoiceSwitch = true;
        try {
            voiceTriggerSwitch.setChecked(isVoiceTriggerOn());
        } finally {
            syncingVoiceSwitch = false;
        }
        wechatSwitch.setChecked(Settings.isEnableWechatMsgReport());
    }

    /**
     * Backends are checked in the same priority order as isVoiceTriggerOn: SvaTrigger, then
     * BladeXTrigger, then InAppTriggerService. Only the first one supported is acted on, and a
     * request for the state it already has returns early. Those early returns also skip the
     * trackEventStatus call at the end.
     */
    public final void setVoiceTriggerEnabled(boolean isEnabling) {
        AvatarHelper.trackEvent("User_click", "User_voice_wake_up_click", EventData.Param.clickWakeupState());

        if (isEnabling) {
            if (SvaTrigger.getInstance().isEnableSTFeature(getContext())) {
                if (SvaTrigger.getInstance().isTriggerOn(getContext())) {
                    return;
                }

                // Without a recorded wake word, the enrollment activity is opened instead of the
                // trigger being switched on. Moto-brand tablets get a toast instead and return
                // with the switch left checked.
                if (!SvaTrigger.getInstance().hasRecordWord(getContext())) {
                    if (RomUtils.isMotoBrand() && com.lenovo.menu_assistant.util.SystemStateUtil.isPadDisplay(getContext())) {
                        Toast.makeText(getContext(), R.string.action_not_support_moto_tablet, Toast.LENGTH_LONG).show();
                        return;
                    }
                    SvaTrigger.getInstance().startTriggerActivity(getContext());
                } else {
                    SvaTrigger.getInstance().changeTriggerState(getContext(), true);
                }
            } else if (BladeXTrigger.getInstance().isFeatureSupport(getContext())) {
                if (BladeXTrigger.getInstance().isOn()) {
                    return;
                }

                Settings.setSoundTriggerMainCardClicked();
                BladeXTrigger.getInstance().start(getContext());
                voiceTriggerSwitch.setChecked(true);
            } else if (InAppTriggerService.isFeatureSupported()) {
                if (InAppTriggerService.isEnabled()) {
                    return;
                }

                InAppTriggerLogger.getInstance().clickSwitch(true);

                // Without microphone permission the switch is set back off. That fires the
                // listener with false, and since the in-app trigger is still disabled, the disable
                // branch returns at its isEnabled check.
                if (!hasRecordAudioPermission()) {
                    Toast.makeText(getContext(), R.string.you_need_allow_record_audio_permission, Toast.LENGTH_SHORT).show();
                    voiceTriggerSwitch.setChecked(false);
                    return;
                }

                // On an open ROM the user must confirm first through showConfirmEnableDialog;
                // otherwise the setting is saved and applied right away.
                if (RomUtils.isOpenRom()) {
                    showConfirmEnableDialog();
                } else {
                    SettingDetailZuiActivity.setInAppTriggerEnabledAsync(true);
                    updateInAppTrigger(true);
                }
            }
        } else {
            if (SvaTrigger.getInstance().isEnableSTFeature(getContext())) {
                if (!SvaTrigger.getInstance().isTriggerOn(getContext())) {
                    return;
                }

                // Turning the Sva trigger off needs confirmation. Cancel, or dismissing the
                // dialog, sets the switch back on, which calls this method with true; the trigger
                // is still on, so it returns at the isTriggerOn check.
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setCloseTriggerMode();
                dialog.setOnCancelListener(dialogInterface -> voiceTriggerSwitch.setChecked(true));
                dialog.setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onHelpClicked() {
                    }

                    @Override
                    public void onConfirmClicked() {
                        SvaTrigger.getInstance().changeTriggerState(getContext(), false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked() {
                        voiceTriggerSwitch.setChecked(true);
                    }
                });
                dialog.show();
            } else if (BladeXTrigger.getInstance().isFeatureSupport(getContext())) {
                if (!BladeXTrigger.getInstance().isOn()) {
                    return;
                }

                BladeXTrigger.getInstance().stop(getContext());
                voiceTriggerSwitch.setChecked(false);
            } else if (InAppTriggerService.isFeatureSupported()) {
                if (!InAppTriggerService.isEnabled()) {
                    return;
                }

                InAppTriggerLogger.getInstance().clickSwitch(false);
                SettingDetailZuiActivity.setInAppTriggerEnabledAsync(false);
                updateInAppTrigger(false);
            }
        }

        AvatarHelper.trackEventStatus();
    }

    /**
     * Does nothing when the stored state already matches. Otherwise it binds first if no service
     * is held, and onServiceConnected calls this method again so that the second call reaches
     * setInAppTriggerEnabled.
     */
    public final void updateInAppTrigger(boolean enabled) {
        if (enabled == InAppTriggerService.isEnabled()) {
            return;
        }

        if (triggerService == null) {
            bindTriggerService(enabled);
        } else {
            setInAppTriggerEnabled(enabled);
        }
    }

    /**
     * Enabling starts the service as well as using the binding, then tells it to start listening.
     * Disabling stops the listener and the service, then releases the binding and clears both
     * fields so the next change binds again.
     */
    public final void setInAppTriggerEnabled(boolean enabled) {
        InAppTriggerService.setEnabled(getContext(), enabled);
        if (enabled) {
            InAppTriggerService.startService(getContext());
            triggerService.start();
        } else {
            triggerService.stop();
            triggerService.stopSelf();

            InAppTriggerService.unbind(getContext(), serviceConnection);
            serviceConnection = null;
            triggerService = null;
        }
    }

    public final void setWechatMsgReport(boolean isEnabling) {
        if (isEnabling) {
            if (Settings.isEnableWechatMsgReport()) {
                return;
            }

            // Returns a status code: -2 shows the notification-access dialog, -1 sets the switch
            // back off, 0 shows the WeChat guide, and any other value leaves the switch on with no
            // further step.
            int ret = MsgReportManager.enableMsgReport(getContext(), true, true, false);

            if (ret == -2) {
                // Notification access is missing: let the user open the listener settings
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setMsgReportMode();
                dialog.setOnCancelListener(dialogInterface -> wechatSwitch.setChecked(false));
                dialog.setListener(new ConfirmDialog.Listener() {

                    @Override
                    public void onHelpClicked() {
                        getContext().startActivity(new Intent(getContext(), PermissionGuideActivity.class));
                    }

                    @Override
                    public void onConfirmClicked() {
                        NotificationListenerFlags.settingsOpened = true;
                        NotificationListenerFlags.openedFromApp = true;
                        // Assumes the view's context is an Activity, because the settings screen
                        // is started for a result with request code 1001.
                        Activity activity = (Activity) getContext();

                        activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1001);
                        waitingNotificationAccess = true;
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked() {
                        wechatSwitch.setChecked(false);
                    }
                });
                dialog.show();
            } else if (ret == -1) {
                wechatSwitch.setChecked(false);
            } else if (ret == 0) {
                WechatNotifyGuide.show((Activity) getContext());
            }
        } else {
            if (!Settings.isEnableWechatMsgReport()) {
                return;
            }

            // A non-zero result from the disable call puts the switch back on, so it matches the
            // reporting state that did not change.
            if (MsgReportManager.disableMsgReport(getContext()) != 0) {
                wechatSwitch.setChecked(true);
            }
        }
    }

    public final boolean hasRecordAudioPermission() {
        return getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isAgreementPending() {
        // The agreement counts as pending until the "agreement_is_checkbox" preference has been
        // stored as true; a missing value reads as false.
        return !PrefsUtil.getBoolean(getContext(), "agreement_is_checkbox", false);
    }

    /**
     * Reports the state of the same backend setVoiceTriggerEnabled would change, or false when no
     * backend is supported.
     */
    public final boolean isVoiceTriggerOn() {
        if (SvaTrigger.getInstance().isEnableSTFeature(getContext())) {
            return SvaTrigger.getInstance().isTriggerOn(getContext());
        }
        if (BladeXTrigger.getInstance().isFeatureSupport(getContext())) {
            return BladeXTrigger.getInstance().isOn();
        }
        if (InAppTriggerService.isFeatureSupported()) {
            return InAppTriggerService.isEnabled();
        }
        return false;
    }

    public final void showPrivacyDialog() {
        MessageDialog dialog = new MessageDialog.Builder(getContext())
                .setMessageDialogType(0)
                .setMessage(getContext().getString(R.string.this_permission_is_needed))
                .setNegativeButton(getContext().getString(R.string.dont_allow), (dialogInterface, which) -> dialogInterface.dismiss())
                .setPositiveButton(getContext().getString(R.string.ok), (dialogInterface, which) -> new LoadingDialog(getContext(), guideHelper).show())
                .create();
        dialog.show();
    }

    public final void showConfirmEnableDialog() {
        MessageDialog dialog = new MessageDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage(getContext().getString(R.string.SVA_manual_notify))
                .setPositiveButton(R.string.common_ok, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    // Saves the choice and then applies it, the same as the non-open-ROM path in
                    // setVoiceTriggerEnabled.
                    SettingDetailZuiActivity.setInAppTriggerEnabledAsync(true);
                    updateInAppTrigger(true);
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    voiceTriggerSwitch.setChecked(false);
                })
                .setOnKeyListener((dialogInterface, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss();
                        voiceTriggerSwitch.setChecked(false);
                        return true;
                    }
                    return false;
                })
                .create();
        dialog.show();
    }

    public final void bindTriggerService(final boolean enabled) {
        // The requested state is captured in the connection, so once the binder arrives the change
        // the caller asked for is applied.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                triggerService = ((InAppTriggerService.TriggerBinder) service).getService();
                updateInAppTrigger(enabled);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared; serviceConnection stays set, so a later
                // unbind still uses this connection.
                triggerService = null;
            }
        };

        InAppTriggerService.bind(getContext(), serviceConnection);
    }
}
