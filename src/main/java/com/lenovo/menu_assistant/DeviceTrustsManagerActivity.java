/*
 * Shows the stored list of trusted Bluetooth devices and a Bluetooth-unlock switch, but only after
 * the user passes the device credential check. onCreate builds the action bar, registers a
 * receiver for adapter-state and bond-state broadcasts, wires the unlock row and the add button,
 * then starts the credential flow. onActivityResult routes each returning screen by request code.
 * trustedDevices is reloaded from Settings before each redraw and saved back after removals.
 * waitingForBluetooth links the enable-Bluetooth dialog to the receiver, which opens the add
 * screen once the adapter reports STATE_ON.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.BleDeviceData;
import com.lenovo.menu_assistant.util.Settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.AgentUtils;
import unnamed.RomUtils;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AppCompatCallback;

import zui.app.MessageDialog;
import zui.app.ProgressDialogX;

public class DeviceTrustsManagerActivity extends Activity implements AppCompatCallback {
    /**
     * The three request codes are 100, 101 and 102, and onActivityResult tells returning screens
     * apart only by these values, so they must stay distinct.
     */
    private int REQUET_CREDENTIAL_CODE = 100;
    private int REQUET_SETTINGCREDENTIAL_CODE = REQUET_CREDENTIAL_CODE + 1;
    private int REQUET_ADDEDVICE_CODE = REQUET_CREDENTIAL_CODE + 2;
    public LinearLayout deviceListContainer;
    public LinearLayout addDeviceButton;
    public RelativeLayout unlockLayout;
    public Switch unlockSwitch;
    public TextView hintText;
    public AppCompatDelegate appCompatDelegate;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced by Settings.getTrustList() in updateDeviceList and in the bond handler; removals
     * change it in place and then persist it with Settings.saveTrustList.
     */
    public List<BleDeviceData> trustedDevices = new ArrayList<BleDeviceData>();
    /**
     * Set only when the user asks to enable Bluetooth from the add dialog, so Bluetooth turned on
     * some other way never opens the add screen; the receiver clears it after launching.
     */
    public boolean waitingForBluetooth = false;
    /**
     * Created only on the permitted branch of ensureBluetoothPermission, so the receiver checks it
     * for null before dismissing.
     */
    public ProgressDialogX progressDialog = null;
    public BluetoothStateReceiver bluetoothReceiver;


    /**
     * With the adapter on, goes straight to DeviceTrustsAddActivity; otherwise the user is asked
     * to turn Bluetooth on, and the add screen is opened later by the receiver.
     */
    public final void showAddDeviceDialog() {
        if (bluetoothAdapter.isEnabled()) {
            Intent addIntent = new Intent(this, DeviceTrustsAddActivity.class);
            startActivityForResult(addIntent, REQUET_ADDEDVICE_CODE);
        } else {
            MessageDialog alert = new MessageDialog.Builder(this).setMessageDialogType(0).setTitle("添加可信设备需先开启蓝牙").setPositiveButton("立即开启", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set before enabling is requested so the flag is already true when the
                    // STATE_ON broadcast arrives.
                    waitingForBluetooth = true;
                    ensureBluetoothPermission();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            alert.show();
        }
    }

    /**
     * A secure keyguard leads to the confirm-credential screen under REQUET_CREDENTIAL_CODE; a
     * missing KeyguardManager counts as not secure and starts the FAP_SETTINGS action under
     * REQUET_SETTINGCREDENTIAL_CODE, whose non-cancelled result calls this method again so the
     * user then confirms.
     */
    public final void requestDeviceCredential() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        final boolean setPassword = keyguardManager != null && keyguardManager.isDeviceSecure();

        if (setPassword) {
            Log.d("DeviceTrustsManagerActivity", "CONFIRM_DEVICE_CREDENTIAL");
            Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
            intent.setPackage("com.android.settings");
            intent.putExtra("android.app.extra.TITLE", "信任设备密码验证");
            intent.putExtra("android.app.extra.DESCRIPTION", "您需要验证密码");
            startActivityForResult(intent, REQUET_CREDENTIAL_CODE);
        } else {
            Log.d("DeviceTrustsManagerActivity", "SETTING_DEVICE_CREDENTIAL");
            Intent intent = new Intent("android.app.action.FAP_SETTINGS");
            startActivityForResult(intent, REQUET_SETTINGCREDENTIAL_CODE);
        }
    }

    /**
     * Rebuilds all rows from the persisted list. At 5 or more entries the hint is greyed and the
     * add button disabled. Rows are drawn only for 1 to 5 entries: size 5 gives 5 rows and a
     * disabled button, size 6 gives no rows, and an empty list leaves the container empty with the
     * button enabled.
     */
    public final void updateDeviceList() {
        deviceListContainer.removeAllViews();
        trustedDevices = Settings.getTrustList();
        final int size = trustedDevices.size();
        if (size > 4) {
            hintText.setTextColor(getColor(R.color.list_text_disable));
            addDeviceButton.setEnabled(false);
        } else {
            hintText.setTextColor(getColor(R.color.list_text_normal));
            addDeviceButton.setEnabled(true);
        }

        if (size > 0 && size <= 5) {
            for (final BleDeviceData device : trustedDevices) {
                // Each row is inflated without a parent, and its click handler keeps the device of
                // this iteration for the removal dialog.
                View deviceitem = LayoutInflater.from(this).inflate(R.layout.device_item, null);
                TextView deviceName = (TextView) deviceitem.findViewById(R.id.text);
                deviceName.setText(device.getName());
                Log.d("DeviceTrustsManagerActivity", "device name =" + device.getName());
                deviceitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRemoveDialog(device);
                    }
                });
                deviceListContainer.addView(deviceitem);
            }
        }
    }

    /**
     * When the op check reports MODE_ALLOWED, a progress dialog is shown and the adapter is
     * enabled, and the receiver dismisses the dialog on STATE_ON. Otherwise a toast is shown and
     * this app's details settings page opens in a new task. Any exception, such as a missing
     * method or a failed cast, is only logged, so nothing is shown.
     */
    public final void ensureBluetoothPermission() {
        try {
            // Hidden AppOpsManager.checkOp(int, int, String), called for app-op 202
            AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Method checkOpMethod = mAppOps.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int checkOp = (Integer) checkOpMethod.invoke(mAppOps, 202, Binder.getCallingUid(), getPackageName());
            Log.d("DeviceTrustsManagerActivity", "checkOp: " + checkOp);
            if (checkOp == AppOpsManager.MODE_ALLOWED) {
                progressDialog = new ProgressDialogX(this);
                progressDialog.setMessage("正在开启");
                progressDialog.setMax(100);
                // The bar starts at 45 of 100: 40 set here plus the increment of 5.
                progressDialog.setProgress(40);
                progressDialog.incrementProgressBy(5);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.create();
                progressDialog.show();

                bluetoothAdapter.enable();

            } else {//========没有权限，请手动打开
                Toast.makeText(this, "请先开启蓝牙权限", Toast.LENGTH_LONG).show();
                Intent localIntent = AgentUtils.createActionIntent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                Log.d("DeviceTrustsManagerActivity", "go to bluetooth permission setting activity: ");
                startActivity(localIntent);
            }
        } catch (Exception e) {
            Log.w("DeviceTrustsManagerActivity", "exception in openBlueTooth, " + e.getMessage());
        }
    }

    /**
     * The positive button removes the entry using List.remove, which matches by equals, saves the
     * list and redraws. The redraw reloads from Settings, so the rows show what was saved.
     */
    public final void showRemoveDialog(final BleDeviceData device) {

        String msgString = "\"" + device.getName() + "\"为可信设备，手机连接此设备时使用联想小天，将会自动解锁。";
        MessageDialog alert = new MessageDialog.Builder(this).setMessageDialogType(0).setTitle(device.getName()).setMessage(msgString).setPositiveButton("移除可信设备", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                trustedDevices.remove(device);
                Settings.saveTrustList(trustedDevices);
                updateDeviceList();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        alert.show();
    }

    /**
     * A cancelled credential setup or confirmation finishes the activity, so the list is only
     * drawn after a confirmation that was not cancelled. A finished credential setup leads back to
     * confirmation. The add screen's result code is ignored: the list is refreshed, and if any
     * device is stored, unlock is switched on both in the UI and in Settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUET_SETTINGCREDENTIAL_CODE) {
            if (resultCode == RESULT_CANCELED)
                finish();
            else
                requestDeviceCredential();
        } else if (requestCode == REQUET_CREDENTIAL_CODE) {
            if (resultCode == RESULT_CANCELED)
                finish();
            else
                updateDeviceList();
        } else if (requestCode == REQUET_ADDEDVICE_CODE) {
            updateDeviceList();
            if (trustedDevices.size() > 0) {
                unlockSwitch.setChecked(true);
                Settings.setBluetoothUnlockState(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppCompat needs the delegate's view factory installed before super.onCreate so that
        // inflated layouts get its widget versions.
        appCompatDelegate = AppCompatDelegate.create(this, this);
        appCompatDelegate.installViewFactory();
        appCompatDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The status bar becomes transparent and content is laid out beneath it. The
        // light-status-bar flag is used only outside dark mode, so the status icons contrast with
        // the background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
        if (RomUtils.isDarkMode(this)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The content goes through the delegate so the Toolbar can act as its support action bar.
        // Zero insets let the custom view start at the edge.
        this.appCompatDelegate.setContentView(R.layout.screenoff_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        toolbar.setContentInsetsAbsolute(0, 0);
        this.appCompatDelegate.setSupportActionBar(toolbar);

        ActionBar actionBar = this.appCompatDelegate.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_background_actionbar_setting_primary));
            // DISPLAY_SHOW_CUSTOM alone hides the default title and home icon, so the inflated
            // layout supplies both the back arrow and the title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_common_layout, null);
            ImageView backView = (ImageView) customView.findViewById(R.id.image_return_setting);
            TextView titleView = (TextView) customView.findViewById(R.id.summary);
            titleView.setText(getText(R.string.trusted_device));

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setCustomView(customView);
        }



        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothReceiver = new BluetoothStateReceiver();
        // One receiver instance is registered under two filters, and onReceive tells the two
        // actions apart. The single unregisterReceiver in onDestroy removes both registrations.
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        deviceListContainer = findViewById(R.id.trusted_device_view);

        unlockLayout = findViewById(R.id.unlock_layout);
        unlockSwitch = unlockLayout.findViewById(R.id.unlock_switch);
        unlockSwitch.setChecked(Settings.getBluetoothUnlockState());
        // The row toggles from the stored value rather than from the switch's own state, and
        // writes the inverse to both.
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean currentState = Settings.getBluetoothUnlockState();
                unlockSwitch.setChecked(!currentState);
                Settings.setBluetoothUnlockState(!currentState);
            }
        });

        hintText = findViewById(R.id.add_text_hint);
        addDeviceButton = findViewById(R.id.add_device_layout);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDeviceDialog();
            }
        });

        // Runs after every view is bound. The list stays empty until confirmation returns a result
        // that was not cancelled.
        requestDeviceCredential();
    }

    @Override
    public void onDestroy() {
        appCompatDelegate.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        appCompatDelegate.onStop();
        super.onStop();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    /**
     * Returning null leaves action-mode creation to the delegate. The two callbacks above are
     * intentionally empty.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Only two broadcasts trigger work: STATE_ON while waitingForBluetooth is set, which opens the
     * add screen, and a bonded-to-none transition, which drops the unpaired device. Every other
     * state is only logged.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to 0, which matches no case.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("DeviceTrustsManagerActivity", "onReceive---------蓝牙正在打开中");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("DeviceTrustsManagerActivity", "onReceive---------蓝牙已经打开");
                        if (waitingForBluetooth) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent addIntent = new Intent(DeviceTrustsManagerActivity.this, DeviceTrustsAddActivity.class);
                            DeviceTrustsManagerActivity.this.startActivityForResult(addIntent, REQUET_ADDEDVICE_CODE);
                            waitingForBluetooth = false;
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("DeviceTrustsManagerActivity", "onReceive---------蓝牙正在关闭中");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("DeviceTrustsManagerActivity", "onReceive---------蓝牙已经关闭");
                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                Log.d("DeviceTrustsManagerActivity", "onReceive---------蓝牙配对状态变化");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int prestate = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

                Log.d("DeviceTrustsManagerActivity", "prestate===" + prestate + "------state=" + state + "------" + device.getBondState());

                // Only unpairing, a change from BONDED to NONE, changes the list. Every entry with
                // the device's address is removed and the list is saved after each removal. The
                // i-- keeps the index on the element that shifted into the freed slot: for [A, B,
                // B] and device B, i=1 removes one B, i goes back to 0 and then 1, and the second
                // B is removed, leaving [A]. Exceptions are only logged, and any removals already
                // saved stay saved.
                if (prestate == BluetoothDevice.BOND_BONDED && state == BluetoothDevice.BOND_NONE) {
                    try {
                        trustedDevices = Settings.getTrustList();
                        for (int i = 0; i < trustedDevices.size(); i++) {
                            if (trustedDevices.get(i).getAddress().equals(device.getAddress())) {
                                trustedDevices.remove(trustedDevices.get(i));
                                Settings.saveTrustList(trustedDevices);
                                i--;
                            }
                        }
                        updateDeviceList();
                    } catch (Exception e) {
                        Log.e("DeviceTrustsManagerActivity", "exception when bond state changed:" + e.getMessage());
                    }
                }

            }
        }
    }
}
