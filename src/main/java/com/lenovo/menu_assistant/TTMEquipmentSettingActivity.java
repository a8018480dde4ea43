/*
 * Implements the settings screen that decides when hands-free mode turns on: when a headset is
 * plugged in, when a chosen Bluetooth device or Wi-Fi network connects, or when the user speaks a
 * custom command. Saved Bluetooth and Wi-Fi entries are rows at LVTTMConstant.uri with type, name,
 * address and an on/off state. onCreate loads those rows into the switches. The detection buttons
 * open system settings with request codes 10 and 20, and on return the currently connected device
 * replaces the stored one. Switch changes go through one shared listener into changeDeviceState,
 * which sends an Action to the agent, updates the row and may broadcast within the app.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;

import java.util.List;

import org.json.JSONObject;

import androidx.appcompat.view.ActionMode;
import unnamed.ActionResultListener;
import unnamed.AgentService;
import androidx.appcompat.app.AppCompatCallback;
import unnamed.DensityUtil;
import unnamed.AgentUtils;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.SystemSettingUtils;
import unnamed.WebViewRegistry;
import unnamed.AnalyticsReporter;

/**
 * A plain Activity that hosts an AppCompatDelegate for its toolbar and action bar. It implements
 * AppCompatCallback so the delegate can report support action modes back to it.
 */
public class TTMEquipmentSettingActivity extends Activity implements AppCompatCallback {
    private static final String TAG = "TTMEquSettingActivity";
    /**
     * Set in onCreate from the default adapter. It is null on hardware without Bluetooth, which
     * updateBluetoothDeviceName checks before use.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    public Switch bluetoothSwitch;
    /**
     * Stays null until wifiDetection runs. updateWifiName does nothing while it is null, so the
     * Wi-Fi result path depends on wifiDetection having run first.
     */
    public WifiManager wifiManager = null;
    public Switch wifiSwitch;
    public Switch headsetSwitch;
    public ContentResolver contentResolver;
    public EditText commandInput;
    public AppCompatDelegate appCompatDelegate;
    /**
     * Chooses the delegate-based layout path in onCreate; onStop and onDestroy forward to the
     * delegate only when it is true.
     */
    public boolean customActionBar = false;
    public TextView bluetoothText;
    public TextView wifiText;
    public LinearLayout commandPanel;
    public LinearLayout defaultPanel;
    public TextView commandStatusText;
    public TextView actionText;
    /**
     * Assigned when serviceConnection connects and cleared to null when the remote binder dies.
     */
    public AgentService agentService;
    /**
     * Static, so it is shared by every instance of this activity. It is notified once the agent
     * service is connected, waking any thread waiting on it.
     */
    public static final Object LOCK = new Object();
    public boolean defaultEnabled = true;
    /**
     * Receives action results from the agent service. Partial results are ignored and completions
     * are only logged.
     */
    public final ActionResultListener systemActionListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onPartialResult(long requestCode, Action action, int resultCode) throws RemoteException {

        }

