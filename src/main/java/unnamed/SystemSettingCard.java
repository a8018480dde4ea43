/*
 * Renders a chat result card that shows one or two setting switches or a brightness slider, chosen
 * by the card JSON's view_type, and applies the setting the card describes as soon as it is shown.
 * flushView inflates the layout, seeds the switches from the JSON and calls doAction. doAction
 * either changes the setting directly through helper classes or leaves an action name and code for
 * the agent app's service, binding that service the first time and reusing the connection
 * afterwards. After a rule is applied, its name is flipped to the opposite rule, so the next
 * toggle reverses it. Wi-Fi and Bluetooth receivers keep the main switch in step with the system,
 * and release tears down receivers, listener and binding.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import org.json.JSONException;

/**
 * The card listens to itself: clicks on the container and titles, long clicks on the titles,
 * switch state changes and seek bar drags all arrive at the methods below, which share the rule
 * names and switch fields.
 */
public class SystemSettingCard extends SkillResult
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Used by view types 1 and 3. It is not clickable itself; onClick and the state receivers
     * change it, and its checked-change callback runs ruleName.
     */
    public Switch mainSwitch;
    /**
     * Only set for view type 3, where its checked-change callback runs ruleName2 instead of
     * ruleName.
     */
    public Switch secondSwitch;
    /**
     * Only set for view type 2. Its non-null value also selects the seek bar branch of the
     * large-screen sizing in flushView.
     */
    public SeekBar brightnessSeekBar;
    /**
     * Starts as the JSON's rule_name and is then overwritten by doAction and the receivers, so at
     * any time it names the action the next toggle of the main switch will perform.
     */
    public String ruleName;
    /**
     * Together with actionCode, this is the pending request for the agent service; "" and -1 mean
     * nothing is pending. Both are cleared once the request is sent.
     */
    public String actionName = "";
    /**
     * Set by doAction to one of a pair of codes for the chosen rule and direction; -1 means no
     * agent request is pending.
     */
    public int actionCode = -1;
    /**
     * Set to the current time in milliseconds each time a request is prepared, so consecutive
     * requests carry different values.
     */
    public long actionRequestCode = -1;
    /**
     * Time of the last accepted click, used for the 1000 ms debounce in onClick; 0 means no click
     * yet.
     */
    public long lastClickTime = 0;
    /**
     * Set from SystemStateUtil.isPrivilegedApp in flushView. Only the airplane mode rules read it,
     * to choose between a direct change and an agent request.
     */
    public boolean useDirectSetting;
    /**
     * Set in onServiceConnected and set back to null when the service's binder dies; doAction only
     * sends over it when it is non-null.
     */
    public AgentService agentService;
    /**
     * Set to true by view types 1 and 3 in flushView. The first doAction with a pending agent
     * request binds the service and clears this flag, so later requests go over the existing
     * connection.
     */
    public boolean needsBind = false;
    public TextView titleView;
    /**
     * Held so registerBluetoothReceiver can drop the previous instance and release can unregister
     * it.
     */
    public BluetoothStateReceiver bluetoothReceiver;
    /**
     * Held so registerWifiReceiver can drop the previous instance and release can unregister it.
     */
    public WifiStateReceiver wifiReceiver;
    /**
     * Source of the Context used for inflation, system calls and starting activities; flushView
     * refreshes its context from the bound view.
     */
    public ChatController host;
    /**
     * The rule for the second switch, read from rule_name2; only the mobile data rules write a
     * flipped value back into it.
     */
    public String ruleName2;
    /**
     * Once true, flushView and both receivers call disableControls again after they change the
     * views.
     */
    public boolean disabled = false;
    /**
     * Monitor on which onComplete wakes any threads waiting for an action result.
     */
    public final Object lock = new Object();
    /**
     * -1 until the agent service reports a result; flushView resets it to -1 for the switch view
     * types.
     */
    public int actionResult = -1;


    /**
     * The controller is kept as host and used for its context throughout; flushView calls
     * host.getContext() without a null check.
     */
    public SystemSettingCard(ChatController chatSession) {
        this.host = chatSession;
    }

    /**
     * Receives results of actions sent to the agent service. The result is stored before
     * notifyAll, so a thread woken on lock reads the new value.
     */
    public final ActionResultListener actionResultListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onComplete(long actionCode, Action action, int result) throws RemoteException {
            Log.d("DlgSystemSet", "action: " + action.toString() + " result: " + result);
            actionResult = result;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        // Intermediate results are ignored; only onComplete records a result.
        @Override
        public void onPartialResult(long actionCode, Action action, int result) throws RemoteException {

        }
    };

    /**
     * Completes the request that triggered the bind: doAction leaves actionName and actionCode set
     * when it binds, and this callback sends them once the binder arrives.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("DlgSystemSet", "onServiceConnected");
            // Wraps the raw binder in the service interface used by every later call.
            agentService = AgentService.MusicServiceStub.asInterface(service);
            try {
                // If the service process dies, the listener is unregistered, the death link
                // removed and agentService cleared, so later doAction calls stop sending over the
                // dead binder.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d("DlgSystemSet", "binderDied: ");
                            agentService.unregisterActionResultListener(actionResultListener);
                            agentService.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e("DlgSystemSet", e.getMessage());
                        }
                        agentService = null;
                    }
                }, 0);
                // The same listener object is unregistered before it is registered, so a reconnect
                // starts from one fresh registration of it.
                agentService.unregisterActionResultListener(actionResultListener);
                Log.d("DlgSystemSet", "onServiceConnected systemActionResultListener: " + actionResultListener);
                agentService.registerActionResultListener(actionResultListener);
                // Built from the fields doAction set before binding; those fields were not cleared
                // on the bind path, so they still describe the pending request.
                Action action = new Action(actionName, actionCode, actionRequestCode);
                Log.d("DlgSystemSet", "action: " + action.toString());
                // An action the service reports as unsupported is dropped without any further
                // attempt.
                boolean isSupport = agentService.isActionSupported(action);
                Log.d("DlgSystemSet", "isSupport: " + isSupport);
                if (isSupport) {
                    agentService.executeAction(action);
                }
                // Clearing the pending request here prevents the same action from being sent again
                // by a later doAction on the live connection.
                actionCode = -1;
                actionName = "";
            } catch (RemoteException e) {
                Log.d("DlgSystemSet", "onServiceConnected exception: " + e.toString());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("DlgSystemSet", "onServiceDisconnected: ");
        }
    };
    /**
     * Set to true by the receivers just before they change a switch, so onCheckedChanged does not
     * apply a rule for a change the system already made. doAction and onClick set it back to
     * false.
     */
    public boolean ignoreChange = false;

    @Override
    public int getLayoutId() {
        if (App.isShowModeActive()) {
            return R.layout.card_item_switch_vertical;
        }
        return R.layout.card_item_switch;
    }

    /**
     * Builds the card for the JSON's view_type: 1 gives one switch, 2 the brightness slider, 3 two
     * switches. Any other value inflates nothing, but receivers, disabling and sizing still run.
     * Every step runs inside one try, so the first exception ends the rest of the setup and is
     * only logged.
     */
    @Override
    public void flushView(View view) {
        try {
            Log.i("DlgSystemSet", "flushView: ");
            super.flushView(view);
            if (this.host != null) {
                // Later calls in this card use host.getContext(), so the host is pointed at the
                // context of the view now being bound.
                this.host.setContext(view.getContext());
            }
            View cardView = null;
            // Clears any agent request left from a previous binding before the doAction calls
            // below can set a new one.
            this.actionCode = -1;
            this.actionName = "";
            LinearLayout vgContainer = view.findViewById(R.id.cardResultContainer);
            View doubleSwitchCard = null;
            // Decides, for the airplane mode rules only, whether doAction changes the setting
            // itself or asks the agent service.
            this.useDirectSetting = SystemStateUtil.isPrivilegedApp(host.getContext());
            this.ruleName = this.optString("rule_name");
            this.ruleName2 = this.optString("rule_name2");
            Log.d("DlgSystemSet", "ruleName: " + this.ruleName);
            Log.d("DlgSystemSet", "ruleName2: " + this.ruleName2);
            // The category is the rule family, for example AirPlaneMode for both AirPlaneMode_On
            // and AirPlaneMode_Off.
            this.setCategory(this.mapRuleToCategory(this.ruleName));
            boolean isShowMode = App.isShowModeActive();
            int viewType = this.optInt("view_type");
            Log.d("DlgSystemSet", "viewType: " + viewType);
            if (viewType == 1) {
                // Marks that the first agent-backed action from this binding must bind the
                // service; the result field is reset for the same binding.
                needsBind = true;
                actionResult = -1;
                // inflate with a root returns that root, so cardView is the cardResultContainer
                // itself; its click listener reaches the cardResultContainer branch of onClick.
                cardView = LayoutInflater.from(host.getContext()).inflate(R.layout.card_layout_system_set_switch, vgContainer);
                cardView.setOnClickListener(this);
                this.titleView = (TextView) cardView.findViewById(R.id.ss_title);
                ImageView iconView = cardView.findViewById(R.id.switch_icon);
                this.mainSwitch = cardView.findViewById(R.id.switch1);
                String switchContent = optString("switch_content");
                // On a pad device in the PC mode that SystemStateUtil reports, the title is drawn
                // in white.
                if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.get())){
                    this.titleView.setTextColor(AppContext.get().getColor(R.color.white_100));
                }
                this.titleView.setText(switchContent);
                this.setIconForRule(ruleName, iconView);
                // Taps do not reach the switch directly; onClick toggles it, which keeps the
                // debounce and the charging check in front of every change.
                this.mainSwitch.setClickable(false);
                // For a Wi-Fi rule the switch shows the JSON's switch_check_type. For example,
                // open_wifi with switch_check_type true starts checked.
                if (ruleName != null && ruleName.endsWith("wifi")) {
                    Log.d("DlgSystemSet", "Switch type " + optBoolean("switch_check_type"));
                    if (optBoolean("switch_check_type")) {
                        this.mainSwitch.setChecked(true);
                    } else {
                        this.mainSwitch.setChecked(false);
                    }
                } else if (ruleName != null && ruleName.endsWith("_bluetooth")) {
                    // Bluetooth is left to the user's tap: the switch shows its real state.
                    this.mainSwitch.setChecked(SystemStateUtil.isBluetoothEnabled());
                } else {
                    this.mainSwitch.setChecked(this.optBoolean("switch_check_type"));
                }
                // The listener is attached only after the initial setChecked calls, so seeding the
                // switch does not run a rule through onCheckedChanged.
                this.mainSwitch.setOnCheckedChangeListener(this);
                // Bluetooth rules are not applied on display, and a card whose view has been
                // detached does not apply its rule again when rebound.
                if (!ruleName.contains("bluetooth")  && !detached) {
                    // Applies the requested setting once when the card is shown. After this call
                    // ruleName usually names the opposite rule, ready for the next toggle.
                    this.doAction(this.ruleName, this.optBoolean("switch_check_type"));
                }
            }
            if (viewType == 2) {
                // As with view type 1, cardView is the container, so container clicks go to
                // onClick.
                cardView = LayoutInflater.from(host.getContext()).inflate(R.layout.card_layout_system_set_seek_bar, vgContainer);
                cardView.setOnClickListener(this);
                this.brightnessSeekBar = cardView.findViewById(R.id.ss_seek_bar);
                titleView = cardView.findViewById(R.id.ss_title);
                // SeekBar.setMin exists from API 26. Here it is only called when the SDK is 26 or
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    brightnessSeekBar.setMin(SystemSettingUtils.getDeviceMinBrightness());
                this.brightnessSeekBar.setOnSeekBarChangeListener(this);
                // increase and decrease change brightness by 25, max and min by 255;
                // specified_value sets light_value directly, and any other type leaves brightness
                // unchanged.
                String type = this.optString("light_type");
                Log.d("DlgSystemSet", "type: " + type);
                switch (type) {
                    case "increase":
                        SystemSettingUtils.changeDeviceBrightness(true, 25);
                        break;
                    case "decrease":
                        SystemSettingUtils.changeDeviceBrightness(false, 25);
                        break;
                    case "max":
                        SystemSettingUtils.changeDeviceBrightness(true, 255);
                        break;
                    case "min":
                        SystemSettingUtils.changeDeviceBrightness(false, 255);
                        break;
                    case "specified_value":
                        SystemSettingUtils.setBrightness(optInt("light_value"));
                        break;
                }
                Log.d("DlgSystemSet", "model: " + Build.MODEL);
                // The bar is set after the change above, so it shows the resulting brightness.
                // Because this call is not from the user, onProgressChanged does not write it
                // back.
                this.brightnessSeekBar.setProgress(SystemSettingUtils.getBrightness());
            }
            if (viewType == 3) {
                // Same binding preparation as view type 1; both switches may need the agent
                // service.
                needsBind = true;
                actionResult = -1;
                LayoutInflater infl = LayoutInflater.from(host.getContext());
                // Show mode selects the vertical two-switch layout.
                doubleSwitchCard =  LayoutInflater.from(host.getContext()).inflate(isShowMode ? R.layout.card_layout_system_set_switch_two_v : R.layout.card_layout_system_set_switch_two, vgContainer);
                // A tap on either title toggles its switch in onClick, and a long press opens the
                // matching system settings page.
                doubleSwitchCard.findViewById(R.id.switch_title).setOnClickListener(this);
                doubleSwitchCard.findViewById(R.id.switch_title).setOnLongClickListener(this);
                doubleSwitchCard.findViewById(R.id.switch_title2).setOnClickListener(this);
                doubleSwitchCard.findViewById(R.id.switch_title2).setOnLongClickListener(this);
                this.mainSwitch = doubleSwitchCard.findViewById(R.id.switch1);
                this.secondSwitch = doubleSwitchCard.findViewById(R.id.switch2);
                // Both switches are toggled only through their titles, as with view type 1.
                this.mainSwitch.setClickable(false);
                this.secondSwitch.setClickable(false);
                if (ruleName != null && ruleName.endsWith("wifi")) {
                    if (optBoolean("switch_check_type")) {
                        this.mainSwitch.setChecked(false);
                    } else {
                        this.mainSwitch.setChecked(true);
                    }
                } else {
                    this.mainSwitch.setChecked(this.optBoolean("switch_check_type"));
                }
                // The second switch is seeded straight from switch_check_type_two, with no
                // rule-specific handling.
                this.secondSwitch.setChecked(this.optBoolean("switch_check_type_two"));
                // Listeners are attached after seeding, so the initial checked states do not run
                // rules.
                this.mainSwitch.setOnCheckedChangeListener(this);
                this.secondSwitch.setOnCheckedChangeListener(this);
                // Both rules are applied in order, main first. A shared pending agent request is
                // sent by the first call only if the service is already connected.
                this.doAction(this.ruleName, this.optBoolean("switch_check_type"));
                this.doAction(this.ruleName2, this.optBoolean("switch_check_type_two"));
            }
            // Checked after doAction may have flipped ruleName; open_wifi and close_wifi both end
            // in _wifi, so the flip does not change which receiver is chosen.
            if (ruleName != null && ruleName.endsWith("_wifi")) {
                registerWifiReceiver(host.getContext());
            } else if (ruleName != null && ruleName.endsWith("_bluetooth")) {
                registerBluetoothReceiver(host.getContext());
            }

            // A card disabled earlier stays disabled when its view is rebuilt.
            if (disabled) {
                disableControls();
            }
            // Compact sizing in dp, converted with DensityUtil.dp2px. At a density of 2.0, 10 dp
            // becomes 20 px.
            if (isLargeScreen(host.getContext())) {
                // styleIcon ignores null, so each of these calls only affects views that exist in
                // the inflated layout.
                styleIcon(cardView == null ? null : cardView.findViewById(R.id.switch_icon));
                styleIcon(doubleSwitchCard == null ? null : doubleSwitchCard.findViewById(R.id.switch_icon));
                styleIcon(doubleSwitchCard == null ? null : doubleSwitchCard.findViewById(R.id.ss_button));
                // Seek bar sizing: 10 dp above, no margin below and a height of 30 dp; at density
                // 2.0 that is 20 px and 60 px.
                if (brightnessSeekBar != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) brightnessSeekBar.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dp2px(brightnessSeekBar.getContext(), 10f);
                    layoutParams.bottomMargin = 0;
                    layoutParams.height = DensityUtil.dp2px(brightnessSeekBar.getContext(), 30f);
                    brightnessSeekBar.setLayoutParams(layoutParams);

                    // titleView was set by the view type 2 branch, which is the only branch that
                    // sets brightnessSeekBar.
                    layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    layoutParams.height = DensityUtil.dp2px(brightnessSeekBar.getContext(), 26f);
                    titleView.setLayoutParams(layoutParams);

                    // Gives a switch icon inside the slider card, if the layout has one, a 26 dp
                    // height with no vertical margins.
                    ImageView iconView = cardView == null ? null : cardView.findViewById(R.id.switch_icon);
                    if (iconView != null) {
                        layoutParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                        layoutParams.height = DensityUtil.dp2px(brightnessSeekBar.getContext(), 26f);
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        iconView.setLayoutParams(layoutParams);
                    }
                    // The switch root gets 20 dp of padding above and below, for example 40 px
                    // each at density 2.0.
                    if (cardView != null && cardView.findViewById(R.id.switch_root) != null) {
                        View slideRoot = cardView.findViewById(R.id.switch_root);
                        int margin = DensityUtil.dp2px(cardView.getContext(), 20f);
                        slideRoot.setPadding(0, margin, 0, margin);
                    }

                }
                // For switch cards, the icon is 24 dp high with 31 dp margins above and below;
                // this runs after styleIcon has already made it 24 dp square.
                if (mainSwitch != null) {
                    ImageView iconView = cardView == null ? null : cardView.findViewById(R.id.switch_icon);
                    if (iconView != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                        layoutParams.height = DensityUtil.dp2px(mainSwitch.getContext(), 24f);
                        layoutParams.topMargin = DensityUtil.dp2px(cardView.getContext(), 31f);
                        layoutParams.bottomMargin = DensityUtil.dp2px(cardView.getContext(), 31f);
                        iconView.setLayoutParams(layoutParams);
                    }
                }
                // Lifts the root's maximum width and removes its end margin, so a switch card can
                // fill the available width.
                if (cardView != null && cardView.findViewById(R.id.switch_root) != null) {
                    View switchRoot = cardView.findViewById(R.id.switch_root);
                    if (switchRoot instanceof ConstraintLayout) {
                        ((ConstraintLayout) switchRoot).setMaxWidth(Integer.MAX_VALUE);
                    }

                    ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) switchRoot.getLayoutParams();
                    rootParams.setMarginEnd(0);
                    switchRoot.setLayoutParams(rootParams);
                }
            }

        } catch (Exception e) {
            Log.w("DlgSystemSet", "flush view error " + e.getMessage());
        }
    }

    /**
     * Set when the card's view leaves the window; flushView reads it to skip applying a
     * non-Bluetooth rule again.
     */
    public boolean detached = false;

    /**
     * Reports the flag set by onViewDetachedFromWindow.
     */
    public boolean isDetached() {
        return detached;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        detached = true;
    }


    /**
     * Dims the main switch and seek bar to 40% opacity and stops their input. The main switch also
     * loses its checked-change listener, so later setChecked calls no longer run rules. The flag
     * is set so flushView and the receivers can reapply this after they update the views.
     */
    public void disableControls() {
        if (mainSwitch != null) {
            mainSwitch.setAlpha(0.4f);
            mainSwitch.setEnabled(false);
            mainSwitch.setClickable(false);
            mainSwitch.setOnCheckedChangeListener(null);
            mainSwitch.setOnClickListener(null);
        }
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setEnabled(false);
            brightnessSeekBar.setAlpha(0.4f);
        }
        disabled = true;
    }

    /**
     * Changes the main switch only while it is enabled, so a disabled card ignores outside
     * updates. On an enabled switch the change goes through onCheckedChanged and can run ruleName.
     */
    public void setSwitchChecked(boolean checked) {
        if (mainSwitch != null) {
            if (mainSwitch.isEnabled()) {
                mainSwitch.setChecked(checked);
            }
        }
    }

    /**
     * Both user toggles and receiver-driven updates arrive here. Either switch runs its rule only
     * when ignoreChange is false and a rule name is present.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("DlgSystemSet", "onCheckedChanged: " + isChecked);
        // The view id picks the rule: switch1 runs ruleName and switch2 runs ruleName2. Any other
        // id is ignored.
        switch (buttonView.getId()) {
            case R.id.switch1:
                if (isChecked) {
                    if (!ignoreChange && !StringUtil.isEmpty(ruleName)) {
                        // For battery saver, the rule and state are first saved into the card
                        // JSON. doAction then writes the flipped rule. Example: BatterySaver_On
                        // checked stores rule_name BatterySaver_On and switch_check_type true,
                        // then doAction rewrites rule_name to BatterySaver_Off.
                        if ("BatterySaver_On".equals(ruleName)) {
                            try {
                                putOpt("rule_name", "BatterySaver_On");
                                putOpt("switch_check_type", true);
                            } catch (JSONException e) {
                                Log.e("DlgSystemSet", "onCheckedChanged: ", e.getCause());
                            }
                        }
                        // Whether anything happens depends on the rule: most rules act only when
                        // isChecked matches their direction.
                        doAction(ruleName, true);
                    }
                } else {
                    if (!ignoreChange && !StringUtil.isEmpty(ruleName)) {
                        // The mirror of the battery saver case above. A BatterySaver_Off rule that
                        // is unchecked is saved with switch_check_type false before doAction flips
                        // it to BatterySaver_On.
                        if ("BatterySaver_Off".equals(ruleName)) {
                            try {
                                putOpt("rule_name", "BatterySaver_Off");
                                putOpt("switch_check_type", false);
                            } catch (JSONException e) {
                                Log.e("DlgSystemSet", "onCheckedChanged: ", e.getCause());
                            }
                        }
                        doAction(ruleName, false);
                    }
                }
                break;
            case R.id.switch2:
                if (isChecked) {
                    // The second switch has no battery saver handling and passes its state
                    // straight to doAction with ruleName2.
                    if (!ignoreChange && !StringUtil.isEmpty(ruleName2)) {
                        doAction(ruleName2, true);
                    }
                } else {
                    if (!ignoreChange && !StringUtil.isEmpty(ruleName2)) {
                        doAction(ruleName2, false);
                    }
                }
                break;
        }
    }

    // Applies the rule; on success the rule name is switched to the opposite action.
    public final void doAction(String rule, boolean isChecked) {
        boolean success = false;
        try {
            Log.d("DlgSystemSet", "doAction: " + rule + " = " + isChecked + " = " + actionResult);
            // Any call here ends a receiver's suppression, so the next switch change by the user
            // is handled.
            ignoreChange = false;
            switch (rule) {
                case "AirPlaneMode_On":
                    if (isChecked) {
                        // Changes airplane mode directly when flushView found the app privileged;
                        // otherwise it asks the agent service with a code for this direction.
                        if (useDirectSetting) {
                            SystemSettingUtils.setAirplaneMode(true);
                            success = true;
                        } else {
                            actionName = "ActionSettingOpenOrClose";
                            actionCode = 14;
                        }
                        ruleName = "AirPlaneMode_Off";
                    }
                    break;
                case "AirPlaneMode_Off":
                    if (!isChecked) {
                        if (useDirectSetting) {
                            SystemSettingUtils.setAirplaneMode(false);
                            success = true;
                        } else {
                            actionName = "ActionSettingOpenOrClose";
                            actionCode = 15;
                        }
                        ruleName = "AirPlaneMode_On";
                    }
                    break;
                case "Vibration_On":
                case "VibrationMode_On":
                    if (isChecked) {
                        // Both vibration spellings map to the same ringer change and flip to
                        // VibrationMode_Off.
                        SystemSettingUtils.setRingerModeVibrate(host.getContext());
                        success = true;
                        ruleName = "VibrationMode_Off";
                    }
                    break;
                case "Vibration_Off":
                case "VibrationMode_Off":
                    // Leaving vibration restores the normal ringer mode.
                    if (!isChecked) {
                        SystemSettingUtils.setRingerModeNormal(host.getContext());
                        success = true;
                        ruleName = "VibrationMode_On";
                    }
                    break;
                case "SilentMode_On":
                    if (isChecked) {
                        SystemSettingUtils.setRingerModeSilent(host.getContext());
                        success = true;
                        ruleName = "SilentMode_Off";
                    }
                    break;
                case "SilentMode_Off":
                    // Leaving silent mode switches to vibrate, not to the normal ringer.
                    if (!isChecked) {
                        SystemSettingUtils.setRingerModeVibrate(host.getContext());
                        success = true;
                        ruleName = "SilentMode_On";
                    }
                    break;
                case "RingMode_On":
                    if (isChecked) {
                        SystemSettingUtils.setRingerModeNormal(host.getContext());
                        success = true;
                        ruleName = "RingMode_Off";
                    }
                    break;
                case "RingMode_Off":
                    if (!isChecked) {
                        // Leaving ring mode also switches to vibrate.
                        SystemSettingUtils.setRingerModeVibrate(host.getContext());
                        success = true;
                        ruleName = "RingMode_On";
                    }
                    break;
                // Do-not-disturb is only changed through the agent service.
                case "NoDisturbing_On":
                    if (isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 24;
                        ruleName = "NoDisturbing_Off";
                    }
                    break;
                case "NoDisturbing_Off":
                    if (!isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 25;
                        ruleName = "NoDisturbing_On";
                    }
                    break;
                case "BatterySaver_On":
                    if (isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 10;
                        ruleName = "BatterySaver_Off";
                        // Battery saver keeps the card JSON's rule_name in step with ruleName, so
                        // a rebuilt card starts from the flipped rule.
                        putOpt("rule_name", "BatterySaver_Off");
                    }
                    break;
                case "BatterySaver_Off":
                    if (!isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 11;
                        ruleName = "BatterySaver_On";
                        putOpt("rule_name", "BatterySaver_On");
                    }
                    break;
                case "close_wifi":
                    if (!isChecked) {
                        // Each Wi-Fi change stops Bluetooth SCO first.
                        AgentUtils.stopBluetoothSco();
                        SystemStateUtil.closeWifi(host.getContext());
                        ruleName = "open_wifi";
                        success = true;
                    }
                    break;
                case "open_wifi":
                    if (isChecked) {
                        AgentUtils.stopBluetoothSco();
                        SystemStateUtil.openWifi(host.getContext());
                        ruleName = "close_wifi";
                        success = true;
                    }
                    break;
                // Both Bluetooth rules share this code, and the direction comes from isChecked
                // alone, not from which rule name was passed.
                case "close_bluetooth":
                case "open_bluetooth":
                    // The request code is offset by 1 for enable and 2 for disable, giving 20001
                    // and 20002 for the activity result.
                    final int request_code = 20000;
                    if (isChecked) {
                        // From API 33 the change is asked of the user through the system enable
                        // request. If Bluetooth is already on, the break leaves the switch early
                        // and ruleName is not flipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (SystemStateUtil.isBluetoothEnabled()) {
                                break;
                            }
                            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                            // Started for result when the host context is the main activity; any
                            // other context needs FLAG_ACTIVITY_NEW_TASK to start the activity.
                            if (host.getContext() instanceof MainActivity) {
                                ((Activity) host.getContext()).startActivityForResult(intent, request_code + 1);
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.getContext().startActivity(intent);
                            }
                        } else {
                            AgentUtils.stopBluetoothSco();
                            // Below API 33 the adapter is turned on directly. When that returns
                            // false, the system enable request is shown instead and success stays
                            // false.
                            if (!SystemStateUtil.openBluetooth()) {
                                Intent openIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.getContext().startActivity(openIntent);
                            } else {
                                success = true;
                            }
                        }
                        ruleName = "close_bluetooth";
                    } else {
                        // From API 33, disabling also goes through a system request, and nothing
                        // happens when Bluetooth is already off.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (!SystemStateUtil.isBluetoothEnabled()) {
                                break;
                            }
                            Intent openIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                            if (host.getContext() instanceof MainActivity) {
                                ((Activity) host.getContext()).startActivityForResult(openIntent, request_code + 2);
                            } else {
                                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.getContext().startActivity(openIntent);
                            }
                        } else {
                            // Below API 33 Bluetooth is turned off directly and counted as
                            // success.
                            AgentUtils.stopBluetoothSco();
                            SystemStateUtil.disableBluetooth();
                            success = true;
                        }
                        ruleName = "open_bluetooth";
                    }
                    break;
                case "close_mobile_data":
                    // Mobile data follows isChecked whichever rule name was passed. A privileged
                    // app changes it directly; otherwise the agent is asked only if its package is
                    // installed. The rule name flips even when neither path runs.
                    if (SystemStateUtil.isPrivilegedApp(host.getContext())) {
                        AgentUtils.stopBluetoothSco();
                        success = isChecked ? SystemStateUtil.openMobileData(host.getContext())
                                : SystemStateUtil.closeMobileData(host.getContext());
                    } else if (SystemStateUtil.isPackageInstalled(host.getContext(), "com.lenovo.levoice_agent")) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = isChecked ? 1401 : 1402;
                    }
                    // The flip is written to ruleName2 when this call acted on it, otherwise into ruleName.
                    if (rule.equals(ruleName2) && !rule.equals(ruleName))
                        ruleName2 = "open_mobile_data";
                    else
                        ruleName = "open_mobile_data";
                    break;
                case "open_mobile_data":
                    if (SystemStateUtil.isPrivilegedApp(host.getContext())) {
                        AgentUtils.stopBluetoothSco();
                        success = isChecked ? SystemStateUtil.openMobileData(host.getContext())
                                : SystemStateUtil.closeMobileData(host.getContext());
                    } else if (SystemStateUtil.isPackageInstalled(host.getContext(), "com.lenovo.levoice_agent")) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = isChecked ? 1401 : 1402;
                    }
                    if (rule.equals(ruleName2) && !rule.equals(ruleName))
                        ruleName2 = "close_mobile_data";
                    else
                        ruleName = "close_mobile_data";
                    break;
                case "close_flash_light":
                    // Toggles the light only when its state differs from the target. If it is
                    // already off, only the rule name is moved to open_flash_light.
                    if (!isChecked && SystemStateUtil.isFeatureSwitchOn(host.getContext())) {
                        AgentUtils.stopBluetoothSco();
                        SystemStateUtil.toggleFeatureSwitch(host.getContext());
                        ruleName = "open_flash_light";
                        success = true;
                    } else if (!SystemStateUtil.isFeatureSwitchOn(host.getContext())) {
                        ruleName = "open_flash_light";
                    }
                    break;
                case "open_flash_light":
                    // The mirror case: toggles only when the light is off, and an already-lit
                    // light just moves the rule name to close_flash_light.
                    if (isChecked && !SystemStateUtil.isFeatureSwitchOn(host.getContext())) {
                        AgentUtils.stopBluetoothSco();
                        SystemStateUtil.toggleFeatureSwitch(host.getContext());
                        ruleName = "close_flash_light";
                        success = true;
                    } else if (SystemStateUtil.isFeatureSwitchOn(host.getContext())) {
                        ruleName = "close_flash_light";
                    }
                    break;
                case "close_bright_on":
                    if (!isChecked) {
                        // Auto brightness is changed directly and counted as success.
                        SystemSettingUtils.disableAutoBrightness(host.getContext());
                        success = true;
                        ruleName = "open_bright_on";
                    }
                    break;
                case "open_bright_on":
                    if (isChecked) {
                        SystemSettingUtils.enableAutoBrightness(host.getContext());
                        success = true;
                        ruleName = "close_bright_on";
                    }
                    break;
                case "close_screen_rotation":
                    if (!isChecked) {
                        // Auto rotation is changed directly in both directions.
                        SystemSettingUtils.disableAutoRotation(host.getContext());
                        success = true;
                        ruleName = "open_screen_rotation";
                    }
                    break;
                case "open_screen_rotation":
                    if (isChecked) {
                        SystemSettingUtils.enableAutoRotation(host.getContext());
                        success = true;
                        ruleName = "close_screen_rotation";
                    }
                    break;
                // Location is only changed through the agent service.
                case "close_positioning":
                    if (!isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 1405;
                        ruleName = "open_positioning";
                    }
                    break;
                case "open_positioning":
                    if (isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 1404;
                        ruleName = "close_positioning";
                    }
                    break;
                case "close_nfc":
                    // NFC is also only changed through the agent service.
                    if (!isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 1407;
                        ruleName = "open_nfc";
                    }
                    break;
                case "open_nfc":
                    if (isChecked) {
                        actionName = "ActionSettingOpenOrClose";
                        actionCode = 1406;
                        ruleName = "close_nfc";
                    }
                    break;
                case "close_hotspot":
                    if (!isChecked) {
                        // success reflects the result of setWifiApSwitch, but the rule name flips
                        // whether or not it succeeded.
                        success = SystemStateUtil.setWifiApSwitch(host.getContext(), Boolean.FALSE);
                        ruleName = "open_hotspot";
                    }
                    break;
                case "open_hotspot":
                    if (isChecked) {
                        success = SystemStateUtil.setWifiApSwitch(host.getContext(), Boolean.TRUE);
                        ruleName = "close_hotspot";
                    }
                    break;
                case "attentive_display":
                    // Only when RomUtils.isMotoBrand() is true, and the setting is written only
                    // when its current value differs from the target. This rule name is never
                    // flipped.
                    if (RomUtils.isMotoBrand())
                        if (isChecked) {
                            if (!ActionsSettings.isEnabled(host.getContext(), "attentive_display"))
                                ActionsSettings.setEnabled(host.getContext(), "attentive_display", true);
                        } else if (ActionsSettings.isEnabled(host.getContext(), "attentive_display"))
                            ActionsSettings.setEnabled(host.getContext(), "attentive_display", false);
                    break;
                case "dark_mode":
                    // Follows isChecked in both directions and also stores the state in the card
                    // JSON; the rule name stays dark_mode.
                    actionName = "ActionSettingOpenOrClose";
                    if (isChecked) {
                        actionCode = 1419;
                    } else {
                        actionCode = 1420;
                    }
                    putOpt("switch_check_type", isChecked);
                    break;
                case "battery_percent":
                    // The percentage is shown only when the setting reads 0 and hidden only when
                    // it reads 1; other values are left untouched.
                    if (RomUtils.isMotoBrand())
                        if (isChecked) {
                            if (SystemSettingUtils.getBatteryPercentSetting(host.getContext()) == 0)
                                SystemSettingUtils.showBatteryPercent(host.getContext());
                        } else if (SystemSettingUtils.getBatteryPercentSetting(host.getContext()) == 1)
                            SystemSettingUtils.hideBatteryPercent(host.getContext());
                    break;
                case "flip_dnd":
                    // Same pattern as attentive_display, using the flip_to_mute key.
                    if (RomUtils.isMotoBrand())
                        if (isChecked) {
                            if (!ActionsSettings.isEnabled(host.getContext(), "flip_to_mute"))
                                ActionsSettings.setEnabled(host.getContext(), "flip_to_mute", true);
                        } else if (ActionsSettings.isEnabled(host.getContext(), "flip_to_mute"))
                            ActionsSettings.setEnabled(host.getContext(), "flip_to_mute", false);
                    break;
                case "media_control":
                    // Same pattern, using the media_control key.
                    if (RomUtils.isMotoBrand())
                        if (isChecked) {
                            if (!ActionsSettings.isEnabled(host.getContext(), "media_control"))
                                ActionsSettings.setEnabled(host.getContext(), "media_control", true);
                        } else if (ActionsSettings.isEnabled(host.getContext(), "media_control"))
                            ActionsSettings.setEnabled(host.getContext(), "media_control", false);
                    break;
                case "pickup_silence":
                    // Same pattern, using the lift_to_silence key.
                    if (RomUtils.isMotoBrand())
                        if (isChecked) {
                            if (!ActionsSettings.isEnabled(host.getContext(), "lift_to_silence"))
                                ActionsSettings.setEnabled(host.getContext(), "lift_to_silence", true);
                        } else if (ActionsSettings.isEnabled(host.getContext(), "lift_to_silence"))
                            ActionsSettings.setEnabled(host.getContext(), "lift_to_silence", false);
                    break;
                case "screen_off_display":
                    // Follows isChecked through the agent service with no rule flip, as do
                    // save_flow and eye_protection below.
                    actionName = "ActionSettingOpenOrClose";
                    if (isChecked) {
                        actionCode = 1415;
                    } else {
                        actionCode = 1416;
                    }
                    break;
                case "save_flow":
                    actionName = "ActionSettingOpenOrClose";
                    if (isChecked) {
                        actionCode = 1417;
                    } else {
                        actionCode = 1418;
                    }
                    break;
                case "eye_protection":
                    actionName = "ActionSettingOpenOrClose";
                    if (isChecked) {
                        actionCode = 1421;
                    } else {
                        actionCode = 1422;
                    }
                    break;


            }
            // Actions handled by the agent app: bind its service the first time, reuse the connection afterwards.
            if (actionCode != -1 && !StringUtil.isEmpty(actionName)) {
                // The current time makes the request code differ from earlier requests.
                actionRequestCode = System.currentTimeMillis();
                Intent serviceIntent = new Intent();
                serviceIntent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
                // On the first request the bind is started and the fields stay set for
                // onServiceConnected to send. On later requests the live service is used directly,
                // and the fields are cleared after sending.
                if (needsBind) {
                    needsBind = false;
                    AppContext.get().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else if (agentService != null) {
                    // The listener is registered again before each direct send.
                    agentService.registerActionResultListener(actionResultListener);
                    Log.d("DlgSystemSet", "onServiceConnected actionName " + actionName + " actionCode " + actionCode + " actionRequestCode " + actionRequestCode);
                    Action action = new Action(actionName, actionCode, actionRequestCode);
                    boolean isSupport = agentService.isActionSupported(action);
                    Log.d("DlgSystemSet", " isSupport " + isSupport);
                    if (isSupport) {
                        agentService.executeAction(action);
                    }
                    actionCode = -1;
                    actionName = "";
                }
            }
            Log.d("DlgSystemSet", "doAction: success: " + success);
        } catch (Exception e) {
            Log.e("DlgSystemSet", "doAction error: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Reduces a rule to its family name, so both rules of a pair map to one category. Rules
     * outside the list, including the silent and ring modes, give "". A null rule makes the string
     * switch throw, which the catch turns into "".
     */
    public String mapRuleToCategory(String ruleName) {
        String realRule = "";
        try {

            switch (ruleName) {
                case "AirPlaneMode_On":
                case "AirPlaneMode_Off":
                    realRule = "AirPlaneMode";
                    break;
                case "Vibration_On":
                case "Vibration_Off":
                case "VibrationMode_On":
                case "VibrationMode_Off":
                    realRule = "VibrationMode";
                    break;
                case "NoDisturbing_Off":
                case "NoDisturbing_On":
                    realRule = "NoDisturbing";
                    break;
                case "BatterySaver_On":
                case "BatterySaver_Off":
                    realRule = "BatterySaver";
                    break;
                case "open_wifi":
                case "close_wifi":
                    // Wi-Fi also sets the category here; flushView then sets the same value from
                    // the return.
                    setCategory("wifi");
                    realRule = "wifi";
                    break;
                case "open_bluetooth":
                case "close_bluetooth":
                    realRule = "bluetooth";
                    break;
                case "open_mobile_data":
                case "close_mobile_data":
                    realRule = "mobile_data";
                    break;
                case "close_flash_light":
                case "open_flash_light":
                    realRule = "flash_light";
                    break;
                case "open_bright_on":
                case "close_bright_on":
                    realRule = "bright_on";
                    break;
                case "open_screen_rotation":
                case "close_screen_rotation":
                    realRule = "screen_rotation";
                    break;
                case "open_positioning":
                case "close_positioning":
                    realRule = "positioning";
                    break;
                case "open_nfc":
                case "close_nfc":
                    realRule = "nfc";
                    break;
                case "open_hotspot":
                case "close_hotspot":
                    realRule = "hotspot";
                    break;
                // The brightness rule names share the Brightness category, although no case in
                // doAction handles them.
                case "Brightness_Up":
                case "Brightness_Down":
                case "Brightness_Max":
                case "Brightness_Min":
                    realRule = "Brightness";
                    break;
                case "flip_dnd":
                case "media_control":
                case "pickup_silence":
                case "attentive_display":
                case "battery_percent":
                case "screen_off_display":
                case "save_flow":
                case "dark_mode":
                case "eye_protection":
                    // Single-name rules are their own category.
                    realRule = ruleName;
                    break;
            }
        } catch (Exception e) {
            Log.e("DlgSystemSet", "setImageView: " + e.getMessage());
        }
        return realRule;
    }

    /**
     * Picks the icon for a rule, with both names of a pair sharing one image. For an unlisted rule
     * the view keeps its current image, and a null rule or view is caught and logged.
     */
    public final void setIconForRule(String ruleName, ImageView imageView) {
        try {
            switch (ruleName) {
                case "AirPlaneMode_On":
                case "AirPlaneMode_Off":
                    imageView.setImageResource(R.drawable.ic_accessibility_more_setting_airplane);
                    break;
                case "Vibration_On":
                case "Vibration_Off":
                case "VibrationMode_On":
                case "VibrationMode_Off":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_vibrationmode);
                    break;
                case "SilentMode_On":
                case "SilentMode_Off":
                    imageView.setImageResource(R.drawable.ic_accessibility_setting_more_irst4_phone_side_two_one);
                    break;
                case "RingMode_On":
                case "RingMode_Off":
                    imageView.setImageResource(R.drawable.ic_accessibility_setting_more_irst4_phone_side_one);
                    break;
                case "NoDisturbing_Off":
                case "NoDisturbing_On":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_noinfluence);
                    break;
                case "BatterySaver_On":
                case "BatterySaver_Off":
                    imageView.setImageResource(R.drawable.ic_accessibility_fun_6_battery);
                    break;
                case "open_wifi":
                case "close_wifi":
                    imageView.setImageResource(R.drawable.inquery_menu_assistant_set_toolbar_wifi);
                    break;
                case "open_bluetooth":
                case "close_bluetooth":
                    imageView.setImageResource(R.drawable.inquery_menu_assistant_set_toolbar_bluetooth);
                    break;
                case "open_mobile_data":
                case "close_mobile_data":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_cell);
                    break;
                case "close_flash_light":
                case "open_flash_light":
                    imageView.setImageResource(R.drawable.ic_accessibility_fun_4_flashlight);
                    break;
                case "open_bright_on":
                case "close_bright_on":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_brightness);
                    break;
                case "open_screen_rotation":
                case "close_screen_rotation":
                    imageView.setImageResource(R.drawable.ic_accessibility_fun_rotate);
                    break;
                case "open_positioning":
                case "close_positioning":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_location);
                    break;
                case "open_nfc":
                case "close_nfc":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_nfc);
                    break;
                case "open_hotspot":
                case "close_hotspot":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_tethering);
                    break;
                case "flip_dnd":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_mute);
                    break;
                case "media_control":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_head);
                    break;
                case "pickup_silence":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_silent);
                    break;
                case "attentive_display":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_padding_grid);
                    break;
                case "battery_percent":
                    imageView.setImageResource(R.drawable.ic_accessibility_settings_battery);
                    break;
                case "screen_off_display":
                    imageView.setImageResource(R.drawable.accessibility_setting_screen_off_display);
                    break;
                case "save_flow":
                    imageView.setImageResource(R.drawable.accessibility_setting_save_data_flow);
                    break;
                case "dark_mode":
                    imageView.setImageResource(R.drawable.ic_menu_dark_model);
                    break;
                case "eye_protection":
                    imageView.setImageResource(R.drawable.icon_accessibility_settings_padding_plus);
                    break;
            }

        } catch (Exception e) {
            Log.e("DlgSystemSet", "setImageView: " + e.getMessage());
        }
    }

    /**
     * Any earlier receiver from this card is removed first, so repeated flushView calls keep just
     * one registered. The filter takes five actions, but the receiver only changes the switch on
     * WIFI_STATE_CHANGED.
     */
    public final void registerWifiReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        unregisterQuietly(context, this.wifiReceiver);
        this.wifiReceiver = new WifiStateReceiver();
        context.registerReceiver(this.wifiReceiver, intentFilter);
    }

    /**
     * Listens only for adapter state changes, and replaces any earlier receiver in the same way as
     * the Wi-Fi version.
     */
    public final void registerBluetoothReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        unregisterQuietly(context, this.bluetoothReceiver);
        this.bluetoothReceiver = new BluetoothStateReceiver();
        context.registerReceiver(this.bluetoothReceiver, filter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so that case is only logged here.
     */
    private void unregisterQuietly(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("DlgSystemSet", "unregister receiver: " + e.getMessage());
        }
    }

    /**
     * Called from release. Each receiver that was created is unregistered directly, without the
     * quiet wrapper.
     */
    public final void unregisterReceivers(Context context) {
        if (wifiReceiver != null) context.unregisterReceiver(wifiReceiver);
        if (bluetoothReceiver != null) context.unregisterReceiver(bluetoothReceiver);
    }

    /**
     * The rule family set by setCategory from flushView and mapRuleToCategory.
     */
    public String category;

    /** Compact size of a switch icon: 24 dp square. */
    public final void styleIcon(View icon) {
        if (icon != null) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            // Example: at density 3.0, 24 dp gives 72 px, and the same value is used for the
            // height.
            lp.width = DensityUtil.dp2px(icon.getContext(), 24f);
            lp.height = lp.width;
            icon.setLayoutParams(lp);
        }
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    /**
     * The listener is unregistered before unbinding. The service is unbound even when agentService
     * is not set, so a pending or dropped connection is released too. Errors are logged, so removal
     * is not interrupted.
     */
    @Override
    public void release() {
        try {
            super.release();
            Log.d("DlgSystemSet", " onRemoved : ");
            // Receivers are removed first, using the host's current context.
            unregisterReceivers(host.getContext());
            if (agentService != null) {
                Log.d("DlgSystemSet", "unregister Action Result Listener: ");
                agentService.unregisterActionResultListener(actionResultListener);
            }

            if (host != null && host.getContext() != null && serviceConnection != null) {
                Log.d("DlgSystemSet", "unbind agent service: ");
                // Unbinds through the application context, the same context that doAction used to
                // bind.
                AppContext.get().unbindService(serviceConnection);
            }
        } catch (
                Exception e) {
            Log.e("DlgSystemSet", "onRemoved error: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

        try {
            long clickTime = System.currentTimeMillis();
            // Taps less than 1000 ms apart are dropped. Example: last click at 5000 ms and this
            // one at 5600 ms gives 600 < 1000, so it is ignored. A lastClickTime of 0 lets the
            // first tap through.
            if (clickTime - lastClickTime < 1000 && lastClickTime != 0) {
                Log.w("DlgSystemSet", "click to fast, return: ");
                return;
            }
            // While charging, a battery saver card takes no action, but the time is still
            // recorded, so the debounce counts this tap.
            if (SystemStateUtil.isCharging(host.getContext())) {
                if (ruleName.contains("BatterySaver")) {
                    lastClickTime = clickTime;
                    return;
                }
            }
            lastClickTime = clickTime;
            if (mainSwitch != null)
                Log.d("DlgSystemSet", "switch1: " + mainSwitch.isChecked() + "," + ruleName);
            if (secondSwitch != null)
                Log.d("DlgSystemSet", "switch2: " + secondSwitch.isChecked() + "," + ruleName2);

            if (view.getId() == R.id.switch_title) {
                // Receivers leave ignoreChange true after they update the switch, so it is cleared
                // here to let this user toggle run its rule.
                ignoreChange = false;
                if (mainSwitch != null && !disabled) {
                    if (mainSwitch.isChecked()) {
                        mainSwitch.setChecked(false);
                    } else {
                        mainSwitch.setChecked(true);
                    }
                }
            } else if (view.getId() == R.id.switch_title2) {
                // The second title toggles only the second switch, which runs ruleName2.
                ignoreChange = false;
                if (secondSwitch != null && !disabled) {
                    if (secondSwitch.isChecked()) {
                        secondSwitch.setChecked(false);
                    } else {
                        secondSwitch.setChecked(true);
                    }
                }
            } else if (view.getId() == R.id.cardResultContainer) {
                // The container branch, used by the single-switch card, toggles the main switch
                // just like the first title.
                ignoreChange = false;
                if (mainSwitch != null && !disabled) {
                    if (mainSwitch.isChecked()) {
                        mainSwitch.setChecked(false);
                    } else {
                        mainSwitch.setChecked(true);
                    }
                }

            }
        } catch (Exception e) {
            Log.w("DlgSystemSet", "onClick  erro: " + e.getMessage());
        }
    }


    /**
     * Mirrors the system Wi-Fi state on the main switch. ignoreChange is set before setChecked, so
     * the change does not run a rule, and ruleName becomes the action that would reverse the new
     * state.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                int wifiState = intent.getIntExtra("wifi_state", -1);
                Log.d("DlgSystemSet", " wifi listener wifiState : " + wifiState);
                // The disabling and enabling states count as their final states. Example:
                // WIFI_STATE_ENABLING checks the switch and sets ruleName to close_wifi.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        ignoreChange = true;
                        if (mainSwitch.isChecked()) {
                            mainSwitch.setChecked(false);
                        }
                        ruleName = "open_wifi";
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        ignoreChange = true;
                        if (!mainSwitch.isChecked()) {
                            mainSwitch.setChecked(true);
                        }
                        ruleName = "close_wifi";
                        break;
                    // An unknown state is shown as off, ready to open Wi-Fi.
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        ignoreChange = true;
                        if (mainSwitch.isChecked()) {
                            mainSwitch.setChecked(false);
                        }
                        ruleName = "open_wifi";
                        break;
                }
            }
            // setChecked may not affect a disabled switch's appearance, so the dimmed, inert state
            // is applied again after every update.
            if (disabled) {
                disableControls();
            }
        }
    }

    /**
     * Mirrors the Bluetooth adapter state on the main switch. It works the same way as the Wi-Fi
     * receiver: ignoreChange is set first, then ruleName is set to the reversing rule.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DlgSystemSet", "bluetooth changed receive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                Log.d("DlgSystemSet", "onReceive action is empty: ");
            } else {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing extra reads as 0, which matches none of the four states, so the
                    // switch and rule are left as they are.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        // Turning on is treated the same as on: the switch is checked and the next
                        // action becomes close_bluetooth.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d("DlgSystemSet", "onReceive STATE_TURNING_ON");
                            ignoreChange = true;
                            if (!mainSwitch.isChecked()) {
                                mainSwitch.setChecked(true);
                            }
                            ruleName = "close_bluetooth";
                            break;
                        case BluetoothAdapter.STATE_ON:
                            ignoreChange = true;
                            Log.d("DlgSystemSet", "onReceive STATE_ON");
                            if (!mainSwitch.isChecked()) {
                                mainSwitch.setChecked(true);
                            }
                            ruleName = "close_bluetooth";
                            break;
                        // Turning off is treated the same as off, so the next action becomes
                        // open_bluetooth.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            ignoreChange = true;
                            Log.d("DlgSystemSet", "onReceive STATE_TURNING_OFF");
                            if (mainSwitch.isChecked()) {
                                mainSwitch.setChecked(false);
                            }
                            ruleName = "open_bluetooth";
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            ignoreChange = true;
                            Log.d("DlgSystemSet", "onReceive STATE_OFF");
                            if (mainSwitch.isChecked()) {
                                mainSwitch.setChecked(false);
                            }
                            ruleName = "open_bluetooth";
                            break;
                    }
                }

            }

            if (disabled) {
                disableControls();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            Log.d("DlgSystemSet", "onProgressChanged: " + progress + "=" + fromUser);
            if (fromUser) {
                Settings.System.putInt(AppContext.get().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, progress);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onLongClick(View view) {
        Log.i("DlgSystemSet", "onLongClick: ");
        // Both checks are independent; a rule name matching neither opens nothing but still
        // consumes the press.
        if (ruleName.contains("wifi")) {
            host.startActivity(AgentUtils.createActionIntent("android.settings.WIFI_SETTINGS", -200));
            FloatWindowManager.removeRecognitionWindow(host.getContext());
        }
        if (ruleName.contains("bluetooth")) {
            host.startActivity(AgentUtils.createActionIntent("android.settings.BLUETOOTH_SETTINGS", -200));
            FloatWindowManager.removeRecognitionWindow(host.getContext());
        }

        return true;
    }
}
