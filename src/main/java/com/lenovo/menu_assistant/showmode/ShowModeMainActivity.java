/*
 * Runs a full-screen display mode: a swipeable ViewPager of recommendation pages with dot
 * indicators, a clock, a weather line, app shortcut tiles and a button that opens the voice
 * recognition window. Page data comes from a background POST to the page service and is cached in
 * Settings; each item's image goes through BitmapLoader, and its page is then added on the main
 * thread. The first item is loaded once more at the end, so the pager can wrap from that copy back
 * to index 0. When no usable cache exists, loadCachedPages supplies built-in pages, and while the
 * privacy agreement is still needed onCreate skips the fetch until the dialog is accepted.
 * autoScrollHandler moves to the next page every 10 seconds unless the user is dragging;
 * weatherHandler shows data pushed by the bound weather service and re-runs the fetch every 30
 * minutes.
 */
package com.lenovo.menu_assistant.showmode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lenovo.lasf.speech.net.PostParam;
import com.lenovo.lasf.util.HttpConnectUtil;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.PrivacyPolicyActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityFlowTask;
import unnamed.AlarmHandler;
import unnamed.AnalyticsReporter;
import unnamed.AnimCallback;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.BaseFragmentActivity;
import unnamed.BaseSkill;
import unnamed.BitmapLoader;
import unnamed.CalendarRule;
import unnamed.CountdownModule;
import unnamed.DensityUtil;
import unnamed.FixedDurationScroller;
import unnamed.FloatWindowManager;
import unnamed.IWidgetWeather;
import unnamed.MainControl;
import unnamed.MdMusicSkill;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.RecommendMessage;
import unnamed.RomUtils;
import unnamed.SmsFlow;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.ViewStateListener;
import unnamed.WidgetWeatherListener;

import zui.app.MessageDialog;

/**
 * The activity is its own page-change listener, registered in initViews. Scroll-state changes feed
 * the auto-scroll pause logic, and page selection moves the dots and the ShowModeUtil callback.
 */