        @Override
        public void onComplete(long requestCode, Action action, int resultCode) throws RemoteException {
            Log.d(TAG, "onComplete: " + requestCode + " == " + action.getActionName() + " == " + action.getActionCode() + " == " + action.getRequestCode() + " == " + resultCode);
        }
    };

    /**
     * On connect, wraps the binder as an AgentService, installs a death recipient, registers
     * systemActionListener and then wakes threads waiting on LOCK. A RemoteException at any step
     * is logged, and in that case LOCK is not notified.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            Log.d(TAG, "onServiceConnected");
            agentService = AgentService.MusicServiceStub.asInterface(service);
            try {
                // The death recipient is linked before the listener is registered, so a binder
                // that dies during registration still reaches binderDied.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            agentService.registerActionResultListener(systemActionListener);
                            agentService.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        // Clearing the field after the try means it ends up null even when the
                        // calls above throw RemoteException.
                        agentService = null;
                    }
                }, 0);
                agentService.registerActionResultListener(systemActionListener);
                Log.d(TAG, "systemActionResultListener" + systemActionListener);
                agentService.registerActionResultListener(systemActionListener);
                // notifyAll must run while holding LOCK's monitor, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (LOCK) {
                    LOCK.notifyAll();
                }
            } catch (RemoteException e) {
                Log.d(TAG, "onServiceConnected exception" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Turns Bluetooth on if it is off, then opens the system Bluetooth settings with request code
     * 10. When the user returns, onActivityResult reads whichever device is connected at that
     * moment.
     */
    public void bluetoothDetection(View view) {
        boolean enabled = bluetoothAdapter.isEnabled();
        Log.d(TAG, "bluetoothDetection enabled: " + enabled);
        if (!enabled) {
            bluetoothAdapter.enable();
        }
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        startActivityForResult(intent, 10);
    }

    /**
     * One listener serves the Bluetooth, headset and WLAN switches and tells them apart by view
     * id. The Bluetooth and Wi-Fi switches carry their device address as the tag, set in
     * showSavedDevice or the update methods. The headset switch has no tag, so address stays ""
     * for it.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            String address = "";
            Object tag = buttonView.getTag();
            Log.d(TAG, "onCheckedChanged id: " + id + " isChecked: " + isChecked);
            if (tag != null) {
                address = (String) tag;
                Log.d(TAG, "onCheckedChanged address: " + address);
            }
            switch (id) {
                case R.id.bluetooth:
                    // Bluetooth saves the scene flag and always broadcasts the state change,
                    // whether it is turned on or off.
                    Settings.saveEnableBluetoothScenes(isChecked);
                    changeDeviceState(isChecked, "bluetooth", address, true);
                    break;
                case R.id.headset:
                    // The headset has no database row, only the saved flag. Enabling sends agent
                    // action 96. Disabling sends action 97 and also broadcasts the headset
                    // pull-out intent inside the app.
                    Settings.saveEnableHeadSetScenes(isChecked);
                    if (isChecked) {
                        Action action = new Action("ActionProcessListener", 96, System.currentTimeMillis());
                        performGestureAction(action);
                    } else {
                        Action action = new Action("ActionProcessListener", 97, System.currentTimeMillis());
                        performGestureAction(action);
                        Intent intent = AgentUtils.createActionIntent("com.lenovo.menu_assistant.ttm.HEAD_SET_PULL_OUT", -200);
                        intent.setPackage("com.lenovo.menu_assistant");
                        sendBroadcast(intent);
                    }
                    break;
                case R.id.wlan:
                    Settings.saveEnableWifiScenes(isChecked);
                    // Wi-Fi broadcasts only when it is switched off. Switching it on just sends
                    // the agent action and updates the row.
                    if (isChecked) {
                        changeDeviceState(isChecked, "wifi", address, false);
                    } else {
                        changeDeviceState(isChecked, "wifi", address, true);
                    }
                    break;
            }
        }
    };

    /**
     * Swaps the default panel for the command-editing panel, forces the soft keyboard up and
     * focuses the input. The confirm label starts as "取消" (cancel) because the field is empty.
     * Each call adds another TextWatcher to the same EditText.
     */
    public void customCommand(View view) {
        defaultPanel.setVisibility(View.GONE);
        commandPanel.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(TTMEquipmentSettingActivity.this.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
        commandInput = (EditText) findViewById(R.id.command_input);
        actionText = (TextView) findViewById(R.id.command_confirm);
        actionText.setText("取消");
        commandInput.setFocusable(true);
        commandInput.setFocusableInTouchMode(true);
        commandInput.requestFocus();
        commandInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field resets the label to cancel in grey. Any text switches it to "确认"
                // (confirm) in blue. For example, typing "a" shows confirm, and deleting back to
                // empty shows cancel again.
                if (charSequence == null || StringUtil.isEmpty(charSequence.toString())) {
                    actionText.setText("取消");
                    actionText.setTextColor(Color.rgb(188, 188, 188));
                } else {
                    commandInput.setTextColor(Color.rgb(51, 51, 51));
                }
                if (commandInput.getText() == null || StringUtil.isEmpty(commandInput.getText().toString())) {
                } else {
                    actionText.setText("确认");
                    actionText.setTextColor(Color.rgb(59, 175, 255));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The outcome depends on Settings.isAliasAvailable. With 1, the panel closes and a non-empty
     * alias is saved, sent to the server and shown. With -1, the panel closes without saving. Any
     * other value keeps the panel open and shows a toast.
     */
    public void editCommandConfirm(View view) {
        final String alias = commandInput.getText().toString();
        int result = Settings.isAliasAvailable(alias);
        if (result == 1) {
            commandPanel.setVisibility(View.GONE);
            commandInput.setText("");
            defaultPanel.setVisibility(View.VISIBLE);
            // With result 1 and an empty alias, for example after tapping cancel on an empty
            // field, the panel only closes and nothing is saved.
            if (!StringUtil.isEmpty(alias)) {
                // The chat request runs off the main thread because syncChat is a blocking network
                // call. Its status is only logged, so a failed request does not undo the local
                // save below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LasfHttpClientImpl lasfHttpClient = new LasfHttpClientImpl();
                            String response = lasfHttpClient.syncChat("免提命令词", alias, "setting");
                            JSONObject json = new JSONObject(response);
                            String status = json.optString("status");
                            if ("success".equals(status)) {
                                Log.d(TAG, "chat return success");
                            } else {
                                Log.d(TAG, "chat return failed");
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
                AnalyticsReporter.trackEventWithValue("ttm_voice_command", "set", "", 0);
                // The alias is stored both through Settings and in preferences under
                // "ttmVoiceCommand". onCreate reads the preferences copy back to build the status
                // line.
                Settings.saveTTMAlias(alias);
                PrefsUtil.putString(TTMEquipmentSettingActivity.this, "ttmVoiceCommand", alias);
                String text = "说出\"" + alias + "\",开启免提模式";
                commandStatusText.setText(text);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(TTMEquipmentSettingActivity.this.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the command panel's window token, or the default
            // panel's token when the command panel is null.
            if (imm != null && imm.isActive() && commandPanel != null) {
                imm.hideSoftInputFromWindow(commandPanel.getWindowToken(), 0);
            } else if (imm != null && imm.isActive() && commandPanel == null) {
                imm.hideSoftInputFromWindow(defaultPanel.getWindowToken(), 0);
            }
        } else if (result == -1) {
            commandPanel.setVisibility(View.GONE);
            commandInput.setText("");
            defaultPanel.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(TTMEquipmentSettingActivity.this.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && commandPanel != null) {
                imm.hideSoftInputFromWindow(commandPanel.getWindowToken(), 0);
            } else if (imm != null && imm.isActive() && commandPanel == null) {
                imm.hideSoftInputFromWindow(defaultPanel.getWindowToken(), 0);
            }
        } else {
            // Tells the user the command already exists among the quick commands and must be
            // edited again; the panel stays open.
            Toast.makeText(TTMEquipmentSettingActivity.this, "该命令已存在于快命令中，请重新编辑", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a stored row: the label reads "auto-enable hands-free mode when connected to <name>",
     * the switch is made visible, tagged with the address and checked when state is 1. Any other
     * type string is ignored.
     */
    public final void showSavedDevice(String type, String deviceName, String address, int state) {
        String text;
        switch (type) {
            case "bluetooth":
                text = "连接到" + "\"" + deviceName + "\"" + "时自动开启免提模式";
                bluetoothText.setText(text);
                bluetoothSwitch.setVisibility(View.VISIBLE);
                bluetoothSwitch.setTag(address);
                if (state == 1) {
                    bluetoothSwitch.setChecked(true);
                } else {
                    bluetoothSwitch.setChecked(false);
                }
                // The listener is attached only after setChecked. Restoring a saved state
                // therefore does not save settings, call the agent or broadcast again.
                bluetoothSwitch.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case "wifi":
                text = "连接到" + "\"" + deviceName + "\"" + "时自动开启免提模式";
                wifiText.setText(text);
                wifiSwitch.setVisibility(View.VISIBLE);
                wifiSwitch.setTag(address);
                if (state == 1) {
                    wifiSwitch.setChecked(true);
                } else {
                    wifiSwitch.setChecked(false);
                }
                wifiSwitch.setOnCheckedChangeListener(checkedChangeListener);
                break;
        }
    }

    /**
     * Inserts a row that always starts with device_state 1, enabled. Callers delete the previous
     * row of the same type first, so each type keeps at most the newest device.
     */
    public final void addDeviceToDb(String type, String name, String address) {
        int state = 1;
        Log.d(TAG, "addItemToDB: " + name + " - " + address);
        ContentValues values = new ContentValues();
        values.put("equipment_type", type);
        values.put("device_name", name);
        values.put("device_address", address);
        values.put("device_state", state);
        contentResolver.insert(LVTTMConstant.uri, values);
    }

    /**
     * Sends the agent action for the type (Bluetooth 98 on and 99 off, Wi-Fi 1901 on and 1902 off)
     * and writes device_state 1 or 0 to every row whose address matches. It broadcasts the
     * matching connection or disconnection intent only when sendBroadcast is true. An unknown type
     * still updates the rows, but the intent has no action.
     */
    public final void changeDeviceState(boolean isOn, String type, String address, boolean sendBroadcast) {
        Intent intent = new Intent();
        Log.d(TAG, "changDeviceState: " + isOn + " " + type + " " + address + " " + sendBroadcast);
        if (isOn) {
            switch (type) {
                case "bluetooth":
                    Action action = new Action("ActionProcessListener", 98, System.currentTimeMillis());
                    performGestureAction(action);
                    intent = withAction(intent, "com.lenovo.menu_assistant.ttm.BLUETOOTH_CONNECTION");
                    break;
                case "wifi":
                    Action wifiAction = new Action("ActionProcessListener", 1901, System.currentTimeMillis());
                    performGestureAction(wifiAction);
                    intent = withAction(intent, "com.lenovo.menu_assistant.ttm.WIFI_CONNECTION");
                    break;
            }
            ContentValues values = new ContentValues();
            values.put("device_state", 1);
            // Rows are matched by address, not type. An address of "" from an untagged switch
            // matches only rows stored with an empty address.
            contentResolver.update(LVTTMConstant.uri, values, "device_address=?", new String[]{address});
        } else {
            switch (type) {
                case "bluetooth":
                    Action action = new Action("ActionProcessListener", 99, System.currentTimeMillis());
                    performGestureAction(action);
                    intent = withAction(intent, "com.lenovo.menu_assistant.ttm.BLUETOOTH_DISCONNECT");
                    break;
                case "wifi":
                    Action wifiAction = new Action("ActionProcessListener", 1902, System.currentTimeMillis());
                    performGestureAction(wifiAction);
                    intent = withAction(intent, "com.lenovo.menu_assistant.ttm.WIFI_DISCONNECT");
                    break;
            }
            ContentValues values = new ContentValues();
            values.put("device_state", 0);
            contentResolver.update(LVTTMConstant.uri, values, "device_address=?", new String[]{address});
        }
        if (sendBroadcast) {
            intent.setPackage("com.lenovo.menu_assistant");
            sendBroadcast(intent);
        }
    }

    /**
     * Sets the action and restricts the intent to the app's own package, so the broadcast is
     * delivered only to receivers in this app.
     */
    public final Intent withAction(Intent intent, String action) {
        intent.setAction(action);
        intent.setPackage("com.lenovo.menu_assistant");
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        if (requestCode == 10) {
            updateBluetoothDeviceName(bluetoothText);
        }
        if (requestCode == 20) {
            updateWifiName(wifiText);
        }
    }

    @Override
    public void onBackPressed() {
        // Visibility constants are VISIBLE 0, INVISIBLE 4 and GONE 8, so "<= 0" is true only while
        // the command panel is visible. Back then closes the editor instead of leaving the screen.
        if (commandPanel != null && commandPanel.getVisibility() <= 0) {
            commandPanel.setVisibility(View.GONE);
            commandInput.setText("");
            defaultPanel.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait; pads keep whatever orientation they are in when the
        // screen opens.
        if (!RomUtils.isPadDevice()) {
            // 设置成为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        WebViewRegistry.getInstance().register(this);
        // The AppCompat delegate has to install its view factory and run its onCreate before
        // super.onCreate, so it can inflate compat widgets and manage the toolbar.
        appCompatDelegate = AppCompatDelegate.create(this, this);
        appCompatDelegate.installViewFactory();
        appCompatDelegate.onCreate(savedInstanceState);
        customActionBar = true;
        super.onCreate(savedInstanceState);
        if (customActionBar) {
            Window window = getWindow();
            // Draws a light status bar with dark icons so it matches the light toolbar background.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(237, 237, 237));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            appCompatDelegate.setContentView(R.layout.lv_activity_equiment_setting);
            Toolbar toolbar = findViewById(R.id.lv_toolbar);
            toolbar.setContentInsetsAbsolute(0, 0);
            appCompatDelegate.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatDelegate.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_backgroud_ccv3));
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                // The action bar shows only this custom view: a back arrow that finishes the
                // activity and the screen title.
                View customView = LayoutInflater.from(this).inflate(R.layout.lv_custom_actionbar_container, null);
                ImageView back = customView.findViewById(R.id.lv_action_bar_back);
                back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                TextView title = customView.findViewById(R.id.lv_action_bar_title);
                title.setText(TTMEquipmentSettingActivity.this.getResources().getString(R.string.ttm_equipment_setting_title));
                actionBar.setCustomView(customView);
            }
        } else {
            setContentView(R.layout.lv_activity_equiment_setting);
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_backgroud_ccv3));
                actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
                View customView = LayoutInflater.from(this).inflate(R.layout.lv_custom_actionbar_container, null);
                ImageView back = customView.findViewById(R.id.lv_action_bar_back);
                back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                TextView title = customView.findViewById(R.id.lv_action_bar_title);
                title.setText(TTMEquipmentSettingActivity.this.getResources().getString(R.string.ttm_equipment_setting_title));
                actionBar.setCustomView(customView);
            }
        }
        // The views are looked up after the content view is set; the lookups return null if they
        // run earlier.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        contentResolver = getContentResolver();
        defaultPanel = (LinearLayout) findViewById(R.id.default_panel);
        commandPanel = (LinearLayout) findViewById(R.id.command_panel);
        commandStatusText = (TextView) findViewById(R.id.menu_command_text);
        String command = PrefsUtil.getString(this, "ttmVoiceCommand", "");
        // The status line is left as laid out when no custom command has been saved yet.
        if (!StringUtil.isEmpty(command)) {
            String text = "说出\"" + command + "\",开启免提模式";
            commandStatusText.setText(text);
        }
        bluetoothText = (TextView) findViewById(R.id.bluetooth_text);
        wifiText = (TextView) findViewById(R.id.wlan_text);
        headsetSwitch = (Switch) findViewById(R.id.headset);
        boolean enableHeadsetScenes = Settings.isEnableHeadSetScenes();
        Log.d(TAG, "enableHeadSetScenes: " + enableHeadsetScenes);
        if (enableHeadsetScenes) {
            headsetSwitch.setChecked(true);
        } else {
            headsetSwitch.setChecked(false);
        }
        bluetoothSwitch = (Switch) findViewById(R.id.bluetooth);
        // The Bluetooth and Wi-Fi switches start unchecked and without a listener. Only rows
        // loaded below, or a later detection, attach the listener and set their real state.
        bluetoothSwitch.setChecked(false);
        wifiSwitch = (Switch) findViewById(R.id.wlan);
        wifiSwitch.setChecked(false);
        // The headset listener is attached after its saved state is applied, so restoring it does
        // not send the agent action or broadcast.
        headsetSwitch.setOnCheckedChangeListener(checkedChangeListener);
        // Reads every stored device row; the column order here fixes the indexes 0 to 3 used
        // below.
        Cursor cursor = contentResolver.query(LVTTMConstant.uri, new String[]{
                "equipment_type",
                "device_name",
                "device_address",
                "device_state",
        }, null, null, null);
        if (cursor != null) {
            int countOfCursor = cursor.getCount();
            Log.d(TAG, "cursor: " + countOfCursor);
            // Each row is passed to showSavedDevice in order, so a later row of the same type
            // overwrites an earlier one. For example, two Wi-Fi rows leave the second one
            // displayed.
            if (countOfCursor > 0) {
                cursor.moveToFirst();
                String type = cursor.getString(0);
                String name = cursor.getString(1);
                String address = cursor.getString(2);
                int state = cursor.getInt(3);
                Log.d(TAG, "device name: " + name + " address: " + address + " state: " + state);
                showSavedDevice(type, name, address, state);
                while (cursor.moveToNext()) {
                    type = cursor.getString(0);
                    name = cursor.getString(1);
                    address = cursor.getString(2);
                    state = cursor.getInt(3);
                    showSavedDevice(type, name, address, state);
                    Log.d(TAG, "device name: " + name + " address: " + address + " state: " + state);
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onDestroy() {
        // The delegate is forwarded lifecycle calls only when it built the UI, matching the path
        // chosen in onCreate.
        if (customActionBar) {
            appCompatDelegate.onDestroy();
        }
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (customActionBar) {
            appCompatDelegate.onStop();
        }
        Log.i(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returning null lets the delegate create its default action mode.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Reports whether the Wi-Fi network is connected right now; updateWifiName relies on it before
     * reading connection info.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Sends an Action through the shared AgentOperationUtils and only logs the support and result
     * callbacks. It is synchronized on this activity, so concurrent callers send one at a time.
     * Exceptions are logged, and nothing is sent when no instance is available.
     */
    public final synchronized void performGestureAction(Action action) {
        final AgentOperationUtils operationUtils = AgentOperationUtils.getInstance();
        if (operationUtils != null) {
            try {
                operationUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action action, int result) {
                        Log.d(TAG, "doGestureAction action: " + action.toString());
                        Log.d(TAG, "doGestureAction result: " + result);
                    }

                    @Override
                    public void isSupportAction(boolean result) {
                        Log.d(TAG, "doGestureAction isSupportAction: " + result);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "doGestureAction error: " + e.getMessage());
            }
        }
    }

    /**
     * Deletes every row of the given type, leaving room for the single new device that the caller
     * inserts next.
     */
    public final void removeEquipmentType(String type) {
        Log.d(TAG, "removeItemFromDB: " + type);
        contentResolver.delete(LVTTMConstant.uri, "equipment_type=?", new String[]{type});
    }

    /**
     * Finds the Bluetooth device connected right now and stores it as the Bluetooth trigger.
     * Failures are only logged.
     */
    public void updateBluetoothDeviceName(final TextView textView) {
        try {
            if (bluetoothAdapter != null) {
                int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                int headSet = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int profile = -1;
                // A2DP is preferred over HEADSET when both are connected. If neither is, profile
                // stays -1 and nothing happens.
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    profile = BluetoothProfile.A2DP;
                } else if (headSet == BluetoothProfile.STATE_CONNECTED) {
                    profile = BluetoothProfile.HEADSET;
                }
                if (profile != -1) {
                    bluetoothAdapter.getProfileProxy(TTMEquipmentSettingActivity.this, new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                            if (mDevices != null && mDevices.size() > 0) {
                                for (BluetoothDevice device : mDevices) {
                                    Log.d(TAG, "onServiceConnected: " + device.getName() + "," + device.getAddress());
                                    // The delete and insert run for each connected device, so with
                                    // two connected devices the table ends up holding only the
                                    // second one.
                                    removeEquipmentType("bluetooth");
                                    String deviceName = device.getName();
                                    // A device without a name falls back to its address, so the
                                    // label and the row always get a non-null name.
                                    if (deviceName == null) {
                                        deviceName = device.getAddress();
                                    }
                                    String address = device.getAddress();
                                    int deviceType = device.getType();
                                    // Straight and curly double quotes are removed because the
                                    // label wraps the name in quotes itself. For example, a device
                                    // named my "car" is shown as "my car".
                                    if (deviceName.contains("\"")) {
                                        deviceName = deviceName.replace("\"", "");
                                    }
                                    if (deviceName.contains("“")) {
                                        deviceName = deviceName.replace("“", "");
                                    }
                                    if (deviceName.contains("”")) {
                                        deviceName = deviceName.replace("”", "");
                                    }
                                    Log.d(TAG, "type: " + deviceType);
                                    Log.d(TAG, "device name : " + deviceName + " address name : " + address);
                                    String text = "连接到" + "\"" + deviceName + "\"" + "时自动开启免提模式";
                                    // Only the label update is posted to the UI thread; the switch
                                    // calls below run on the callback's own thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            textView.setText(text);
                                        }
                                    });
                                    addDeviceToDb("bluetooth", deviceName, address);
                                    // The listener is attached before setChecked(true). If the
                                    // switch was unchecked, this runs the listener, which saves
                                    // the Bluetooth scene flag and marks the row on. If it was
                                    // already checked, no callback fires.
                                    bluetoothSwitch.setVisibility(View.VISIBLE);
                                    bluetoothSwitch.setTag(address);
                                    bluetoothSwitch.setOnCheckedChangeListener(checkedChangeListener);
                                    bluetoothSwitch.setChecked(true);
                                    // The connection broadcast is sent here in every case, in
                                    // addition to any broadcast the listener may have sent.
                                    Intent intent = AgentUtils.createActionIntent("com.lenovo.menu_assistant.ttm.BLUETOOTH_CONNECTION", -200);
                                    intent.setPackage("com.lenovo.menu_assistant");
                                    sendBroadcast(intent);
                                }
                            } else {
                                Log.d(TAG, "mDevices is null: ");
                            }
                            // The proxy is closed with the profile the callback reports, once the
                            // connected devices have been read.
                            bluetoothAdapter.closeProfileProxy(profile, proxy);
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                            Log.d(TAG, "onServiceDisconnected: " + profile);

                        }
                    }, profile);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setBluetoothDeviceName error: " + e.getMessage());
        }
    }

    /**
     * Stores the connected Wi-Fi network as the Wi-Fi trigger, using the BSSID as its address. It
     * needs Wi-Fi connected and wifiManager already set by wifiDetection.
     */
    public void updateWifiName(TextView textView) {
        String ssid;
        String bssid;
        boolean isWifiConnect = isWifiConnected();
        Log.d(TAG, "isWifiConnect: " + isWifiConnect);
        if (isWifiConnect && wifiManager != null) {
            WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
            ssid = mWifiInfo.getSSID();
            bssid = mWifiInfo.getBSSID();
            Log.d(TAG, "ssid: " + ssid);
            Log.d(TAG, "bssid: " + bssid);
            // An empty BSSID leaves the stored Wi-Fi row and the switch untouched.
            if (!StringUtil.isEmpty(bssid)) {
                removeEquipmentType("wifi");
                // getSSID returns the network name wrapped in double quotes, so "\"Home\"" becomes
                // Home before the label adds its own quotes.
                if (ssid.contains("\"")) {
                    ssid = ssid.replace("\"", "");
                }
                if (ssid.contains("“")) {
                    ssid = ssid.replace("“", "");
                }
                if (ssid.contains("”")) {
                    ssid = ssid.replace("”", "");
                }
                textView.setText("连接到" + "\"" + ssid + "\"" + "时自动开启免提模式");
                addDeviceToDb("wifi", ssid, bssid);
                wifiSwitch.setVisibility(View.VISIBLE);
                wifiSwitch.setTag(bssid);
                wifiSwitch.setOnCheckedChangeListener(checkedChangeListener);
                // As in the Bluetooth path, the listener is attached before checking. An unchecked
                // switch triggers changeDeviceState for Wi-Fi with no broadcast, and the explicit
                // broadcast follows.
                wifiSwitch.setChecked(true);
                Intent intent = AgentUtils.createActionIntent("com.lenovo.menu_assistant.ttm.WIFI_CONNECTION", -200);
                intent.setPackage("com.lenovo.menu_assistant");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Shows a full-width bottom sheet that asks the user to turn on location services. One item
     * opens the location settings and the other dismisses the sheet. Any failure building the
     * dialog is logged and nothing is shown.
     */
    public final void showLocationDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.lv_bottom_dialog);
            final Window window = dialog.getWindow();
            window.setContentView(R.layout.lv_location_service_close_dialog);
            window.setGravity(Gravity.BOTTOM);
            // 14 dp is converted to pixels and applied to the left, right and bottom of the sheet,
            // so it floats above the screen edges.
            int horizontalMargin = DensityUtil.dpToPx(getApplicationContext(), 14.0F);
            window.getDecorView().setPadding(horizontalMargin, 0, horizontalMargin, horizontalMargin);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.lv_int2back_dialog_animation);
            dialog.show();
            window.findViewById(R.id.first_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "goto open location service: ");
                    dialog.dismiss();
                    Intent intent = AgentUtils.createActionIntent("android.settings.LOCATION_SOURCE_SETTINGS", Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "cancel: ");
                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "showLocationDialog error: " + e.getMessage());
        }

    }

    /**
     * On Android 9 and later, when location is off, this shows the location dialog and stops
     * without opening Wi-Fi settings. Otherwise it sets wifiManager, turns Wi-Fi on if needed and
     * opens Wi-Fi settings with request code 20.
     */
    public void wifiDetection(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean locationEnabled = SystemSettingUtils.isLocationEnabled(this);
            Log.d(TAG, "locationEnabled: " + locationEnabled);
            if (!locationEnabled) {
                showLocationDialog();
                return;
            }
        }
        // The application context is used to get the Wi-Fi service, so the manager is not tied to
        // this activity instance.
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            startActivityForResult(intent, 20);
        }
    }
}
