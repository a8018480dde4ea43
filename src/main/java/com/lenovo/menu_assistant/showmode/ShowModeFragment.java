/*
 * Shows one recommendation page: a title, a description, a background image loaded off the main
 * thread and, when the recommendation carries a JSON list of calendar events, up to three event
 * rows plus a row that opens the calendar. newInstance packs the RecommendMessage into the
 * arguments, onCreate unpacks it into fields, and onViewCreated fills the inflated layout from
 * them. Touching a row while the page is not the user-visible one, or calling openRecommendation
 * directly, reports an analytics event and then opens the recommended content in another app,
 * offering a download dialog when that app is missing. playEntryAnimation is triggered from
 * outside, by ShowModePageTransformer.
 */
package com.lenovo.menu_assistant.showmode;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AgentUtils;
import unnamed.AnalyticsReporter;
import unnamed.AppContext;
import unnamed.AppExecutors;
import unnamed.BitmapLoader;
import unnamed.CalendarDialog;
import unnamed.CalendarListItem;
import unnamed.FloatWindowManager;
import unnamed.RecommendMessage;
import unnamed.RomUtils;

import zui.app.MessageDialog;

public class ShowModeFragment extends Fragment {
    private static final String TAG = "ShowModeFragment";
    /**
     * Recommendation shown by this page; set only in onCreate from the arguments, and dereferenced
     * without null checks by onViewCreated and openRecommendation.
     */
    public RecommendMessage bean;
    /**
     * Decoded background, written on the network executor thread and read on the main thread in
     * applyBackground after the post that hands it over.
     */
    public Bitmap background;
    public TextView titleView;
    public TextView descriptionView;
    public View rootView;
    /**
     * URI opened by openRecommendation, taken from the bean's tts field; when empty,
     * openRecommendation still reports analytics and checks the network but launches nothing.
     */
    public String link;
    /**
     * JSON array text of calendar events, taken from the bean's text field; an empty value means
     * no calendar section is shown.
     */
    public String calendarJson;
    /**
     * Bound to the main looper so results of background loading can touch views; its queue is
     * cleared in onDestroyView.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShowModeFragment() {
        Log.d(TAG, "empty public constructor");
    }

    /**
     * The "calendar" flag records whether the bean's text is non-empty, the same test
     * onViewCreated applies to calendarJson; a null bean throws here when getText is called.
     */
    public static ShowModeFragment newInstance(RecommendMessage bean) {
        ShowModeFragment f = new ShowModeFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putBoolean("calendar", !StringUtil.isEmpty(bean.getText()));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Without arguments, bean stays null and onViewCreated would fail on it, so the fragment
        // has to be created through newInstance.
        if (getArguments() != null) {
            bean = (RecommendMessage) getArguments().getSerializable("bean");
            link = bean.getTts();
            calendarJson = bean.getText();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // A root view kept from an earlier view creation may still be attached to its old
        // container; it is detached before being replaced by a fresh inflation.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.show_mode_main_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops applyBackground posts that are still queued, so they do not run against the
        // destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.descr);
        // Title text comes from the bean's image-url field and the description from its sugg
        // field.
        titleView.setText(bean.getImageUrl());
        descriptionView.setText(bean.getSugg());
        loadBackground(view.findViewById(R.id.iv_recommend_pic));
        if (!StringUtil.isEmpty(calendarJson)) {
            LinearLayout layout = view.findViewById(R.id.ll_calendar);
            layout.setVisibility(View.VISIBLE);
            try {
                // Truncates the current time to local midnight: the yyyy-MM-dd text is split into
                // parts and rebuilt with the Date constructor, which takes years since 1900 and
                // zero-based months, hence the -1900 and -1.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String today = df.format(new Date());
                int tYear = Integer.valueOf(today.split("-")[0]);
                int tMonth = Integer.valueOf(today.split("-")[1]);
                int tDay = Integer.valueOf(today.split("-")[2]);
                Date todayDay = new Date(tYear - 1900, tMonth - 1, tDay);
                long currentTime = todayDay.getTime();
                JSONArray items = new JSONArray(calendarJson);
                // At most three events get rows; for example, 5 events give 3 rows here and a
                // "more" row that counts the other 2.
                int limitSize = items.length();
                if (items.length() > 3) {
                    limitSize = 3;
                }
                for (int i = 0; i < limitSize; i++) {
                    JSONObject jsonItem = (JSONObject) items.get(i);
                    String type = jsonItem.optString("Type");
                    String title = jsonItem.optString("Title");
                    String description = jsonItem.optString("Description");
                    String startDate = jsonItem.optString("StartDate");
                    String id = jsonItem.optString("calendarId");
                    boolean isLunar = jsonItem.optBoolean("IsLunar");
                    // Each row shows today's date (the text before the first space of the
                    // formatted midnight time) together with the event's own time of day (the text
                    // after the first space of its formatted StartDate).
                    String timer = CalendarListItem.formatDate(currentTime + "");
                    String date = CalendarListItem.formatDate(startDate);
                    CalendarDialog cl = new CalendarDialog();
                    cl.put("content", title);
                    cl.put("date", timer.split(" ")[0]);
                    cl.put("time", date.split(" ")[1]);
                    cl.put("timeData", currentTime);
                    cl.put("id", id);
                    cl.put("beginDate", startDate);
                    cl.put("view", true);
                    // Maps the JSON Type to the calendarType: "birthday" to 3, "1" to 1, "4" to 4,
                    // "5" to 2; any other Type leaves calendarType unset.
                    if ("birthday".equals(type)) {
                        cl.put("calendarType", 3);
                    } else if ("1".equals(type)) {
                        cl.put("calendarType", 1);
                    } else if ("4".equals(type)) {
                        cl.put("calendarType", 4);
                    } else if ("5".equals(type)) {
                        cl.put("calendarType", 2);
                    }
                    cl.put("showMode", true);
                    cl.setTts(AsrNluManager.INIT.getAstContext());
                    int layoutId = cl.getLayoutId();
                    View itemView = LayoutInflater.from(getContext()).inflate(layoutId,
                            layout,
                            false);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    // The layout's side margins are zeroed so the rows line up with the container
                    // edges.
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    itemView.setLayoutParams(layoutParams);
                    itemView.setClickable(true);
                    // The listener consumes every touch event; on release it clicks the row when
                    // the fragment's user-visible hint is set, and otherwise opens the
                    // recommendation instead.
                    itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (ShowModeFragment.this.getUserVisibleHint()) {
                                    itemView.performClick();
                                } else {
                                    openRecommendation(v.getContext());
                                }
                            }
                            return true;
                        }
                    });
                    // Binds the CalendarDialog's data to the inflated row before the row is added
                    // to the layout.
                    cl.flushView(itemView);
                    layout.addView(itemView);
                }
                if (items.length() > 3) {
                    // The third event, the last one with a row, supplies the calendar time that
                    // the "more" row opens.
                    JSONObject jsonItem = items.optJSONObject(2);
                    String startDate = jsonItem.optString("StartDate");
                    View moreView = LayoutInflater.from(getContext()).inflate(R.layout.recomment_calendar_more_layout, layout, false);
                    TextView text = moreView.findViewById(R.id.tv_more);
                    // The label carries the number of events without rows, items.length() - 3; for
                    // example, 7 events show 4.
                    text.setText("了解更多（" + (items.length() - 3) + "）");
                    moreView.setClickable(true);
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the calendar provider's content URI with the path "time"
                            // followed by StartDate, which must parse as a decimal long. The
                            // calendar is opened as a new task, and then the recognition float
                            // window is removed.
                            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                            String[] path = new String[]{"time"};
                            for (String s : path) {
                                builder.appendPath(s);
                            }
                            ContentUris.appendId(builder, Long.valueOf(startDate));
                            startActivity(AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK).setData(builder.build()));
                            FloatWindowManager.removeRecognitionWindow(getContext());
                        }
                    });
                    // Same touch rule as the event rows: click when user-visible, otherwise open
                    // the recommendation.
                    moreView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (getUserVisibleHint()) {
                                    moreView.performClick();
                                } else {
                                    openRecommendation(v.getContext());
                                }
                            }
                            return true;
                        }
                    });
                    layout.addView(moreView);
                }

            } catch (JSONException e) {
                // A JSON parse or lookup error stops building rows; rows added before the error
                // stay in the layout.
                Log.d(TAG, e.getMessage());
            }
        }
    }

    public void openRecommendation(Context context) {
        try {
            // Every call reports a click event labelled name-keyword first, even when nothing is
            // opened afterwards.
            String content = bean.getName() + "-" + bean.getKeyword();
            AnalyticsReporter.trackEventWithValue("smartDisplayRecommendClick",
                    content, "", 0);
            // Without internet permission the user gets a dialog whose positive button opens Wi-Fi
            // settings, and nothing is launched.
            if (!SystemStateUtil.isInternetPermitted()) {
                new MessageDialog.Builder(context)
                        .setMessageDialogType(0)
                        .setMessage(getResources().getString(R.string.network_disconnected))
                        .setPositiveButton(getResources().getString(R.string.network_settings),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                })
                        .setNegativeButton(getResources().getString(R.string.show_mode_offline_dialog_cancel),
                                (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                return;
            }
            // The rest runs only for a non-empty link: it picks the target app and its side
            // effects, then launches an ACTION_VIEW intent on link.
            if (!StringUtil.isEmpty(link)) {
                // PC mode counts only on pad devices; in PC mode, video launches skip the progress
                // view and the video action report.
                boolean isUnderZuiPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(context);
                String  pkg = bean.getSuggestion();
                Intent intent = new Intent();
                Bundle params = new Bundle();
                intent.setAction(Intent.ACTION_VIEW);
                // Without an explicit package, mediaType selects a fixed app: 4 is video, 6 is
                // children's audio (only installation is checked), 5 and 101 are music. Other
                // media types fall through with a plain ACTION_VIEW intent. A missing app shows a
                // download dialog and returns without launching.
                if (StringUtil.isEmpty(pkg)) {
                    if (bean.getMediaType() == 4) {
                        if (SystemStateUtil.isPackageInstalled(context, "com.tencent.qqlive")) {
                            intent.setPackage("com.tencent.qqlive");
                            if (!isUnderZuiPcMode) {
                                FloatWindowManager.addProgressView();
                                FloatWindowManager.removeFloatWindow(context);
                                params.putString("name", "com.tencent.qqlive");
                                ShowModeUtil.sendAction("ActionShowModeVideo", 3301, params, null);
                            }
                        } else {
                            ShowModeUtil.showDownloadDialog(context, "腾讯视频", "com.tencent.qqlive");
                            return;
                        }
                    } else if (bean.getMediaType() == 6) {
                        if (!SystemStateUtil.isPackageInstalled(context, "com.ximalayaos.pad.tingkid")) {
                            ShowModeUtil.showDownloadDialog(context, "喜马拉雅儿童HD", "com.ximalayaos.pad.tingkid");
                            return;
                        }
                    } else if (bean.getMediaType() == 5) {
                        if (SystemStateUtil.isPackageInstalled(context, "cn.kuwo.player")) {
                            // A link ending in &lva=playradio goes to an explicit activity with a
                            // radio action instead of a plain view.
                            if (link.endsWith("&lva=playradio")) {
                                intent.setAction("cn.kuwo.kwmusicauto.action.PLAY_RADIO");
                                intent.setComponent(new ComponentName("cn.kuwo.player", "cn.kuwo.player.activities.EntryActivity"));
                            }
                            FloatWindowManager.addProgressView();
                            FloatWindowManager.removeFloatWindow(context);
                            params.putString("name", "cn.kuwo.player");
                            // The chosen music app is stored as the show-mode music source before
                            // the audio action is sent.
                            DataPersistence.setStringData("show_mode_music_source", "cn.kuwo.player");
                            ShowModeUtil.sendAction("ActionShowModeAudio", 3206, params, null);
                        } else {
                            ShowModeUtil.showDownloadDialog(context, "酷我音乐", "cn.kuwo.player");
                            return;
                        }
                    } else if (bean.getMediaType() == 101) {
                        if (SystemStateUtil.isPackageInstalled(context, "com.netease.cloudmusic")) {
                            FloatWindowManager.addProgressView();
                            FloatWindowManager.removeFloatWindow(context);
                            params.putString("name", "com.netease.cloudmusic");
                            DataPersistence.setStringData("show_mode_music_source", "com.netease.cloudmusic");
                            ShowModeUtil.sendAction("ActionShowModeAudio", 3206, params, null);
                        } else {
                            ShowModeUtil.showDownloadDialog(context, "网易云音乐", "com.netease.cloudmusic");
                            return;
                        }
                    }
                } else if (SystemStateUtil.isPackageInstalled(context, pkg)) {
                    if (bean.getCategory() == 8) {
                        intent.setPackage(pkg);
                        if (!isUnderZuiPcMode) {
                            FloatWindowManager.addProgressView();
                            FloatWindowManager.removeFloatWindow(context);
                            params.putString("name", pkg);
                            ShowModeUtil.sendAction("ActionShowModeVideo", 3301, params, null);
                        }
                    } else if (bean.getCategory() == 9) {
                        FloatWindowManager.addProgressView();
                        FloatWindowManager.removeFloatWindow(context);
                        params.putString("name", pkg);
                        DataPersistence.setStringData("show_mode_music_source", pkg);
                        ShowModeUtil.sendAction("ActionShowModeAudio", 3206, params, null);
                    }
                } else {
                    ShowModeUtil.showDownloadDialog(context, bean.getName(), pkg);
                    return;
                }
                intent.setData(Uri.parse(link));
                // On pads, links starting with itingkid are routed to the children's audio app,
                // replacing any package set above.
                if (link.startsWith("itingkid") && RomUtils.isPadDevice()) {
                    intent.setPackage("com.ximalayaos.pad.tingkid");
                }
                // NEW_TASK lets the intent start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Category 9 launches wait 100 ms after the progress view and the action report;
                // everything else is posted with no delay. The post goes through a new main-looper
                // Handler, not mainHandler, so onDestroyView does not cancel it.
                long delay = bean.getCategory() == 9 ? 100L : 0L;
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                        startActivitySafely(context, intent), delay);
            }
        } catch (Exception e) {
            // Any exception in this path is only logged; side effects already done, such as the
            // analytics event, stay in place.
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Launch failures, such as no activity handling the intent, are logged instead of thrown.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("ShowModeFragment", e.getMessage());
        }
    }

    /**
     * Needs the bean, the ImageView and an attached fragment; decoding and any network fetch then
     * run on the network executor.
     */
    public final void loadBackground(ImageView imageView) {
        if (null == bean || null == imageView) {
            Log.w(TAG, "setBackgroundBitmap: invalid parameter, no bitmap set");
            return;
        }
        if (!isAdded()) {
            Log.w(TAG, "fragment not attached to a context");
            return;
        }
        AppExecutors.getInstance().getNetworkIO().execute(() -> loadBackgroundBitmap(imageView));
    }

    private void loadBackgroundBitmap(ImageView imageView) {
        // content holds either one of two keywords for bundled images or a URL that is passed to
        // BitmapLoader.
        String url = bean.getContent();
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "setBackgroundBitmap: empty url, no bitmap set");
            return;
        }
        if ("show_mode_main".equals(url) || "show_mode_ximalaya".equals(url)) {
            // show_mode_main maps to show_mode_main_bg, and show_mode_ximalaya maps to
            // sm_ximalaya.
            background = BitmapFactory.decodeResource(getResources(), "show_mode_main".equals(url) ? R.drawable.show_mode_main_bg : R.drawable.sm_ximalaya);
        } else {
            BitmapLoader bitmapLoader = new BitmapLoader(null);
            background = bitmapLoader.getBitmap(url);
        }
        // View changes must happen on the main thread, so the result is handed over through
        // mainHandler.
        mainHandler.post(() -> applyBackground(imageView));
    }

    private void applyBackground(ImageView imageView) {
        imageView.setImageBitmap(background);
    }

    /**
     * Slides the title and description in from the right by 15% of the screen width; on a 1600 px
     * wide screen they start 240 px to the right and move to 0 over 600 ms.
     */
    public void playEntryAnimation() {
        Context context = AppContext.getAppContext();
        int width = RomUtils.getScreenSize(context)[0];
        float xValue = (float)(width * 0.15);
        TranslateAnimation animation = new TranslateAnimation(xValue, 0.0f, 0.0f, 0.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(600L);
        // Before onViewCreated the views are null, and nothing animates.
        if (titleView != null && descriptionView != null) {
            titleView.clearAnimation();
            titleView.startAnimation(animation);
            // The description starts 160 ms after the title and reuses the same animation object,
            // which staggers the entrance; new Handler() binds to the calling thread's looper.
            new Handler().postDelayed(() -> animateDescription(animation), 160L);
        }
    }

    private void animateDescription(TranslateAnimation animation) {
        descriptionView.clearAnimation();
        descriptionView.startAnimation(animation);
    }
}