public class ShowModeMainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set at the end of onCreate and cleared in onDestroy, so null means no activity is alive.
     * startShowMode uses this to decide whether to add the progress view, and AppDownLoadReceiver
     * drops broadcasts while it is null.
     */
    public static ShowModeMainActivity instance;
    /** The page service: the system property "showmode.server" when set (this machine), else the product's server. */
    public static final String DEFAULT_SERVER_URL = "https://showmode-service.example";
    public ViewPager viewPager4MainPage;
    public LinearLayout indicatorLayout;
    public List<Fragment> pages = new ArrayList<>();
    /**
     * Counts only the built-in pages added by loadCachedPages. addPageFromBean resets it to zero,
     * and zero together with a false refresh flag lets later image callbacks append without
     * clearing.
     */
    public int pageCount = 0;
    /**
     * Sized to the adapter count, but setupIndicators fills only the first count-1 slots once
     * there are more than two pages, so the slot for the wrap copy stays null.
     */
    public ImageView[] indicators;
    public ShowModePagerAdapter pagerAdapter;
    public TextView timeView;
    public TextView weatherText;
    public ImageView weatherIcon;
    /**
     * Filled by reflectEdgeEffects; if the reflection fails, both stay null and onPageScrolled
     * skips the edge suppression.
     */
    public EdgeEffect leftEdge;
    public EdgeEffect rightEdge;
    public static boolean userDragging = false; //control start/stop auto scrolling
    /**
     * Static and replaced by each startAutoScroll call; the drag, focus and resume handling all
     * remove and repost through this one reference.
     */
    public static Runnable autoScrollRunnable;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * messages run on the main looper. Only message 1000, sent by the auto-scroll runnable, does
     * anything here.
     */
    public Handler autoScrollHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1000) {
                RecognitionView view = FloatWindowManager.getFloatWindowSync();
                // No page step is taken while the recognition window has its background up. The
                // runnable still reposts itself, so scrolling resumes on a later tick.
                if (view != null && view.bgShowing) {
                    Log.d("ShowModeMainActivity", "return auto cause bg showing");
                } else if (getPagerAdapter() != null && getPagerAdapter().getCount() > 0) {
                    int index = getViewPager().getCurrentItem();
                    // Advances with animation until the last index, then jumps to 0 without
                    // animation. Example with 4 pages: 0→1→2→3 animated, then 3→0 at once.
                    if (index < getViewPager().getAdapter().getCount() - 1) {
                        getViewPager().setCurrentItem(index + 1, true);
                    } else {
                        getViewPager().setCurrentItem(0, false);
                    }
                }
            }
        }
    };

    /**
     * Handles both actions registered in onResume: the per-minute time tick refreshes the clock,
     * and any other action is treated as a connectivity change.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_TIME_TICK)) {
                DateFormat format = new SimpleDateFormat("HH:mm");
                Date date = new Date(System.currentTimeMillis());
                if (getTimeView() != null) {
                    getTimeView().setText(format.format(date));
                }
                // On other ticks only the clock text changes; at the two times ShowModeUtil
                // checks, its counter is started again.
                if (ShowModeUtil.isMidnight() || ShowModeUtil.isSevenOclock()) {
                    ShowModeUtil.startCountTime(context);
                }
            } else {
                //network
                boolean hasNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworks().length > 0;
                if (isNetConnected() && !hasNetwork) {
                    getHintView().setVisibility(View.VISIBLE);
                } else if (!isNetConnected() && hasNetwork) {
                    getHintView().setVisibility(View.GONE);
                    if (!isAgreementNeededOn()) {
                        refreshData();
                    }
                }
                // Stored after the comparison, so the next broadcast is compared against this one.
                setNetConnected(hasNetwork);
            }
        }
    };

    /**
     * Baseline set in onCreate from SystemStateUtil.isInternetPermitted before the receiver is
     * registered, so the first connectivity broadcast is compared against that value.
     */
    public boolean netConnected = false;
    public TextView hintView;
    /**
     * Also created on the main thread. Message 1001 is the periodic page refresh armed by
     * fetchShowModeData. Any other code carries weather, with the condition id in arg1 and the
     * temperature in arg2.
     */
    public Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1001 == msg.what) {
                // fetchShowModeData removes any queued 1001 and posts a new one 30 minutes out, so
                // each run schedules the next and at most one refresh is pending.
                refreshData();
            } else {
                int iconId = msg.arg1;
                int temperature = msg.arg2;
                // Prefers the display name and falls back to the city name when it is empty.
                // Example: city "X" with arg2 of 23 gives "X  23°C", and the icon comes from
                // ShowModeUtil.getIconResId(arg1).
                String city = getCityDetail().getDisplayName();
                if (StringUtil.isEmpty(city)) {
                    city = getCityDetail().getCityName();
                }
                getWeatherText().setText(city + "  " + temperature + "°C");
                getWeatherIcon().setImageResource(ShowModeUtil.getIconResId(iconId));
            }
        }
    };
    public CityDetail cityDetail;
    /**
     * Starts at 0, so the first back press is far more than 2000 ms later and shows the
     * confirmation toast instead of exiting.
     */
    public long lastBackTime = 0;
    public IWidgetWeather weatherService = null;
    /**
     * Bound by bindWeatherService. On connect it wraps the binder, registers the listener first
     * and only then asks for the default city's weather, so the reply reaches a listener that is
     * already registered.
     */
    public final ServiceConnection weatherConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ShowModeMainActivity", "WidgetWeather service connected");
            setWeatherService(IWidgetWeather.Stub.asInterface(service));
            try {
                getWeatherService().registerListener(getPackageName(), getWeatherListener());
                getWeatherService().getDefaultCityWeather(getPackageName());
            } catch (RemoteException e) {
                Log.w("ShowModeMainActivity", "WidgetWeather service connected RemoteException : " + e.getMessage());
            }
        }

        // Disconnect only logs; weatherService keeps the old stub, and onDestroy still unbinds the
        // connection.
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ShowModeMainActivity", "WidgetWeather service disconnected");
        }
    };
    /**
     * Receives weather calls from the bound service over binder, outside the main thread, so views
     * are touched only through weatherHandler.
     */
    public final WidgetWeatherListener weatherListener = new WidgetWeatherListener.WeatherListenerStub() {
        @Override
        public void onCondition(int errorCode, CityDetail data, Condition condition) throws RemoteException {
            Log.d("ShowModeMainActivity", "WidgetWeather   cityDetail: " + (data == null ? "null" : data.getCityName()) + "  errorCode : " + errorCode);
            Log.d("ShowModeMainActivity", "WidgetWeather实时天气状况ID : " + condition.getConditionId() + "  实时温度 : " + condition.getTemperature());
            // Nothing is posted for a null detail or an empty city name. obtainMessage leaves what
            // at 0, so weatherHandler takes its weather branch, not the 1001 refresh branch.
            if (data != null && !StringUtil.isEmpty(data.getCityName())) {
                setCityDetail(data);
                Message message = getWeatherHandler().obtainMessage();
                message.arg1 = condition.getConditionId();
                message.arg2 = condition.getTemperature();
                getWeatherHandler().sendMessage(message);
            }
        }

        // Only current conditions are used; the refresh, forecast and air callbacks do nothing.
        @Override
        public void onRefresh() throws RemoteException {

        }

        @Override
        public void onForecast(int errorCode, CityDetail data, List<Forecast> forecast) throws RemoteException {

        }

        @Override
        public void onAir(int errorCode, CityDetail data, Air air) throws RemoteException {

        }
    };
    /**
     * The in-memory half of isAgreementNeeded. It is cleared on accept; onSaveInstanceState stores
     * it only once it is false, and onCreate restores it.
     */
    public boolean showAgreement = true;

    /**
     * Used only for the delayed agreement call in onCreate; onDestroy removes all its callbacks,
     * so that call cannot reach a destroyed activity.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Toast backPressToast;
    /**
     * Lets the top-resumed hint toast show once per activity instance.
     */
    public boolean showTopHint = true;
    public Toast hintToast;
    /**
     * Registered with FloatWindowManager in onCreate and cleared in onDestroy. It keeps animView
     * opposite to the recognition window: visible when the window hides, invisible when it shows.
     */
    public final AnimCallback animCallback = new AnimCallback() {
        @Override
        public void onHide() {
            if (animView != null) {
                animView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShow() {
            if (animView != null) {
                animView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Holds the dialog only when showAgreementView actually shows it; onStop dismisses it and
     * clears the welcome flag so onResume can show it again.
     */
    public Dialog agreementDialog;
    public AnimSurfaceView animView;

    /**
     * Handles taps on the two link texts in the agreement description by comparing the tapped text
     * with the same string resources passed to setDescription; other texts are ignored.
     */
    private void onAgreementItemClick(View view, CharSequence id, CharSequence text) {
        if (text.equals(getString(R.string.cta_dialog_click_text))) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, PrivacyPolicyActivity.class));
            startActivity(intent);
            // Clears the welcome-dialog flag when leaving for the policy screen, so the check in
            // onResume finds it unset and shows the agreement again on return.
            SystemStateUtil.setWelcomeDialogShown(false);
        } else if (text.equals(getString(R.string.cta_dialog_click_text2))) {
            try {
                Intent intent = new Intent();
                // Opens the system agreement screen by action. If nothing handles it, the
                // exception is only logged and the dialog stays up.
                intent.setAction("android.settings.UserAgreement.WebView");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                com.lenovo.lasf.util.Log.w("ShowModeMainActivity", "setForAgreementViewAboveZUI11: " + e.getMessage());
            }
        }
    }

    /**
     * Persists opt-in and the agreement flag, so isAgreementNeeded returns false from now on. It
     * also schedules the update check and marks firstPermission, and only then fetches page data.
     */
    private void onAgreementAccepted(DialogInterface dialog, int which) {
        PrefsUtil.putBoolean(this, "cta_opt_in", true);
        dialog.dismiss();
        SystemStateUtil.setWelcomeDialogShown(false);
        showAgreement = false;
        PrefsUtil.putBoolean(this, "agreement_is_checkbox", true);
        AppUpdateUtil.scheduleUpdateCheck(this);
        PrefsUtil.putBoolean(this, "firstPermission", true);
        Log.d("ShowModeMainActivity", "setForAgreementViewAboveZUI11: ok pressed, continue");
        fetchShowModeData();
        // app_first_enter is read by showFloatingView to decide whether MainControl is prepared;
        // clearing it here ends the first-entry behaviour.
        DataPersistence.setBooleanData("app_first_enter", false);
        DataPersistence.setBooleanData("app_first_enter_show_mode", true);
    }

    /**
     * Rejecting closes show mode. No agreement flag is saved, so the dialog appears again on the
     * next launch.
     */
    private void onAgreementRejected(DialogInterface dialog, int which) {
        dialog.dismiss();
        SystemStateUtil.setWelcomeDialogShown(false);
        finish();
    }

    /**
     * Runs on the main thread through postAddPage, once per loaded image. refreshPage is one array
     * shared by every callback of a single showMainPages call, so only the first callback that
     * sees it true clears the old pages. Later callbacks find pageCount at 0 and the flag false,
     * and just append.
     */
    private void addPageFromBean(boolean[] refreshPage, RecommendMessage bean, JSONArray jsonArray) {
        if (pageCount == 0 && !refreshPage[0]) {
            //do nothing
        } else {
            // The clear path runs when built-in pages exist or a refresh was asked for. It removes
            // every fragment from the manager, empties pages and resets pageCount, the charge flag
            // and the shared refresh flag.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);//必须先移除全部原有的page
                }
                // commitAllowingStateLoss keeps the removal from throwing when an image callback
                // arrives after onSaveInstanceState.
                transaction.commitAllowingStateLoss();
            }
            pages.clear();
            pageCount = 0;
            ShowModeUtil.isFirstChargeShown = false;
            refreshPage[0] = false;
        }

        pages.add(ShowModeFragment.newInstance(bean));
        // Without an adapter the page is only stored; the adapter reads pages through getCount
        // once it is set.
        if (pagerAdapter != null) {
            setupIndicators();
            pagerAdapter.notifyDataSetChanged();
            // The offscreen limit equals the page count, so all pages stay created while swiping.
            viewPager4MainPage.setOffscreenPageLimit(pages.size());

            // The first page added becomes the ShowModeUtil callback target, matching the index 0
            // shown at start.
            if (pages.size() == 1) {
                ShowModeUtil.setCallback(getPageBean(0));
            }

            // Auto scroll starts when the page count reaches the array length. With 3 items
            // showMainPages makes 4 loads, so this fires when the third page arrives, before the
            // fourth.
            if (pages.size() == jsonArray.length()) {
                startAutoScroll();
            }
        }
    }

    /**
     * Hops from the BitmapLoader callback to the main looper, so every change to pages and the
     * adapter happens on the main thread.
     */
    private void postAddPage(boolean[] refreshPage, JSONArray models, RecommendMessage bean) {
        new Handler(getMainLooper()).post(() -> addPageFromBean(refreshPage, bean, models));
    }

    private ShowModePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private ViewPager getViewPager() {
        return viewPager4MainPage;
    }

    private IWidgetWeather getWeatherService() {
        return weatherService;
    }

    private IWidgetWeather setWeatherService(IWidgetWeather service) {
        this.weatherService = service;
        return service;
    }

    /**
     * Entry without the system flag, so an open float window is not force-removed.
     */
    public static void start(Context context) {
        startShowMode(context, false);
    }

    private WidgetWeatherListener getWeatherListener() {
        return weatherListener;
    }

    /**
     * Launches the activity from any context. A system launch first removes a float window of
     * nonzero type, and when no instance is alive a progress view is added, which onResume hides.
     */
    public static void startShowMode(Context context, boolean bySystem) {
        RecognitionView view = FloatWindowManager.getFloatWindowSync();
        if (view != null && view.windowType != 0 && bySystem) {
            Log.d("ShowModeMainActivity", "need to remove floatwindow");
            FloatWindowManager.forceRemoveFloat();
        }
        if (getInstance() == null) {
            FloatWindowManager.addProgressView();
        }
        // When this particular package is on top, an ActionClear request naming it is sent through
        // ShowModeUtil before the activity starts.
        if (SystemStateUtil.getTopPackage().equals("tv.newtv.minilive")) {
            Log.d("ShowModeMainActivity", "need to close live tv");
            Bundle bundle = new Bundle();
            bundle.putString("packageName4Killed", "tv.newtv.minilive");
            ShowModeUtil.sendAction("ActionClear", 30, bundle, null);
        }
        Intent intent = new Intent(context, ShowModeMainActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Records how show mode was entered: the auto_start flag, plus an analytics event valued
        // enter-autoPower or enter-voice.
        DataPersistence.setBooleanData("auto_start", bySystem);
        AnalyticsReporter.trackEventWithValue("smartDisplayMode",
                bySystem ? "enter-autoPower" : "enter-voice", "", 0);
        context.startActivity(intent);
    }

    private Handler getWeatherHandler() {
        return weatherHandler;
    }

    public static ShowModeMainActivity getInstance() {
        return instance;
    }

    public static void setInstance(ShowModeMainActivity activity) {
        ShowModeMainActivity.instance = activity;
    }

    /**
     * Reads the RecommendMessage stored under "bean" in the fragment arguments. It returns null
     * for a fragment without arguments and throws for an index outside pages.
     */
    public final RecommendMessage getPageBean(int posit) {
        Bundle bundle;
        Fragment fragment = pages.get(posit);
        if ((bundle = fragment.getArguments()) != null) {
            return (RecommendMessage) bundle.getSerializable("bean");
        }
        return null;
    }

    /**
     * The anim button opens the recognition window as a triggered start, so MainControl is
     * prepared unless this is the first entry.
     */
    private void onAnimViewClick(View view) {
        showFloatingView(true);
    }

    /**
     * Dragging stops auto scroll and marks userDragging. The next idle state after a drag reposts
     * the runnable with a fresh 10-second delay; idle without a prior drag, and the settling
     * state, change nothing.
     */
    public final void onDragStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                Log.d("ShowModeMainActivity", "dragging stop auto scroll");
                userDragging = true;
                ShowModeUtil.isFirstChargeShown = false;
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
                return;
            case ViewPager.SCROLL_STATE_IDLE:
                if (userDragging) {
                    Log.d("ShowModeMainActivity", "dragging end and start auto scroll");
                    userDragging = false;
                    autoScrollHandler.removeCallbacks(autoScrollRunnable);
                    autoScrollHandler.postDelayed(autoScrollRunnable, 10000L);
                    return;
                }
                return;
        }
    }

    /**
     * Decodes the stream as UTF-8 and keeps at most targetLength characters; anything beyond is
     * dropped.
     */
    public final String readText(InputStream is, int targetLength) throws IOException, UnsupportedEncodingException {
        final String NETWORK_RETURN_ENCODE = "UTF-8";
        InputStreamReader reader = new InputStreamReader(is, NETWORK_RETURN_ENCODE);
        char[] buffer = new char[targetLength];
        StringBuilder responseBuilder = new StringBuilder();
        int readCount = 0;
        // Each read is clamped to what is left. Example with 10240: reads of 6000 and 6000
        // characters keep 6000, then 4240, leaving 0, and the loop stops at the following check.
        while ((readCount = reader.read(buffer)) != -1 && targetLength > 0) {
            readCount = readCount > targetLength ? targetLength : readCount;
            responseBuilder.append(buffer, 0, readCount);
            targetLength -= readCount;
        }
        return responseBuilder.toString();
    }

    /**
     * Display labels for the two fixed shortcut packages, read by createAppItemView and
     * updateAppStatus; any other package maps to null.
     */
    public static final HashMap<String, String> appNames = new HashMap<>();

    static {
        appNames.put("cn.kuwo.player", "酷我音乐");
        appNames.put("ybtv.icntv.ott", "NewTV 怡伴");
    }

    /**
     * Static so updateAppStatus can reach the tiles. loadAppShortcuts sets it on each onResume and
     * shares it with ShowModeUtil.
     */
    public static LinearLayout appLayout;

    /**
     * Updates every tile whose tag equals packageName; only createAppItemView tags tiles, so
     * chosen-app tiles never match. "0" restores the full icon, text colour and label; "-1"
     * restores only the label; any other value becomes the label text. appLayout must already be
     * set by loadAppShortcuts.
     */
    public void updateAppStatus(Context context, String packageName, String desireState) {
        int count = appLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = appLayout.getChildAt(i);
            if (packageName.equals(child.getTag())) {
                ImageView icon = (ImageView) child.findViewById(R.id.app_icon);
                TextView title = (TextView) child.findViewById(R.id.tv_item_title);
                if ("0".equals(desireState)) {
                    icon.setAlpha(1f);
                    title.setTextColor(context.getColor(R.color.feedback_navigation_bar_light));
                    title.setText(appNames.get(packageName));
                } else if ("-1".equals(desireState)) {
                    title.setText(appNames.get(packageName));
                } else {
                    title.setText(desireState);
                }
            }
        }
    }

    /**
     * Creates the runnable and posts it after 10 seconds. Each run sends message 1000 and reposts
     * itself 10 seconds later, so the pager steps once every 10 seconds.
     */
    public final void startAutoScroll() {
        autoScrollRunnable = new Runnable() {
            public void run() {
                Message message = getAutoScrollHandler().obtainMessage();
                message.what = 1000;
                getAutoScrollHandler().sendMessage(message);
                // Removing pending posts of the stored runnable before reposting leaves a single
                // pending post.
                getAutoScrollHandler().removeCallbacks(getAutoScrollRunnable());
                getAutoScrollHandler().postDelayed(this, 10000L);
            }
        };
        autoScrollHandler.postDelayed(autoScrollRunnable, 10000L);
    }

    /**
     * Builds the agreement dialog with two permission groups, two links and agree/exit buttons.
     * Only a false argument creates and shows it; with true the builder is discarded. In both
     * cases the welcome-dialog flag is set.
     */
    public final void showAgreementView(boolean showAgreementWhichever) {
        Log.d("ShowModeMainActivity", "setForAgreementView: " + showAgreementWhichever);
        final MessageDialog.Builder builder = new MessageDialog.Builder(this)
                .setTitle(R.string.show_mode_cta_dialog_title)
                .setMessageDialogType(3)
                .addGroup(R.string.permission_title, 0)
                .addPairedItem2Group(0, getString(R.string.cta_dialog_permissions_audio),
                        getString(R.string.cta_dialog_desc_audio), getDrawable(R.drawable.cta_record))
                .addPairedItem2Group(0, getString(R.string.cta_dialog_permissions_internet),
                        getString(R.string.cta_dialog_desc_internet), getDrawable(R.drawable.cta_wlan))
                .addGroup(R.string.permission_title2, 1)
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_call),
                        getString(R.string.cta_dialog_desc_call), getDrawable(R.drawable.cta_call))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_calendar),
                        getString(R.string.cta_dialog_desc_calendar), getDrawable(R.drawable.cta_calendar))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_contact),
                        getString(R.string.cta_dialog_desc_contact), getDrawable(R.drawable.cta_contact))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_location),
                        getString(R.string.cta_dialog_desc_location), getDrawable(R.drawable.cta_location))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_call_log),
                        getString(R.string.cta_dialog_desc_call_log), getDrawable(R.drawable.cta_call))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_stored),
                        getString(R.string.cta_dialog_desc_stored), getDrawable(R.drawable.cta_stored))
                .addPairedItem2Group(1, getString(R.string.cta_dialog_permissions_phone),
                        getString(R.string.cta_dialog_desc_phone), getDrawable(R.drawable.cta_phone))
                .setDescription(getText(R.string.cta_dialog_desc_private),
                        new CharSequence[]{getString(R.string.cta_dialog_click_text),
                                getString(R.string.cta_dialog_click_text2)},
                        (view, id, text) -> onAgreementItemClick(view, id, text))
                .setPositiveButton(R.string.cta_dialog_agree,
                        (dialog, which) -> onAgreementAccepted(dialog, which))
                .setNegativeButton(R.string.cta_dialog_exit,
                        (dialog, which) -> onAgreementRejected(dialog, which));
        if (!showAgreementWhichever) {
            agreementDialog = builder.create();
            ((MessageDialog) agreementDialog).setCancelableOnOrientation(false);
            agreementDialog.show();
            // The dialog window hides the navigation bar. Whenever system UI visibility changes,
            // the listener re-applies the full immersive-sticky flag set that onResume uses for
            // the activity.
            agreementDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            agreementDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                getAgreementDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            });
        }
        // Set even when nothing is shown, so later checks treat the welcome dialog as shown.
        SystemStateUtil.setWelcomeDialogShown(true);
    }

    private HashMap<String, String> getAppNames() {
        return appNames;
    }

    private Dialog getAgreementDialog() {
        return agreementDialog;
    }

    private TextView getTimeView() {
        return timeView;
    }

    private Handler getAutoScrollHandler() {
        return autoScrollHandler;
    }

    private static Runnable getAutoScrollRunnable() {
        return autoScrollRunnable;
    }

    private TextView getHintView() {
        return hintView;
    }

    private boolean isAgreementNeededOn() {
        return isAgreementNeeded();
    }

    private void refreshData() {
        fetchShowModeData();
    }

    private CityDetail getCityDetail() {
        return cityDetail;
    }

    private CityDetail setCityDetail(CityDetail detail) {
        this.cityDetail = detail;
        return detail;
    }

    /**
     * Button handler for the charge reminder; it only dismisses the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Static helper that lets the welcome dialog's inner listener call enableVoiceTrigger on this
     * activity.
     */
    private static void startInAppTriggerOn(ShowModeMainActivity context) {
        context.enableVoiceTrigger();
    }

    private TextView getWeatherText() {
        return weatherText;
    }

    private ImageView getWeatherIcon() {
        return weatherIcon;
    }

    private boolean isNetConnected() {
        return netConnected;
    }

    private boolean setNetConnected(boolean netConnected) {
        this.netConnected = netConnected;
        return netConnected;
    }

    /**
     * Opens the recognition window unless a progress view is up. animView is hidden first;
     * animCallback and the window's onReset make it visible again.
     */
    public void showFloatingView(boolean isTrigger) {
        if (FloatWindowManager.getProgressViewField() != null) {
            Log.i("ShowModeMainActivity", "showing ProgressView return ");
            return;
        }
        animView.setVisibility(View.INVISIBLE);
        Log.i("ShowModeMainActivity", "showFloatingView: auto asr ? " + isTrigger);
        try {
            // app_first_enter defaults to true and is cleared on agreement acceptance; until then
            // MainControl is not prepared, even for a triggered start.
            boolean isFirstEnter = DataPersistence.getBooleanData("app_first_enter", true);
            if (isTrigger && !isFirstEnter) {
                MainControl.getInstance().prepare(null, -1);
            }
            FloatWindowManager.createRecognitionWindow(this, null, true, isTrigger,
                    isFirstEnter, new ViewStateListener() {
                        @Override
                        public void onStateChanged(int keyCode) {
                            Log.i("ShowModeMainActivity", "onSysKey: " + keyCode);
                            try {
                                TTMUtils.checkTtmStatus();
                                // On the power key the lock-screen and keep-screen-on window flags
                                // are cleared, so the screen is free to turn off.
                                if (keyCode == KeyEvent.KEYCODE_POWER) {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            } catch (Exception e) {
                                Log.w("ShowModeMainActivity", e.getMessage());
                            }
                        }

                        @Override
                        public void onReset() {
                            Log.i("ShowModeMainActivity", "disappear");
                            animView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDetachedFromWindow() {

                        }
                    }, false);
        } catch (Exception e) {
            Log.w("ShowModeMainActivity", e.getMessage());
        }
    }

    /**
     * Builds one RecommendMessage per JSON item and loads its image; each loaded bean is posted to
     * addPageFromBean. The item fields map onto the bean setters as written, and the image key
     * depends on the device type.
     */
    public final void showMainPages(JSONArray jsonArray, boolean refresh) {
        Log.i("ShowModeMainActivity", "showMainPage: ");
        boolean[] refreshPage = {refresh};
        boolean lastVisited = false;
        int cursor;
        // the last index is visited twice; the second visit loads the first item again for circular switching
        for (int i = 0; i < jsonArray.length(); i = cursor + 1) {
            // Trace for 3 items: i=0 and i=1 load items 0 and 1. At i=2 the first visit loads item
            // 2 and sets cursor to 1, so i returns to 2. The second visit loads item 0 and sets
            // cursor to 2, so i becomes 3 and the loop ends: 4 loads. One item gives two loads of
            // item 0; an empty array gives none.
            if (i == jsonArray.length() - 1) {
                if (!lastVisited) {
                    cursor = i - 1;
                    lastVisited = true;
                } else {
                    cursor = i;
                    i = 0;
                    lastVisited = false;
                }
            } else {
                cursor = i;
            }
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RecommendMessage bean = new RecommendMessage();
            bean.setName(jsonObject.optString("name"));
            bean.setImageUrl(jsonObject.optString("description"));
            bean.setTts(jsonObject.optString("playUrl"));
            bean.setMediaType(jsonObject.optInt("subType"));
            bean.setType(jsonObject.optInt("type"));
            bean.setKeyword(jsonObject.optString("appName"));
            bean.setSuggestion(jsonObject.optString("appPackageName"));
            bean.setNamesJson(jsonObject.optString("recommends"));
            // padImg on pad devices, phoneImg otherwise; cachePicEmpty uses the same key choice.
            String imgUrl = jsonObject.optString(RomUtils.isPadDevice() ? "padImg" : "phoneImg");
            bean.setContent(imgUrl);
            bean.setCategoryAndPickText(jsonObject.optInt("channel"));
            // A page is added only when the loader calls back, so pages arrive in callback order,
            // and a load that never calls back leaves its page out.
            new BitmapLoader(loadedBean -> postAddPage(refreshPage, jsonArray, loadedBean)).load(imgUrl, bean);
        }
    }

    /**
     * Called from onCreate, agreement acceptance, the connectivity receiver and the 1001 refresh
     * message. With internet permitted it POSTs on a new thread; otherwise it falls back to cached
     * pages only when the adapter is empty. Either way the 30-minute refresh is re-armed.
     */
    public final void fetchShowModeData() {
        Log.d("ShowModeMainActivity", "start to get data");
        if (SystemStateUtil.isInternetPermitted()) {
            Log.d("ShowModeMainActivity", "net connected , get net data");
            // Network I/O and JSON parsing run on a thread named "show mode thread"; pages reach
            // the main thread later through the BitmapLoader callbacks and postAddPage.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        JSONObject json = new JSONObject();
                        // The body carries the device id and model config from PostParam and the
                        // last saved data version. A reply code of 201 is treated below as no new
                        // data.
                        PostParam postParam = new PostParam();
                        json.put("did", postParam.did);
                        json.put("modelConfig", postParam.dtp);
                        json.put("version", Settings.getShowModeDataVersion());
                        Log.d("ShowModeMainActivity", "params: " + json);
                        URL url = new URL(System.getProperty("showmode.server", DEFAULT_SERVER_URL) + "/showmode");
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "close");
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        // Connect timeout is 3 s and read timeout 8 s. A timeout or any other
                        // exception lands in the catch, which prints the trace and leaves the
                        // current pages unchanged.
                        connection.setReadTimeout(8000);
                        connection.setConnectTimeout(3000);
                        Log.d("ShowModeMainActivity", "set properties: ");
                        // The JSON is written through the filter stream, and all streams are
                        // closed before connect and getResponseCode send the request and read the
                        // status.
                        OutputStream out = connection.getOutputStream();
                        Log.d("ShowModeMainActivity", "get out put stream: ");
                        DataOutputStream dos = new DataOutputStream(out);
                        HttpConnectUtil.VoiceDataFilterOutputStream filterOutputStream = new HttpConnectUtil.VoiceDataFilterOutputStream("UTF-8", dos);
                        filterOutputStream.writeBytes(json.toString());
                        filterOutputStream.flush();
                        dos.flush();
                        filterOutputStream.close();
                        dos.close();
                        Log.d("ShowModeMainActivity", "getData connect: ");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        Log.d("ShowModeMainActivity", "responseCode: " + responseCode);
                        // A non-200 HTTP status reads the error stream in 2048-byte chunks, logs
                        // it as UTF-8 and returns without touching pages or the cache.
                        if (responseCode != 200) {
                            StringBuilder errorMsg = new StringBuilder();
                            InputStream errorStream = connection.getErrorStream();
                            byte[] buffer = new byte[2048];
                            int len;
                            while ((len = errorStream.read(buffer)) != -1) {
                                errorMsg.append(new String(buffer, 0, len, StandardCharsets.UTF_8));
                            }
                            Log.d("ShowModeMainActivity", "getData failed: " + errorMsg.toString());
                            errorStream.close();
                            return;
                        }
                        InputStream is = connection.getInputStream();
                        // At most 10 * 1024 = 10240 characters of the body are kept.
                        String result = readText(is, 10 * 1024);
                        Log.d("ShowModeMainActivity", "getData success: " + result);
                        JSONObject retObj = new JSONObject(result);
                        // Code 200 means new data: the version and resource array are saved, and
                        // pages are rebuilt with refresh true, replacing what is shown.
                        int code = retObj.optInt("code");
                        if (code == 200) {
                            JSONArray jsonArray = retObj.optJSONArray("resource");
                            String latestVer = retObj.optString("version");
                            Settings.saveShowModeDataVersion(latestVer);
                            Settings.saveShowModeData(jsonArray.toString());
                            showMainPages(jsonArray, true);
                        } else if (code == 201) {
                            Log.d("ShowModeMainActivity", "getData success, but no new data");
                            String modeDatas = Settings.getShowModeData();
                            JSONArray jsonArray = new JSONArray(modeDatas);
                            if (getPagerAdapter().getCount() != jsonArray.length() + 1) {
                                Log.d("ShowModeMainActivity", "pic count not enough, reload");
                                showMainPages(jsonArray, true);
                            }
                        }
                        // The input stream is closed only on the success path; the finally block
                        // disconnects in every case.
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }, "show mode thread").start();
        } else {
            // Offline, the cache is loaded only into an empty pager, so existing pages are not
            // duplicated.
            if (getPagerAdapter().getCount() == 0) {
                loadCachedPages();
            }
        }
        // 30 * 60 * 1000 is 1,800,000 ms. Removing first keeps one pending refresh however often
        // this runs.
        weatherHandler.removeMessages(1001);
        weatherHandler.sendEmptyMessageDelayed(1001, 30 * 60 * 1000);
    }

    /**
     * Rebuilds the dots from the adapter count: the first dot is white, and each later one is
     * black with 12 dp of left padding.
     */
    public final void setupIndicators() {
        indicatorLayout.removeAllViews();
        indicators = new ImageView[pagerAdapter.getCount()];
        // The wrap copy gets no dot once there are more than two pages. Example: 4 pages give 3
        // dots, 2 pages give 2, 1 page gives 1.
        int len = indicators.length > 2 ? indicators.length - 1 : indicators.length;
        for (int i = 0; i < len; i++) {
            LinearLayout layoutIndicator = new LinearLayout(this);
            ImageView imgIndicator = new ImageView(this);
            imgIndicator.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                imgIndicator.setBackgroundResource(R.drawable.guide_dot_white);
            } else {
                layoutIndicator.setPadding(DensityUtil.dpToPx(this, 12.0F), 0, 0, 0);
                imgIndicator.setBackgroundResource(R.drawable.guide_dot_black);
            }
            indicators[i] = imgIndicator;
            layoutIndicator.addView(imgIndicator);
            indicatorLayout.addView(layoutIndicator);
        }
    }

    /**
     * Shows built-in pages when the cache is empty or any cached image is missing. It then
     * rebuilds from the cache if the cache has text and internet is permitted; with a complete
     * cache it builds from the cache directly. Exceptions, including JSON errors, are only logged.
     */
    public final void loadCachedPages() {
        try {
            String cache = Settings.getShowModeData();
            if (StringUtil.isEmpty(cache) || cachePicEmpty(cache)) {
                ShowModeFragment calendarFragment = null;
                // The calendar page is built only with READ_CALENDAR granted and the agreement
                // done.
                if (!PermissionUtils.isPermissionNotGranted(this, Manifest.permission.READ_CALENDAR) && !isAgreementNeeded()) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String currentTime = dateFormat.format(new Date());
                        // The formatted date is split back into year, month and day for the
                        // deprecated Date constructor. That constructor takes the year minus 1900
                        // and a zero-based month, giving local midnight today as the query start.
                        int year = Integer.valueOf(currentTime.split("-")[0]);
                        int month = Integer.valueOf(currentTime.split("-")[1]);
                        int date = Integer.valueOf(currentTime.split("-")[2]);
                        Date today = new Date(year - 1900, month - 1, date);
                        // A calendar page is made only when the query returns at least one event;
                        // the result's JSON text goes into the bean.
                        JSONArray result = CalendarRule.queryCalendar(this, today.getTime(), -1L);
                        Log.d("ShowModeMainActivity", result.toString());
                        if (result.length() > 0) {
                            RecommendMessage bean = new RecommendMessage();
                            bean.setImageUrl("");
                            bean.setSugg("试试说“小天小天，网络发生了什么”。");
                            bean.setContent("show_mode_main");
                            bean.setText(result.toString());
                            calendarFragment = ShowModeFragment.newInstance(bean);
                        }
                    } catch (Exception e) {
                        Log.d("ShowModeMainActivity", e.getMessage());
                    }
                }
                RecommendMessage mainPageMessage = new RecommendMessage();
                mainPageMessage.setImageUrl("智慧视界，语音唤醒。语音快捷操作，畅享视听盛宴…");
                mainPageMessage.setSugg("试试说“小天小天，打开WiFi”。");
                mainPageMessage.setContent("show_mode_main");
                RecommendMessage ximalayaPageMessage = new RecommendMessage();
                ximalayaPageMessage.setImageUrl("立春-中国传统二十四节气…");
                ximalayaPageMessage.setSugg("试试说“小天小天，检查网络设置”。");
                ximalayaPageMessage.setContent("show_mode_ximalaya");

                // The order is main, ximalaya, the optional calendar page, then main again as the
                // wrap-around copy. That gives 4 pages and 3 dots with the calendar, or 3 pages
                // and 2 dots without. pageCount counts only the three built-in pages.
                pages.add(ShowModeFragment.newInstance(mainPageMessage));
                pageCount++;
                pages.add(ShowModeFragment.newInstance(ximalayaPageMessage));
                pageCount++;
                if (calendarFragment != null) {
                    pages.add(calendarFragment);
                }
                //use for circle switch
                pages.add(ShowModeFragment.newInstance(mainPageMessage));
                pageCount++;

                // Without an adapter the pages are only stored. The window background change waits
                // one second.
                if (pagerAdapter != null) {
                    setupIndicators();
                    pagerAdapter.notifyDataSetChanged();
                    viewPager4MainPage.setOffscreenPageLimit(pages.size());

                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            getWindow().getDecorView().setBackgroundColor(getColor(R.color.show_mode_window_bg));
                        }
                    }, 1000L);
                }
                // Cache text with missing images still goes through showMainPages when online.
                // Refresh is true once built-in pages are in the adapter, so the first loaded
                // image clears them.
                if (!StringUtil.isEmpty(cache) && SystemStateUtil.isInternetPermitted()) {
                    Log.d("ShowModeMainActivity", "show MainPage from cache cause get net");
                    JSONArray jsonArray = new JSONArray(cache);
                    showMainPages(jsonArray, pagerAdapter.getCount() > 0);
                }
            } else { // every cached picture is available
                Log.d("ShowModeMainActivity", "show MainPage from cache");
                JSONArray jsonArray = new JSONArray(cache);
                // With a complete cache, refresh is true only if the adapter already has pages; on
                // first load into an empty pager it is false.
                showMainPages(jsonArray, pagerAdapter.getCount() > 0);
                pageCount++;
            }
        } catch (Exception e) {
            Log.d("ShowModeMainActivity", e.getMessage());
        }
    }

    /**
     * True when the cache is empty or any item's device-specific image is not returned by
     * BitmapLoader.getBitmap. An empty array gives false, and a JSON error is logged and also
     * gives false.
     */
    public final boolean cachePicEmpty(String cache) {
        if (StringUtil.isEmpty(cache)) {
            return true;
        }
        try {
            JSONArray jsonArray = new JSONArray(cache);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String imgUrl = jsonObject.optString(RomUtils.isPadDevice() ? "padImg" : "phoneImg");
                if (new BitmapLoader(null).getBitmap(imgUrl) == null) {
                    Log.d("ShowModeMainActivity", "cache pic is empty");
                    return true;
                }
            }
        } catch (JSONException e) {
            Log.d("ShowModeMainActivity", e.getMessage());
        }
        return false;
    }

    /**
     * Skipped when ShowModeUtil reports the never-close setting. Otherwise it shows a one-button
     * dialog with the count time text and clears app_remind_show_mode_charge, so onResume does not
     * show it again.
     */
    public final void showChargeReminder() {
        if (ShowModeUtil.isNeverCloseTime()) {
            Log.i("ShowModeMainActivity", "never close screen, return");
            return;
        }
        new MessageDialog.Builder(this)
                .setMessageDialogType(0)
                .setTitle(getString(R.string.show_mode_remind_charge_title))
                .setMessage(getString(R.string.show_mode_remind_charge_message, ShowModeUtil.getCountTimeText()))
                .setPositiveButton(getString(R.string.show_mode_remind_charge_button), (dialog, which) -> dismissDialog(dialog, which))
                .create().show();
        DataPersistence.setBooleanData("app_remind_show_mode_charge", false);
    }

    /**
     * Reads the pager's private edge-effect objects by reflection so onPageScrolled can cancel the
     * overscroll glow. getDeclaredField sees only fields declared on the runtime class itself, so
     * a ViewPager subclass in the layout makes the lookup fail and both fields stay null.
     */
    public final void reflectEdgeEffects() {
        try {
            Field leftEdgeF = viewPager4MainPage.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeF = viewPager4MainPage.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeF != null && rightEdgeF != null) {
                leftEdgeF.setAccessible(true);
                rightEdgeF.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeF.get(viewPager4MainPage);
                rightEdge = (EdgeEffect) rightEdgeF.get(viewPager4MainPage);
            }
        } catch (Exception e) {
            Log.d("ShowModeMainActivity", e.getMessage());
        }
    }

    /**
     * Swaps the pager's private scroller for a FixedDurationScroller by reflection; on failure the
     * default scroller stays. It runs in initViews before the adapter is set, so page changes use
     * the new scroller.
     */
    public final void replaceScroller() {
        try {
            Field mScrollerF = viewPager4MainPage.getClass().getDeclaredField("mScroller");
            mScrollerF.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(this);
            mScrollerF.set(viewPager4MainPage, scroller);
        } catch (Exception e) {
            Log.d("ShowModeMainActivity", e.getMessage());
        }
    }


    /**
     * Wires views and the pager in a fixed order. Reflection on the pager comes before the
     * adapter, and pagerAdapter is created before loadCachedPages because that method checks it
     * and reads its count.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        viewPager4MainPage = findViewById(R.id.view_pager);
        indicatorLayout = findViewById(R.id.layout_indicators);
        timeView = findViewById(R.id.time_text_view);
        weatherText = findViewById(R.id.weather_text_view);
        weatherIcon = findViewById(R.id.weather_icon);
        hintView = findViewById(R.id.net_hint_view);
        DateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(System.currentTimeMillis());
        timeView.setText(format.format(date));
        animView = findViewById(R.id.show_mode_setting_gif);
        animView.setOnClickListener(v -> {
            onAnimViewClick(v);
        });
        RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
        // animView starts visible unless the recognition window's background is showing.
        boolean animVisible = floatWindow == null ? true : !floatWindow.bgShowing;
        animView.setVisibility(animVisible ? View.VISIBLE : View.INVISIBLE);

        bindWeatherService();

        reflectEdgeEffects();
        replaceScroller();

        pagerAdapter = new ShowModePagerAdapter(getSupportFragmentManager());
        loadCachedPages();
        viewPager4MainPage.setBackgroundColor(getColor(R.color.show_mode_main_page_bg));
        viewPager4MainPage.setAdapter(pagerAdapter);
        ShowModePageTransformer transformer = new ShowModePageTransformer(viewPager4MainPage);
        viewPager4MainPage.setPageTransformer(false, transformer);
        viewPager4MainPage.addOnPageChangeListener(this);
        viewPager4MainPage.setOnTouchListener(new View.OnTouchListener() {
            public int downX = 0;
            public int downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener only observes taps; returning false lets every event continue to
                // the ViewPager, so swipes still work.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int)motionEvent.getX();
                        downY = (int)motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            int moveX =(int) motionEvent.getX();
                            int moveY = (int)motionEvent.getY();
                            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                            // A tap is an up event within 50 px of the down on both axes, lying
                            // between 13% and 80% of the screen height. Example on a 1000-px-high
                            // screen: y must be above 130 and below 800.
                            boolean betweenUD = moveY > 0.13 * screenHeight && moveY < 0.8 * screenHeight;
                            if (Math.abs(moveX - downX) < 50 && Math.abs(moveY - downY) < 50 && betweenUD) {
                                int index = getViewPager().getCurrentItem();
                                ShowModeFragment fragment = (ShowModeFragment)getPages().get(index);
                                Bundle bundle = fragment.getArguments();
                                // On calendar pages, taps in the middle band from 30% to 60% of
                                // the width do not open the recommendation.
                                if (bundle.getBoolean("calendar", false)) {
                                    if ((moveX > 0.3 * screenWidth) && (moveX < 0.6 * screenWidth)) {
                                        return false;
                                    }
                                }
                                fragment.openRecommendation(ShowModeMainActivity.this);
                            }
                        } catch (Exception e) {
                            Log.d("ShowModeMainActivity", e.getMessage());
                        }
                        break;
                }
                return false; //注意，需要返回false
            }
        });
    }

    /**
     * Binds the weather service by explicit component; a failure is only logged, and the weather
     * line stays unset.
     */
    public final void bindWeatherService() {
        try {
            Intent weatherIntent = new Intent();
            weatherIntent.setAction("WeatherCenterWidgetDataService");
            weatherIntent.setComponent(new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.WidgetDataService"));
            bindService(weatherIntent, weatherConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("ShowModeMainActivity", e.getMessage());
        }
    }

    private List getPages() {
        return pages;
    }

    /**
     * Returns whether a privacy agreement is required.
     * 返回是否需要进行隐私协议
     *
     * @return Whether a privacy agreement is required.
     */
    public final boolean isAgreementNeeded() {
        // True only while the saved agreement_is_checkbox preference is false or absent and
        // showAgreement is still true; either one alone ends the requirement.
        return !PrefsUtil.getBoolean(this, "agreement_is_checkbox", false) && showAgreement;
    }

    /**
     * Enables and starts the in-app trigger service with the application context, then sends its
     * action broadcast with 1 from this activity.
     */
    public final void enableVoiceTrigger() {
        InAppTriggerService.setEnabled(AppContext.getContext(), true);
        InAppTriggerService.startService(AppContext.getContext());
        InAppTriggerService.sendActionBroadcast(this, 1);
    }

    /**
     * Public counterpart of the drag logic for callers outside the pager. Resuming reposts with a
     * fresh 10-second delay; pausing also clears the charge flag.
     */
    public void resumeAutoScroll() {
        userDragging = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, 10000L);
    }

    public void pauseAutoScroll() {
        userDragging = true;
        ShowModeUtil.isFirstChargeShown = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Stops the ShowModeUtil counter on touch down and restarts it on release, then dispatches
     * normally, so the touch is not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ShowModeUtil.stopCountTimer();
                break;
            case MotionEvent.ACTION_UP:
                ShowModeUtil.startCountTime(this);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds the shortcut row on each onResume: the first fixed package, the second only when
     * ShowModeUtil's device check passes, then each chosen app that is still installed.
     */
    public void loadAppShortcuts() {
        appLayout = findViewById(R.id.layout_apps);
        appLayout.setVisibility(View.VISIBLE);
        ShowModeUtil.showModeLayout = appLayout;
        appLayout.removeAllViews();

        appLayout.addView(createAppItemView("cn.kuwo.player"));
        if (ShowModeUtil.isLenovoYtDevice()) {
            appLayout.addView(createAppItemView("ybtv.icntv.ott"));
        }
        List<String> choosedApps = Settings.getChooseList();
        if (choosedApps != null && choosedApps.size() > 0) {
            for (int i = 0; i < choosedApps.size(); i++) {
                String packageName = choosedApps.get(i);
                // Entries containing the dialer package are reduced to it for the existence check,
                // but the launcher lookup still uses the full stored entry.
                if (packageName.contains("com.android.dialer")) {
                    packageName = "com.android.dialer";
                }
                if (AppUtil.isAppExist(this, packageName)) {
                    ResolveInfo info = AppUtil.resolveLauncherActivity(this, choosedApps.get(i));
                    appLayout.addView(createChooseItemView(info));
                } else {
                    // An uninstalled chosen app is dropped from the saved list by reading the list
                    // again, removing the entry and saving, so later loads skip it.
                    List<String> strings = Settings.getChooseList();
                    strings.remove(choosedApps.get(i));
                    Settings.saveChooseList(strings);
                }
            }
        }
    }

    /**
     * Tile for a chosen app from its ResolveInfo. Labels longer than 5 characters are cut to 4
     * plus "...": a 7-character label shows its first 4 characters followed by "...".
     */
    public final View createChooseItemView(ResolveInfo info) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_mode_page_item, null);
        ImageView imageView = view.findViewById(R.id.app_icon);
        TextView textView = view.findViewById(R.id.tv_item_title);
        imageView.setPadding(-7, -7, -7, -7);
        imageView.setImageDrawable(info.loadIcon(getPackageManager()));
        String appName = info.loadLabel(getPackageManager()).toString();
        if (appName.length() > 5) {
            appName = appName.substring(0, 4) + "...";
        }
        textView.setText(appName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens that exact component in a new task, with no transition
                // animation.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //该Component为程序的ClassName
                ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(cn);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        return view;
    }

    /**
     * Tile for a fixed package: the icon is dimmed and the text is white at 0x66 alpha when the
     * package is not installed, the icon is chosen by package, and the label comes from appNames.
     * The tag lets updateAppStatus find the tile.
     */
    public final View createAppItemView(String packageName) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_mode_page_item, null);
        ImageView imageView = view.findViewById(R.id.app_icon);
        TextView textView = view.findViewById(R.id.tv_item_title);
        if (!SystemStateUtil.isPackageInstalled(this, packageName)) {
            imageView.setAlpha(0.4f);
            textView.setTextColor(Color.parseColor("#66FFFFFF"));
        }
        // Packages outside these cases keep the layout's default icon.
        switch (packageName) {
            case "cn.kuwo.player":
                imageView.setImageResource(R.drawable.show_mode_kumusic);
                break;
            case "ybtv.icntv.ott":
                imageView.setImageResource(R.drawable.show_mode_tvlive);
                break;
            case "com.tencent.qqlive":
                imageView.setImageResource(R.drawable.show_mode_qqlive);
                break;
            case "com.ximalayaos.pad.tingkid":
                imageView.setImageResource(R.drawable.show_mode_ximachild);
        }
        textView.setText(getAppNames().get(packageName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install status is checked again on each click, so a tile created before
                // installation launches the app once the package is present.
                if (SystemStateUtil.isPackageInstalled(ShowModeMainActivity.this, packageName)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = null;
                        // One fixed package launches a named component; others resolve their
                        // launcher activity, and a failed lookup is only logged.
                        if ("ybtv.icntv.ott".equals(packageName)) {
                            cn = new ComponentName("ybtv.icntv.ott", "ybtv.icntv.ott.icntv");
                        } else {
                            ResolveInfo info = AppUtil.resolveLauncherActivity(ShowModeMainActivity.this, packageName);
                            cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                        }
                        intent.setComponent(cn);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.w("ShowModeMainActivity", e.getMessage());
                    }
                } else {
                    // A missing package sends a download action through the agent with empty
                    // callbacks and changes the label at once. AppDownLoadReceiver later updates
                    // the label from download broadcasts.
                    Bundle b = new Bundle();
                    b.putString("app", getAppNames().get(packageName));
                    b.putString("name", packageName);
                    Action action = new Action("ActionDownLoadApp", 3101, System.currentTimeMillis(), b);
                    AgentOperationUtils mAgentCli = AgentOperationUtils.getInstance();
                    if (mAgentCli != null) {
                        try {
                            mAgentCli.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                                @Override
                                public void actionResultCallBack(Action action, int result) {

                                }

                                @Override
                                public void isSupportAction(boolean supported) {

                                }
                            });
                        } catch (Exception e) {
                            Log.w("ShowModeMainActivity", e.getMessage());
                        }
                    }
                    textView.setText("正在下载");
                }
            }
        });
        view.setTag(packageName);
        return view;
    }

    /**
     * Serves fragments straight from pages, so adding to pages and calling notifyDataSetChanged is
     * enough to change the pager.
     */
    public class ShowModePagerAdapter extends FragmentStatePagerAdapter {
        public ShowModePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return getPages().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // destroyItem keeps every page on the pager, so a page asked for again is already added
            Fragment page = getItem(position);
            // A fragment that is already added is returned as it is, keeping its view.
            if (page.isAdded()) {
                return page;
            }
            try {
                // drop the cached fragments and states so every page is created anew
                Field fragmentsField = getClass().getSuperclass().getDeclaredField("mFragments");
                fragmentsField.setAccessible(true);
                ((ArrayList) fragmentsField.get(this)).clear();
                Field savedStateField = getClass().getSuperclass().getDeclaredField("mSavedState");
                savedStateField.setAccessible(true);
                ((ArrayList) savedStateField.get(this)).clear();
            } catch (Exception e) {
                Log.w("ShowModeMainActivity", e.getMessage());
            }
            // With the base class caches emptied, the base adapter builds the page for this
            // position afresh.
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) getPages().get(position);
        }

        public long getItemId(int position) {
            return ((Fragment) getPages().get(position)).hashCode();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {}

        @Override
        public int getItemPosition(Object object) {
            // -2: the page position is no longer known, so it is recreated
            return -2;
        }
    }

    /**
     * Acts only on the download-state action, and only while a live instance exists to own the
     * tiles.
     */
    public static class AppDownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null || !data.getAction().equalsIgnoreCase("com.lenovo.action.APP_DOWNLOAD_STATE")) {
                return;
            }
            if (ShowModeMainActivity.getInstance() == null) return;
            String desireState = data.getStringExtra("down_state");
            String packageName = data.getStringExtra("package");
            // Maps down_state to a tile label. Progress shows the downloading text with the
            // percentage (42 ends in "42%"), dummy install shows the installing text, both
            // failures send "-1" with a toast, and package added sends "0". Other states change
            // nothing.
            switch (desireState) {
                case "com.syteza.launcher.action.PROGRESS_REPORT":
                    int percentage = data.getIntExtra("percentage", 0);
                    desireState = "正在下载" + percentage + "%";
                    ShowModeMainActivity.getInstance().updateAppStatus(context, packageName, desireState);
                    break;
                case "com.syteza.launcher.action.DUMMY_INSTALL":
                    desireState = "正在安装";
                    ShowModeMainActivity.getInstance().updateAppStatus(context, packageName, desireState);
                    break;
                case "com.syteza.launcher.action.INSTALL_FAILED":
                    desireState = "-1";
                    ShowModeMainActivity.getInstance().updateAppStatus(context, packageName, desireState);
                    Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
                    break;
                case "com.syteza.launcher.action.DOWNLOAD_FAILED":
                    desireState = "-1";
                    ShowModeMainActivity.getInstance().updateAppStatus(context, packageName, desireState);
                    Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                    break;
                case Intent.ACTION_PACKAGE_ADDED:
                    desireState = "0";
                    ShowModeMainActivity.getInstance().updateAppStatus(context, packageName, desireState);
                    break;
            }
        }
    }

    /**
     * Two presses within 2000 ms exit. Example: a press at 0 ms shows the back toast; another at
     * 1500 ms exits, while one at 2500 ms shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            // The top hint toast is cancelled first, leaving only the back toast.
            if (hintToast != null) {
                hintToast.cancel();
                hintToast = null;
            }
            if (backPressToast == null) {
                backPressToast = Toast.makeText(this, getString(R.string.show_mode_toast_back), Toast.LENGTH_LONG);
                backPressToast.show();
            } else {
                backPressToast.show();
            }
            lastBackTime = System.currentTimeMillis();
        } else {
            if (backPressToast != null) {
                backPressToast.cancel();
                backPressToast = null;
            }
            // Exiting removes the recognition window and logs an exit-manual event before finish.
            Toast.makeText(this, getString(R.string.show_mode_toast_close), Toast.LENGTH_LONG).show();
            FloatWindowManager.removeRecognitionWindow(this);
            AnalyticsReporter.trackEventWithValue("smartDisplayMode",
                    "exit-manual", "", 0);
            finish();
        }
    }

    /**
     * Opens a fixed clock activity in a new task.
     */
    public void onClickTime(View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.syteza.deskclock", "com.syteza.deskclock.DeskClock");
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * Opens a fixed weather activity in a new task.
     */
    public void onClickWeather(View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.syteza.weather", "com.syteza.weather.WeatherMainActivity");
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * Steps in order: set the default locale from the configuration, restore the saved agreement
     * flag, set the layout and views, then the network baseline and window listener. After that
     * comes the agreement or the fetch, and finally the static instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Locale defLocale = getResources().getConfiguration().getLocales().get(0);
            Locale.setDefault(defLocale);
        } catch (Exception e) {
            Log.e("ShowModeMainActivity", e.getMessage());
        }
        super.onCreate(savedInstanceState);
        // The key is present only when the agreement was accepted before recreation, so
        // showAgreement is restored as false.
        if (savedInstanceState != null && savedInstanceState.containsKey("agreementActivityState")) {
            showAgreement = savedInstanceState.getBoolean("agreementActivityState");
            Log.d("ShowModeMainActivity", "saved agreement flag is " + showAgreement);
        }
        setContentView(R.layout.activity_show_mode_main);
        initViews();
        netConnected = SystemStateUtil.isInternetPermitted();

        FloatWindowManager.setRecognitionListener(animCallback);

        // With the agreement pending and no float window: if the welcome flag is unset and
        // firstPermission was saved, a call delayed by 500 ms passes true, which only sets the
        // welcome flag. Otherwise the dialog is shown now. Without a pending agreement, data is
        // fetched.
        if (isAgreementNeeded() && FloatWindowManager.getFloatWindowSync() == null) {
            if (!SystemStateUtil.hasShownWelcomeDialog()) {
                if (PrefsUtil.getBoolean(this, "firstPermission", false)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAgreementViewOn(ShowModeMainActivity.this, true);
                        }
                    }, 500);
                } else {
                    showAgreementView(false);
                }
            } else {
                showAgreementView(false);
            }
        } else {
            Log.d("ShowModeMainActivity", "no need showing agree, get data");
            fetchShowModeData();
        }
        // Set last, so startShowMode still sees null while creation runs.
        setInstance(ShowModeMainActivity.this);
    }

    private static void showAgreementViewOn(ShowModeMainActivity showModeMainActivity, boolean showWhichever) {
        showModeMainActivity.showAgreementView(showWhichever);
    }

    /**
     * Tears down what onCreate and onResume set up: pending handler work, the window listener, the
     * receiver, the weather listener and binding, and the static references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ShowModeMainActivity", "onDestroy:");
        mainHandler.removeCallbacksAndMessages(null);
        weatherHandler.removeCallbacksAndMessages(null);
        FloatWindowManager.setRecognitionListener(null);
        // timeReceiver is registered in onResume and unregistered here.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (weatherService != null) {
            try {
                Log.i("ShowModeMainActivity", "unregister weather listener");
                weatherService.unregisterListener(this.getPackageName(), getWeatherListener());
            } catch (RemoteException e) {
                Log.w("ShowModeMainActivity", "RemoteException happens when WidgetWeatherStub unregister WidgetWeatherListener");
            }
            weatherService = null;
        }
        // Unbinding runs whether or not the service ever connected.
        unbindService(weatherConnection);
        ShowModeUtil.showModeLayout = null;
        setInstance(null);
        ShowModeUtil.setCallback(null);
    }

    public void onNoNetClick(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        onDragStateChanged(state);
    }

    /**
     * Finishes and zero-sizes both edge effects on every scroll step, which keeps the overscroll
     * glow from drawing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (leftEdge != null && rightEdge != null){
            leftEdge.finish();
            rightEdge.finish();
            leftEdge.setSize(0,0);
            rightEdge.setSize(0,0);
        }
    }

    /**
     * Points the ShowModeUtil callback at the selected page and updates the dots, mapping the wrap
     * copy to page 0.
     */
    @Override
    public void onPageSelected(int position) {
        //这个地方用于更新控制器的UI
        int count = pages.size();

        // With one or two pages there is no wrap copy, so the dot index equals the position.
        if (count <= 2) {
            ShowModeUtil.setCallback(getPageBean(position));
            for (int i = 0; i < indicators.length; i++) {
                indicators[position].setBackgroundResource(R.drawable.guide_dot_white);
                if (position != i) {
                    indicators[i].setBackgroundResource(R.drawable.guide_dot_black);
                }
            }
            return;
        }
        if (position == count - 1) {//如果是最后一页，移动到真正的最后一页再立即移到真实的首页
            ShowModeUtil.setCallback(getPageBean(0));
            //真实的首页小圆点显示
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // The 400 ms delay lets the slide onto the copy finish before the jump to 0
                    // without animation.
                    getViewPager().setCurrentItem(0, false);
                }
            }, 400);
        } else {
            ShowModeUtil.setCallback(getPageBean(position));
        }
        if (position == count - 1) {
            position = 0;//最后一页的UI显示设置为首页的
        }
        // Dots exist for count-1 pages. Example with 4 pages: position 3 is shown as 0, which
        // lights dot 0 and darkens dots 1 and 2.
        for (int i = 0; i < count - 1; i++) {
            indicators[position].setBackgroundResource(R.drawable.guide_dot_white);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.guide_dot_black);
            }
        }
    }

    /**
     * Cancels the hint toast, then sets the anim button to state 2 and hides it.
     */
    @Override
    public void onPause() {
        if (hintToast != null) {
            hintToast.cancel();
            hintToast = null;
        }
        super.onPause();
        if (animView != null) {
            animView.setStateAnimated(2, true);
            animView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the screen on each return: hides the progress view, shows the anim button and
     * applies immersive mode. It then runs the agreement, welcome, update and charge checks and
     * rebuilds the receiver registration and shortcuts.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ShowModeMainActivity", "onResume");
        if (FloatWindowManager.getProgressViewField() != null) {
            FloatWindowManager.hideProgressView();
        }
        if (animView != null) {
            animView.setVisibility(View.VISIBLE);
            animView.setStateAnimated(2, true);
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Inside this check hasShownWelcomeDialog is false, so the argument is false and the
        // dialog is shown.
        if (isAgreementNeeded() && FloatWindowManager.getFloatWindowSync() == null) {
            if (!SystemStateUtil.hasShownWelcomeDialog()) {
                showAgreementView(SystemStateUtil.hasShownWelcomeDialog());
            }
        }
        boolean isVoiceTriggerEnabled = true;
        // The voice trigger state comes from BladeXTrigger when the feature is supported,
        // otherwise from InAppTriggerService.
        if (BladeXTrigger.getInstance().isFeatureSupport(this)) {
            isVoiceTriggerEnabled = BladeXTrigger.getInstance().isOn();
        } else {
            isVoiceTriggerEnabled = InAppTriggerService.isEnabled();
        }
        // The welcome dialog is offered only after the agreement, before is_show_mode_first_wake
        // is set, and while no voice trigger is on.
        if (!isAgreementNeeded() && !DataPersistence.getBooleanData("is_show_mode_first_wake", false) && !isVoiceTriggerEnabled) {
            showWelcomeDialog();
        }

        if (Settings.getNeedShowUpdate() && !AppUpdateUtil.isUpdateVersionMatched()) {
            AppUpdateUtil.showUpdateDialog(this);
        }

        ShowModeUtil.startCountTime(this);
        hintView.setVisibility(SystemStateUtil.isInternetPermitted() ? View.GONE : View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume for the time-tick and connectivity actions; onDestroy
        // unregisters it.
        registerReceiver(timeReceiver, filter);
        loadAppShortcuts();
        Log.d("ShowModeMainActivity", "mIWidgetWeatherStub is null : " + String.valueOf(weatherService == null));
        // A bound weather service is asked again, so the weather line is current on return.
        if (weatherService != null) {
            try {
                getWeatherService().getDefaultCityWeather(getPackageName());
            } catch (RemoteException e) {
                Log.w("ShowModeMainActivity", "RemoteException happens when getDefaultCityWeather");
            }
        }

        // The charge reminder needs its flag still true, the device not charging, and the first
        // welcome already shown.
        if (DataPersistence.getBooleanData("app_remind_show_mode_charge", true)
                && !SystemStateUtil.isCharging(AppContext.getContext())
                && DataPersistence.getBooleanData("is_show_mode_first_wake", false)) {
            showChargeReminder();
        }

        RecognitionView window = FloatWindowManager.getFloatWindowSync();
        LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
        // When the recognition window's background is up and the accessibility service still wants
        // events, returning here resets the window, stops listening and TTS, and clears the
        // service flag.
        if (window != null && window.bgShowing
                && service != null && service.getNeedReceiveEvent()) {
            window.resetView();
            window.stopListening();
            MainControl.getInstance().stopTts();
            service.setFlag(false);
        }
    }

    /**
     * Sets is_show_mode_first_wake before showing, so the dialog is not offered again whichever
     * button is pressed. The message depends on BladeXTrigger support. The positive button starts
     * that trigger or the in-app one and shows a toast; the negative button only shows a toast.
     */
    public final void showWelcomeDialog() {
        Log.i("ShowModeMainActivity", "show mode welcome~");
        DataPersistence.setBooleanData("is_show_mode_first_wake", true);
        String content = getResources().getString(BladeXTrigger.getInstance().isFeatureSupport(this) ? R.string.show_mode_first_wake_up_content_bladex : R.string.show_mode_first_wake_up_content);
        new MessageDialog.Builder(this)
                .setMessageDialogType(0)
                .setTitle(getResources().getString(R.string.show_mode_first_wake_up_title))
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.show_mode_first_wake_up_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            if (BladeXTrigger.getInstance().isFeatureSupport(AppContext.getContext())) {
                                BladeXTrigger.getInstance().start(AppContext.getContext());
                            } else {
                                startInAppTriggerOn(ShowModeMainActivity.this);
                            }
                        } catch (Exception e) {
                            Log.i("ShowModeMainActivity", "onClick: Exception" + e);
                        }
                        Toast.makeText(AppContext.getContext(),
                                AppContext.getContext().getString(R.string.show_mode_toast_wake_up), Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton(getResources().getString(R.string.show_mode_first_wake_up_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(AppContext.getContext(),
                        AppContext.getContext().getString(R.string.show_mode_toast_wake_up_cancel), Toast.LENGTH_LONG).show();
            }
        }).create().show();
    }

    /**
     * Saves the agreement flag only once it is false; when the key is missing, onCreate keeps the
     * default of true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("ShowModeMainActivity", "onSaveInstanceState(): mShowAgreement: " + showAgreement);
        if (!showAgreement) {
            outState.putBoolean("agreementActivityState", showAgreement);
        }
        super.onSaveInstanceState(outState);
    }

    public void onShowModeSettings(View v) {
        Intent intent = new Intent(this, ShowModeSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("ShowModeMainActivity", "onStart: ");
    }

    /**
     * Removes the recognition window on stop unless it is kept, or an accessibility flow, the
     * message process or a notice is active. A showing agreement dialog is dismissed and its flag
     * cleared, so it can show again.
     */
    @Override
    public void onStop() {
        Log.i("ShowModeMainActivity", "onStop()");
        super.onStop();
        RecognitionView window = FloatWindowManager.getFloatWindowSync();
        if (window != null && !FloatWindowManager.isFloatWindowKept() && (!(window.getCurrMod() instanceof AccessibilityFlowTask)) && !LVTTMProcessWechatSms.getInstance().isInProcess() && !window.inNotice) {
            Log.d("ShowModeMainActivity", "onStop(): removing float window");
            FloatWindowManager.removeRecognitionWindow(this);
        }
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            SystemStateUtil.setWelcomeDialogShown(false);
        }
    }

    /**
     * Shows the open hint toast the first time the activity becomes top resumed.
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        if (hintToast == null && isTopResumedActivity && showTopHint) {
            hintToast = Toast.makeText(this, getString(R.string.show_mode_toast_open), Toast.LENGTH_LONG);
            hintToast.show();
            showTopHint = false;
        }
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }

    /**
     * Gaining focus restarts the counter, immersive mode, a 10-second auto scroll and the visible
     * widgets. Losing focus stops auto scroll and voice recognition, and may remove the
     * recognition window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // In pad PC mode App.showModeFlag follows focus; ShowModeUtil.isCountingDown follows focus
        // in every mode.
        boolean isPadPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this);
        if (isPadPcMode) {
            App.showModeFlag = hasFocus;
        }
        ShowModeUtil.isCountingDown = hasFocus;
        if (hasFocus) {
            ShowModeUtil.startCountTime(this);
        }
        RecognitionView floatView = FloatWindowManager.getFloatWindowSync();

        Log.d("ShowModeMainActivity", "onWindowFocusChanged : " + hasFocus);
        if (hasFocus) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            autoScrollHandler.postDelayed(autoScrollRunnable, 10000L);
            if (animView != null) {
                animView.setVisibility(View.VISIBLE);
                animView.setStateAnimated(2, true);
                // appLayout is static and is set by loadAppShortcuts in onResume.
                appLayout.setVisibility(View.VISIBLE);
            }
            if (hintView != null) {
                hintView.setVisibility(SystemStateUtil.isInternetPermitted() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (floatView != null) {
                BaseSkill skillMod = floatView.getCurrMod();
                Log.i("ShowModeMainActivity", "onWindowFocusChanged regStart: " + RecognitionView.regStart);

                // The window stays if it is kept or not showing, or while an accessibility, alarm,
                // countdown, calendar, SMS or message flow is current, a notice is up, or a music
                // action is pending in pad PC mode.
                if (!FloatWindowManager.isFloatWindowKept() &&
                        floatView.isShowing() && !(skillMod instanceof AccessibilityFlowTask)
                        && !(skillMod instanceof AlarmHandler) && !(floatView.getCurrMod() instanceof CountdownModule)
                        && !LVTTMProcessWechatSms.getInstance().isInProcess() && !floatView.inNotice
                        && !(skillMod instanceof CalendarRule) && !(skillMod instanceof SmsFlow)
                        && !(isPadPcMode && MdMusicSkill.pendingAction != -1)) {
                    Log.d("ShowModeMainActivity", "removing float");
                    FloatWindowManager.removeRecognitionWindow(this);
                    if (animView != null) {
                        animView.clean();
                    }
                }
                // The pending music action is cleared after the check, whether or not the window
                // was removed.
                MdMusicSkill.pendingAction = -1;
            }
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            RecognitionView.setIsVoiceRecognition(false);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
