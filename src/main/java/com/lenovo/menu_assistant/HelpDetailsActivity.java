/*
 * Shows a scrolling list of example voice commands for one skill and opens the floating
 * recognition window when the user taps an entry. The entries come from the launching intent's
 * "details" string list, and the "cmd" extra becomes the action bar title. DetailAdapter turns
 * entries that contain a colon into non-clickable section headers. The activity also manages the
 * floating window around its own lifecycle. It removes the window on back, on resume when the
 * window was launched externally, and on pause, stop or focus loss under the checks each callback
 * makes. pendingBundle, set by showRecognitionWindow, is replayed into the window by
 * onRequestPermissionsResult and ShowDetailsRunnable once a permission prompt is answered.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccessibilityFlowTask;
import androidx.appcompat.view.ActionMode;
import unnamed.AgentUtils;
import unnamed.AlarmHandler;
import unnamed.BaseCompatActivity;
import unnamed.DensityUtil;
import unnamed.DialogTitleItem;
import unnamed.FloatWindowManager;
import unnamed.MainControl;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.RomUtils;
import unnamed.Priority;
import unnamed.ThreadPool;
import unnamed.ThreadUtil;
import unnamed.WebViewRegistry;

public class HelpDetailsActivity extends BaseCompatActivity {
    private static final String TAG = "HelpDetailsActivity";
    /**
     * Request code for the runtime permissions the recognition flow needs; the second and third
     * cases in onRequestPermissionsResult act only on results with this code.
     */
    private static final int PERMISSION_CODE = 8002;
    /**
     * Request code for the internet permission prompt; its result resets the prompt-shown flag and
     * records that the prompt was answered.
     */
    private static final int INTERNET_PERMISSION_CODE = 8000;

    /**
     * Last bundle handed to the floating window by showRecognitionWindow; replayed after a
     * permission grant and cleared in onDestroy.
     */
    public Bundle pendingBundle;

    /**
     * Latest window focus state from onWindowFocusChanged; onPause removes the floating window
     * when this is false.
     */
    public boolean hasFocus = false;

    /**
     * Time in ms of the last accepted list click, or -1 before the first one; used to drop clicks
     * that come within one second.
     */
    public long lastItemClickTime = -1;

    /**
     * Static accessor so ShowDetailsRunnable reads the bundle at the moment it runs, not when it
     * was posted.
     */
    public static Bundle getPendingBundle(HelpDetailsActivity activity) {
        return activity.pendingBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs outside the try block, so a failure here is not swallowed like the rest of the
        // setup.
        MainControl.getInstance().init(getApplication());
        Log.i(TAG, "onCreate");
        try {
            // Phones are fixed to portrait; pads lock whatever rotation they have when the
            // activity starts.
            if (!RomUtils.isPadDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }

            // Registered here and unregistered in onDestroy.
            WebViewRegistry.getInstance().register(this);

            super.onCreate(savedInstanceState);
            Configuration configuration = getResources().getConfiguration();
            DensityUtil.applyConfiguration(this, configuration);

            Intent intent = getIntent();
            Bundle b = null;

            // b and extras end up as the same object, so a missing intent or missing extras leaves
            // both details and title null.
            Bundle extras = null;
            if (intent != null && (extras = intent.getExtras()) != null) {
                b = extras;
            }

            ArrayList<String> details = null;
            if (b != null) {
                details = b.getStringArrayList("details");
            }

            String title;
            if (extras != null) {
                title = extras.getString("cmd");
            } else {
                title = null;
            }

            setContentView(R.layout.activity_help_details);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                // The bar is flat with a gradient and shows only the custom view inflated below,
                // so the back button and title come from that layout.
                actionBar.setElevation(0f);
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient_drawable));

                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_help_details_actionbar, null);

                ImageView backImage = view.findViewById(R.id.cmd_back_img);

                TextView backCmd = view.findViewById(R.id.tv_back_skill_action);
                // The "cmd" extra becomes the bar's title; a null title leaves the text empty.
                backCmd.setText(title);

                // Phones in landscape shrink the title to 16sp; pads keep the layout's size in any
                // orientation.
                if (!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()) {
                    backCmd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

                // On immersive ROMs the bar gets an 84 px left inset. At rotation 90 it applies
                // unless the notch state is 1; at rotation 270 it applies only when there is no
                // navigation bar.
                if (RomUtils.isImmersiveRom()) {
                    switch (SystemStateUtil.getScreenRotation(this)) {
                        case 90: {
                            if (RomUtils.getNotchState() != 1) {
                                view.setPadding(84, 0, 0, 0);
                            }
                        }break;

                        case 270: {
                            if (!RomUtils.hasNavigationBar()) {
                                view.setPadding(84, 0, 0, 0);
                            }
                        }break;
                    }
                }

                // The custom back image finishes the activity, as the standard home item does in
                // onOptionsItemSelected.
                backImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                actionBar.setCustomView(view);
            }

            ListView detailList = findViewById(R.id.list_test);
            // Without details the list gets no adapter and no key listener, but the header, footer
            // and click listener are still attached.
            if (details != null) {
                DetailAdapter adapter = new DetailAdapter(this, details);
                detailList.setAdapter(adapter);

                // On pads, an Enter or Space key-up while the floating window holds key focus
                // releases that focus, stops listening and consumes the event. Every other key
                // falls through to the list's own handling.
                detailList.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                            RecognitionView floatView = FloatWindowManager.getFloatWindowSync();
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP && RomUtils.isPadDevice()
                                    && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE)
                                    && floatView != null && floatView.isKeyFocused()) {
                                floatView.setRequestKey(null);
                                floatView.clearKeyFocus(true);
                                floatView.setListening(false, true);
                                return true;
                            }
                            return false;
                    }
                });
            }

            // Non-selectable spacer rows: the footer adds bottom_margin of space below the last
            // entry and the header adds px100 above the first. The header shifts every click
            // position by one.
            TextView fotterView = new TextView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.bottom_margin));
            fotterView.setLayoutParams(params);
            detailList.addFooterView(fotterView, null, false);

            TextView headerView = new TextView(this);
            AbsListView.LayoutParams headerparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.px100));
            headerView.setLayoutParams(headerparams);
            detailList.addHeaderView(headerView, null, false);

            final List<String> skills = details;
            detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                    // Debounce: a click within 1000 ms of the last accepted click is dropped. With
                    // an accepted click at 5000, a click at 5600 is ignored and one at 6200 goes
                    // through. lastItemClickTime only moves on accepted clicks, and the initial -1
                    // lets the first click pass.
                    if (lastItemClickTime > 0) {
                        if (System.currentTimeMillis() - lastItemClickTime < 1000) {
                            return;
                        }
                    }
                    lastItemClickTime = System.currentTimeMillis();

                    ASRUtils asrUtils = ASRUtils.getInstance();
                    boolean recognizing = asrUtils.isRecognizing();

                    Log.d(TAG, "isRecognizing: " + recognizing);
                    // A running recognition is stopped before the window is shown again.
                    if (recognizing) {
                        asrUtils.stopRecognition();
                    }

                    Bundle b = new Bundle();
                    // position 0 is the header view
                    String text = skills.get(pos - 1);
                    // The clicked text is not put in the bundle, which carries only
                    // noSmoothlyUpToScreen; the text is used only for the tracking event.
                    b.putBoolean("noSmoothlyUpToScreen", true);
                    showRecognitionWindow(b);

                    AvatarHelper.trackEvent("User_click", "User_skill_details_click",
                            EventData.Param.clickHomeSkill(text));
                }
            });
        } catch (Exception e) {
            // Any exception during setup is logged and ends onCreate at that point.
            Log.w(TAG,e.getMessage());
        }
    }

    /**
     * Marks the next session as started by an item click with voice recognition on, stores b as
     * pendingBundle and shows b in the floating window. When no window exists, one is created
     * first.
     */
    public final void showRecognitionWindow(Bundle b) {
        LasfConstant.saveSourceType(this, "itemClick");
        RecognitionView.setIsVoiceRecognition(true);
        pendingBundle = b;
        RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
        if (floatWindow != null) {
            floatWindow.showResult(b);
        } else {
            // Any exception from creating or showing the window is only logged; pendingBundle
            // keeps b either way.
            try {
                FloatWindowManager.createRecognitionWindow(this, "",
                        true, false, false, null, false);
                floatWindow= FloatWindowManager.getFloatWindowSync();
                floatWindow.showResult(b);
            } catch (Exception e) {
                Log.w(TAG,"create recognition window: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        WebViewRegistry.getInstance().unregister(this);
        // Cleared here, so a ShowDetailsRunnable that runs after this point passes null to
        // handleResult.
        pendingBundle = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause: ");

        // Focus was already gone before the pause, so the floating window is removed without the
        // busy checks that onStop and onWindowFocusChanged apply.
        if (!hasFocus) {
            Log.d(TAG, "no focus, remove float");
            FloatWindowManager.removeFloatWindow(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RecognitionView floatView = FloatWindowManager.getFloatWindowSync();
        // A window launched from outside this screen is removed when the user returns here.
        if (floatView != null && floatView.launchedExternal) {
            FloatWindowManager.removeRecognitionWindow(this);
        }

        Log.i(TAG, "onResume: ");
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing in this block runs when the result has no grants, as with a cancelled prompt;
        // the internet-permission handling further down still runs.
        if (grantResults.length > 0) {
            // First case, whatever the requestCode: the settingPermission preference (default
            // true) is set and the app may write system settings. The floating window is then
            // created if needed and the saved ASR result is replayed into it. The preference is
            // cleared only when a result bundle existed. The early return skips the
            // internet-permission handling and the super call.
            if (PrefsUtil.getBoolean(this, "settingPermission", true) && Settings.System.canWrite(this)) {
                if (FloatWindowManager.getFloatWindowSync() == null) {
                    FloatWindowManager.createRecognitionWindow(this, "", true, false, false, null, false);
                }
                RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
                Bundle b = ASRUtils.getInstance().resultBundle();
                if (b != null) {
                    floatWindow.handleResult(b);
                    PrefsUtil.putBoolean(this, "settingPermission", false);
                }
                return;
            }else if (requestCode == PERMISSION_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Second case, a grant for PERMISSION_CODE with no floating window: the window is
                // created and the saved ASR result is replayed into it. For CALL_PHONE the window
                // is first set to listening.
                if (FloatWindowManager.getFloatWindowSync() == null) {
                    FloatWindowManager.createRecognitionWindow(this, "", true, false, false, null, false);

                    if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("CALL_PHONE")) {
                        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                        recognitionView.setListening(true, false);
                        Bundle b = ASRUtils.getInstance().resultBundle();
                        if (b != null) {
                            recognitionView.setViewState(0);
                            recognitionView.handleResult(b);
                        }
                    } else {
                        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                        Bundle b = ASRUtils.getInstance().resultBundle();
                        if (b != null) {
                            if(recognitionView!=null){
                                recognitionView.setViewState(0);
                                recognitionView.handleResult(b);
                            }
                        }
                    }

                } else {
                    final RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
                    Log.d(TAG, "onRequestPermissionsResult: mPermissionBundle"+pendingBundle+floatWindow);
                    // Window already open. READ_CONTACTS clears the cards, starts a 20000 timeout,
                    // shows a status title and schedules a replay of pendingBundle. CALL_PHONE
                    // dials the number saved under call_number, if there is one, passing
                    // call_index (default -1) as both SIM arguments. Any other permission replays
                    // pendingBundle at once.
                    if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CONTACTS")) {
                        floatWindow.clearCards();
                        // The replay goes to the HIGH priority pool, and postRecognizerUpdate
                        // moves it onto the main thread.
                        ThreadPool.getInstance().execute(Priority.HIGH, ()->postRecognizerUpdate(floatWindow));
                        floatWindow.startTimeout(20000);
                        floatWindow.appendAnswer(new DialogTitleItem("正在读取联系人..."));
                    } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("CALL_PHONE")) {
                        String number = PrefsUtil.getString(this, "call_number", "");
                        int callingSimCard = PrefsUtil.getInt(this, "call_index", -1);
                        if (!StringUtil.isEmpty(number)) {
                            SystemStateUtil.placeCall(number, callingSimCard, callingSimCard);
                        }

                    } else if (pendingBundle != null && floatWindow != null) {
                        floatWindow.setViewState(0);
                        floatWindow.resetState();
                        floatWindow.handleResult(pendingBundle);
                    }

                }
            } else if (requestCode == PERMISSION_CODE
                    && (System.currentTimeMillis() - PrefsUtil.getLong(this, "permissionTime", 500)) > 300
                    && PermissionUtils.isPermissionNotGranted(this, permissions[0])) {

                // Third case, reached only for PERMISSION_CODE when the permission is still not
                // granted and more than 300 ms separate now from the stored permissionTime
                // (default 500). For example, a permissionTime of 10000 and a result at 10200 give
                // 200, so nothing is shown.
                HashMap<String, String> map = PermissionUtils.permissionMessages;
                if (permissions.length > 0) {
                    String dlgText = map.get(permissions[0]);
                    if (FloatWindowManager.getFloatWindowSync() == null) {
                        FloatWindowManager.createRecognitionWindow(this, "", true, false, false, null, false);
                    }

                    RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                    // A permission with no entry in permissionMessages gets no spoken or shown
                    // prompt; READ_CALENDAR also sets button state 2.
                    if (!StringUtil.isEmpty(dlgText)) {
                        SpannableString spannableString = AgentUtils.createSetupSpan(this, dlgText);
                        recognitionView.setViewState(0);
                        if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CALENDAR")) {
                            recognitionView.setBtnState(2);
                        }

                        recognitionView.speak(dlgText, false);
                        recognitionView.setDlgText(spannableString);
                    }

                    // READ_CALL_LOG also replays the saved ASR result, even though the permission
                    // is still not granted.
                    if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CALL_LOG")) {
                        Bundle bundle = ASRUtils.getInstance().resultBundle();
                        if (bundle != null && recognitionView != null) {
                            recognitionView.setViewState(0);
                            recognitionView.resetState();
                            recognitionView.handleResult(bundle);
                        }
                    }
                }
            }
         }
        // Handled for every result with this code, with or without grants, unless the first case
        // returned early.
        if (requestCode == INTERNET_PERMISSION_CODE) {
            PermissionUtils.setPromptShown(false);
            if (permissions.length > 0) {
                // Records that the internet prompt was answered; an empty permissions array, as
                // from a cancelled request, leaves the flag unset.
                DataPersistence.setBooleanData("prompt_internet_permission", true);
                Log.d(TAG, "onRequestPermissionsResult(): do start");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called on a pool thread; the view work is posted to the main looper, where
     * ShowDetailsRunnable reads pendingBundle when it runs.
     */
    private void postRecognizerUpdate(final RecognitionView floatWindow) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowDetailsRunnable(this, floatWindow));
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: ");

        RecognitionView floatView = FloatWindowManager.getFloatWindowSync();
        // The window outlives the stop while it is busy, running an AccessibilityFlowTask or
        // AlarmHandler module, or launched externally; otherwise it is removed.
        if (floatView != null
                && !floatView.isBusy()
                && !(floatView.getCurrMod() instanceof AccessibilityFlowTask)
                && !(floatView.getCurrMod() instanceof AlarmHandler)
                && !floatView.launchedExternal) {
            Log.e(TAG, "onStop(): removing float window");
            FloatWindowManager.removeFloatWindow(this);
        }

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged(): has focus: " + hasFocus);
        // Stored for onPause, which removes the floating window when focus was already gone.
        this.hasFocus = hasFocus;
        if (!hasFocus) {
            RecognitionView floatView = FloatWindowManager.getFloatWindowSync();
            // On focus loss the window is kept for the same reasons as in onStop, and also while
            // it is waiting or while keepOnFocusLoss is set.
            if (floatView != null
                    && !(floatView.getCurrMod() instanceof AccessibilityFlowTask)
                    && !(floatView.getCurrMod() instanceof AlarmHandler)
                    && !floatView.isBusy()
                    && !floatView.isWaiting()
                    && !floatView.launchedExternal
                    && !RecognitionView.keepOnFocusLoss) {
                Log.d(TAG, "onWindowFocusChanged(): removing float");
                FloatWindowManager.removeRecognitionWindow(this);
            }

            // Voice recognition mode is turned off on every focus loss, whether or not the window
            // was removed.
            RecognitionView.setIsVoiceRecognition(false);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Focus-moving keys (the arrows and Tab) take key focus away from the floating window and
        // stop its listening. The event always continues to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_TAB:
                RecognitionView floatView = FloatWindowManager.getFloatWindowSync();
                if (floatView != null && floatView.isKeyFocused()) {
                    floatView.setRequestKey(null);
                    floatView.clearKeyFocus(true);
                    floatView.setListening(false, true);
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        Log.d(TAG, "removing float window");
        // Back always removes the floating window, with none of the busy checks used in onStop.
        FloatWindowManager.removeFloatWindow(this);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            // On an exception the item falls through to the default handling.
            Log.w(TAG,e.getMessage());

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the detail strings. Entries that contain a colon are section headers; all
     * others are clickable command examples shown in quotes. Each row's spacer depends on its
     * position or on the row after it.
     */
    public static class DetailAdapter extends BaseAdapter {
        public List<String> items = new ArrayList<>();
        /**
         * View type ids returned by getItemViewType; ListView recycles views only between rows
         * with the same id.
         */
        public final int typeHeader = 0;
        public final int typeItem = 1;
        public Activity context;
        public LayoutInflater inflater;

       public DetailAdapter(Activity context, List<String> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Positions past the end count as headers, which lets getView look one row ahead from the
         * last item. Only an ASCII colon marks a header. With items "Music:", "play a song" and
         * "next song", position 0 is a header, 1 and 2 are items, and position 3 reports a header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position > getCount() - 1) {
                return typeHeader;
            }
            String item = items.get(position);
            if (item.contains(":")) {
                return typeHeader;
            } else {
                return typeItem;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Only item rows are enabled, so taps on header rows never reach onItemClick.
         */
        @Override
        public boolean isEnabled(int position) {
            int type = getItemViewType(position);
            return (type == typeItem);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            ItemHolder itemHolder = null;
            HeaderHolder headerHolder = null;

            // New rows inflate the ZUI PC layouts when a pad runs in that mode, and keep their
            // holder as the tag. Recycled rows reuse the tag, which fits because ListView only
            // recycles within one view type.
            if (view == null) {
                inflater = LayoutInflater.from(context);
                boolean padPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(context);
                if(type == typeHeader) {
                    Log.d(TAG, "getView: "+i);
                    view = inflater.inflate(padPcMode ? R.layout.item_header_help_details_zui_pc
                            : R.layout.item_header_help_details, viewGroup, false);
                    headerHolder = new HeaderHolder(view);
                    view.setTag(headerHolder);
                } else if(type == typeItem) {
                    view = inflater.inflate(padPcMode ? R.layout.item_skill_details_zui_pc : R.layout.item_skill_details
                            , viewGroup, false);
                    itemHolder = new ItemHolder(view);
                    view.setTag(itemHolder);
                }
            } else {
                if(type == typeHeader ){
                    headerHolder = (HeaderHolder)view.getTag();
                } else if(type == typeItem) {
                    itemHolder = (ItemHolder)view.getTag();
                }

            }

            switch (type){
                case typeHeader:
                    String header = items.get(i);
                    headerHolder.textView.setText(header);
                    // The spacer is hidden on the header at position 0 and shown on every later
                    // header.
                    headerHolder.spacer.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    break;
                case typeItem:
                    String s = items.get(i);
                    // Items are shown wrapped in double quotes.
                    s = "\""+s+"\"";
                    Log.d(TAG, "detail :"+s);
                    itemHolder.textView.setText(s);
                    // An item's spacer is hidden when the next row is a header or when the item is
                    // the last row. In the example above, position 1 keeps its spacer and position
                    // 2 hides it.
                    int nextType = getItemViewType(i + 1);
                    itemHolder.spacer.setVisibility(nextType == typeHeader ? View.GONE : View.VISIBLE);
                    break;
            }

            return view;
        }

        /**
         * Caches the header row's text and spacer views, so recycled rows skip findViewById.
         */
        public class HeaderHolder{
            public TextView textView;
            public Space spacer;

            public HeaderHolder(View v){
                textView = v.findViewById(R.id.text_header);
                spacer = v.findViewById(R.id.space_header);
            }

        }

        /**
         * Holds the item row's text and spacer views for recycling.
         */
        public class ItemHolder {
            public TextView textView;
            public Space spacer;
            public ItemHolder(View v){
                textView = v.findViewById(R.id.small_item);
                spacer = v.findViewById(R.id.spacer);
            }

        }
    }
}
