/*
 * Home-screen widget provider that shows randomly picked command phrases on a grid of tiles and
 * turns a tap on a tile into an activity launch that carries the phrase shown. Phrases come from a
 * JSON asset of groups, which loadWidgetData splits into six pools kept in static lists;
 * createIntents prepares six Intents aimed at WidgetIntentActivity. Each onUpdate picks one phrase
 * per pool, writes the picks into a fresh RemoteViews, lets updateLayoutForSize show or hide tiles
 * by the widget's width-to-height ratio, attaches PendingIntents whose "results_recognition" extra
 * is the picked phrase, sets up the microphone and scanner tiles, and pushes the views. Resizing
 * reruns onUpdate, and onDisabled empties the pools so the next update reloads them.
 */
package com.lenovo.menu_assistant.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import com.lenovo.menu_assistant.util.SystemStateUtil;
import unnamed.DeviceUtils;

/**
 * All state is static because the system can create a new provider object for each broadcast; the
 * pools, views and intents last only as long as the app process, which is why onUpdate reloads
 * them when it finds them empty or null.
 */
public class AIToolkitWidget extends AppWidgetProvider {

    /**
     * With FLAG_UPDATE_CURRENT, each getActivity call for a matching intent and request code
     * replaces the extras of the existing PendingIntent, so a tap delivers the phrase picked by
     * the latest update.
     */
    public static int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * Set at the start of each onUpdate and read by updateLayoutForSize, which must therefore run
     * after them; the RemoteViews collects every text, visibility and click action of one update.
     */
    public static ComponentName widgetComponent;
    public static RemoteViews widgetViews;

    /**
     * The phrase picked from each pool in the latest onUpdate; the fifth and sixth picks are
     * swapped between tiles and intents, as onUpdate shows.
     */
    public static String selectedFirstText;
    public static String selectedSecondText;
    public static String selectedThirdText;
    public static String selectedFourthText;
    public static String selectedFifthText;
    public static String selectedSixthText;

    /**
     * Pools filled by loadWidgetData. The first, second and fourth are replaced with group lists,
     * but the third, fifth and sixth are appended to, so they must be empty before a reload or
     * phrases repeat; onDisabled clears all six, and onUpdate reloads only when firstTexts is
     * empty.
     */
    public static ArrayList<String> firstTexts = new ArrayList<>();
    public static ArrayList<String> thirdTexts = new ArrayList<>();
    public static ArrayList<String> secondTexts = new ArrayList<>();
    public static ArrayList<String> fourthTexts = new ArrayList<>();
    public static ArrayList<String> fifthTexts = new ArrayList<>();
    public static ArrayList<String> sixthTexts = new ArrayList<>();

    /**
     * One Intent per pool, all aimed at WidgetIntentActivity; onUpdate rewrites their extra and
     * action on every update before wrapping them.
     */
    public static Intent firstIntent;
    public static Intent secondIntent;
    public static Intent thirdIntent;
    public static Intent fourthIntent;
    public static Intent fifthIntent;
    public static Intent sixthIntent;

    /**
     * Wrappers around the six Intents, created with the distinct request codes 0 to 5.
     */
    public static PendingIntent firstClickIntent;
    public static PendingIntent secondClickIntent;
    public static PendingIntent thirdClickIntent;
    public static PendingIntent fourthClickIntent;
    public static PendingIntent fifthClickIntent;
    public static PendingIntent sixthClickIntent;

    /**
     * On tablets without telephony, any phrase exactly equal to an entry here is removed from
     * every group before the pools are built.
     */
    public static String[] restrictedPhrases = {"拨打10086", "打电话给114", "发短信给10086"};

    /**
     * Wraps each inner list as a nested JSONArray, keeping group order; loadWidgetData uses it to
     * join several groups into one pool.
     */
    private static JSONArray toJsonArray(ArrayList<ArrayList<String>> groups) {
        JSONArray result = new JSONArray();
        for (ArrayList<String> group : groups) {
            result.put(new JSONArray(group));
        }
        return result;
    }

    /**
     * Only builds the targets; extras and action are added per update in onUpdate, which calls
     * this again when firstIntent is null.
     */
    public final void createIntents(Context context) {
        firstIntent = new Intent(context, WidgetIntentActivity.class);
        secondIntent = new Intent(context, WidgetIntentActivity.class);
        thirdIntent = new Intent(context, WidgetIntentActivity.class);
        fourthIntent = new Intent(context, WidgetIntentActivity.class);
        fifthIntent = new Intent(context, WidgetIntentActivity.class);
        sixthIntent = new Intent(context, WidgetIntentActivity.class);
    }

    /**
     * Reads the whole asset, parses it as an array of string arrays and derives the six pools. The
     * asset must hold at least five groups (indices 0 to 4), and each element must be an array,
     * since optJSONArray gives null otherwise. A read or JSON failure is only printed and leaves
     * the pools as they were; a shorter array throws IndexOutOfBoundsException, which this catch
     * does not cover.
     */
    public final void loadWidgetData(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("widget_data.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined with no separator; JSON needs no whitespace between tokens, so
            // dropping the line breaks keeps the text parseable.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStream.close();
            // Computed once so the filter below applies the same rule to every group.
            boolean isRestricted = DeviceUtils.isTablet() && !DeviceUtils.hasTelephony();
            // parse json
            ArrayList<ArrayList<String>> groups = new ArrayList<>();
            JSONArray array = new JSONArray(stringBuilder.toString());
            for (int i = 0; i < array.length(); i++) {
                ArrayList<String> strings = new ArrayList<>();
                JSONArray groupArray = array.optJSONArray(i);
                for (int j = 0; j < groupArray.length(); j++) {
                    strings.add(groupArray.getString(j));
                }
                if (isRestricted) {
                    strings.removeIf(s -> Arrays.asList(restrictedPhrases).contains(s));
                }
                groups.add(strings);
            }
            // The first, second and fourth pools are the group lists for indices 0, 1 and 4
            // themselves, so the joined pools below repeat their phrases.
            firstTexts = groups.get(0);
            secondTexts = groups.get(1);
            fourthTexts = groups.get(4);
            // thirdTexts is groups 2 and 3 joined in order; for example, groups of 3 and 4 phrases
            // give a pool of 7, with group 2's phrases first.
            ArrayList<ArrayList<String>> thirdArray = new ArrayList<>();
            thirdArray.add(groups.get(2));
            thirdArray.add(groups.get(3));
            JSONArray thirdJsonArray = toJsonArray(thirdArray);
            for (int i = 0; i < thirdJsonArray.length(); i++) {
                JSONArray groupArray = thirdJsonArray.optJSONArray(i);
                for (int j = 0; j < groupArray.length(); j++) {
                    thirdTexts.add(groupArray.getString(j));
                }
            }
            // sixthTexts is groups 3 and 4 joined, so group 3 feeds both the third and sixth pools
            // and group 4 feeds both the fourth and sixth.
            ArrayList<ArrayList<String>> sixthArray = new ArrayList<>();
            sixthArray.add(groups.get(3));
            sixthArray.add(groups.get(4));
            JSONArray sixthJsonArray = toJsonArray(sixthArray);
            for (int i = 0; i < sixthJsonArray.length(); i++) {
                JSONArray groupArray = sixthJsonArray.optJSONArray(i);
                for (int j = 0; j < groupArray.length(); j++) {
                    sixthTexts.add(groupArray.getString(j));
                }
            }
            // fifthTexts is groups 0, 1 and 2 joined, overlapping the first three pools.
            ArrayList<ArrayList<String>> fifthArray = new ArrayList<>();
            fifthArray.add(groups.get(0));
            fifthArray.add(groups.get(1));
            fifthArray.add(groups.get(2));
            JSONArray fifthJsonArray = toJsonArray(fifthArray);
            for (int i = 0; i < fifthJsonArray.length(); i++) {
                JSONArray groupArray = fifthJsonArray.optJSONArray(i);
                for (int j = 0; j < groupArray.length(); j++) {
                    fifthTexts.add(groupArray.getString(j));
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the visible tiles from the maximum width divided by the maximum height in the widget
     * options and pushes the views after each set of changes. A zero height gives Infinity, or NaN
     * when the width is also zero, rather than throwing. It relies on widgetViews, widgetComponent
     * and the picked texts already being set by onUpdate.
     */
    public final void updateLayoutForSize(AppWidgetManager appWidgetManager, Bundle newOptions) {
        int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        double ratio = (double) width / height;

        if (DeviceUtils.isTablet()) {
            // the exact width/height ratio selects which variant of the layout is shown
            if (ratio == 0.9939393939393939) {
                widgetViews.setViewVisibility(R.id.left_cross, View.GONE);
                widgetViews.setViewVisibility(R.id.left_large, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.middle_cross, View.GONE);
                widgetViews.setViewVisibility(R.id.left_cross_background, View.GONE);
                widgetViews.setViewVisibility(R.id.left_large_background, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.middle_cross_background, View.GONE);
                widgetViews.setViewVisibility(R.id.left_large_background_text, View.VISIBLE);
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            } else {
                widgetViews.setViewVisibility(R.id.left_cross, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_large, View.GONE);
                widgetViews.setViewVisibility(R.id.middle_cross, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_cross_background, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_large_background, View.GONE);
                widgetViews.setViewVisibility(R.id.middle_cross_background, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_large_background_text, View.GONE);
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            }
            // With small items, ratios of 1 or more use left_small, and so does the one constant
            // below 1 listed here; every other ratio under 1 uses left_small_first. Without small
            // items, right_large is shown instead.
            if (DeviceUtils.showSmallItems()) {
                if (ratio >= 1 || ratio == 0.9945945945945946) {
                    widgetViews.setViewVisibility(R.id.left_small, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.left_small_first, View.GONE);
                    widgetViews.setViewVisibility(R.id.right_large, View.GONE);
                    appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
                } else if (ratio < 1) {
                    widgetViews.setViewVisibility(R.id.left_small_first, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.left_small, View.GONE);
                    widgetViews.setViewVisibility(R.id.right_large, View.GONE);
                    appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
                }
            } else {
                widgetViews.setViewVisibility(R.id.left_small, View.GONE);
                widgetViews.setViewVisibility(R.id.left_small_first, View.GONE);
                widgetViews.setViewVisibility(R.id.right_large, View.VISIBLE);
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            }
        } else {
            // Phones reassign these four tiles' texts, overriding what onUpdate wrote to
            // left_cross and middle_cross; the phone click bindings in onUpdate match this
            // reassignment.
            widgetViews.setTextViewText(R.id.spring, selectedFifthText);
            widgetViews.setTextViewText(R.id.left_cross, selectedThirdText);
            widgetViews.setTextViewText(R.id.left_large, selectedSixthText);
            widgetViews.setTextViewText(R.id.middle_cross, selectedSecondText);
            // Below a ratio of 3 the compact variant with the large left tile is shown: 300 by 110
            // gives about 2.73 and is compact, while 330 by 110 gives exactly 3.0 and shows the
            // cross tiles.
            if (ratio < 3) {
                widgetViews.setViewVisibility(R.id.left_large, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.guide_icon_1, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.middle_cross, View.GONE);
                widgetViews.setViewVisibility(R.id.right_medium, View.GONE);
                widgetViews.setViewVisibility(R.id.left_cross, View.GONE);
                widgetViews.setViewVisibility(R.id.left_cross_background, View.GONE);
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            } else {
                widgetViews.setViewVisibility(R.id.left_large, View.GONE);
                widgetViews.setViewVisibility(R.id.guide_icon_1, View.GONE);
                widgetViews.setViewVisibility(R.id.middle_cross, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.right_medium, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_cross, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.left_cross_background, View.VISIBLE);
                appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
            }
        }
    }

    /**
     * A resize runs a full update for that widget, so new phrases are picked as well as the layout
     * changing.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    /**
     * Runs when the last instance is removed; emptying the pools makes the next onUpdate reload
     * them and stops the appended pools from collecting duplicates on the next load.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i("AIToolkitWidget", "onDisabled: ");
        firstTexts.clear();
        thirdTexts.clear();
        secondTexts.clear();
        fourthTexts.clear();
        fifthTexts.clear();
        sixthTexts.clear();
    }

    /**
     * Runs when the first instance is added; onUpdate repeats both steps when it finds the static
     * state empty, as in a fresh process.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("AIToolkitWidget", "onEnabled: ");
        loadWidgetData(context);
        createIntents(context);
    }

    /**
     * Only the first ID's options decide the layout, and updateAppWidget is given the provider's
     * ComponentName, so every instance gets the same views. Each pool must be non-empty, since
     * Random.nextInt(0) throws IllegalArgumentException.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("AIToolkitWidget", "onUpdate: " + appWidgetIds);
        Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
        if (firstTexts.size() == 0) {
            loadWidgetData(context);
        }
        if (firstIntent == null) {
            createIntents(context);
        }
        widgetComponent = new ComponentName(context, AIToolkitWidget.class);
        // A fresh RemoteViews on each update, so actions from earlier updates do not pile up.
        widgetViews = new RemoteViews(context.getPackageName(), R.layout.table_layout);

        // 随机抽取一个
        Random random = new Random();
        // One independent pick per pool; because the pools overlap, the same phrase can land on
        // two tiles.
        selectedFirstText = firstTexts.get(random.nextInt(firstTexts.size()));
        selectedSecondText = secondTexts.get(random.nextInt(secondTexts.size()));
        selectedThirdText = thirdTexts.get(random.nextInt(thirdTexts.size()));
        selectedFourthText = fourthTexts.get(random.nextInt(fourthTexts.size()));
        selectedFifthText = fifthTexts.get(random.nextInt(fifthTexts.size()));
        selectedSixthText = sixthTexts.get(random.nextInt(sixthTexts.size()));
        // Each phrase is written to several views because the layout holds alternative tiles for
        // different sizes and device types; updateLayoutForSize decides which of them are visible.
        widgetViews.setTextViewText(R.id.path, selectedFirstText);
        widgetViews.setTextViewText(R.id.packed, selectedSecondText);
        widgetViews.setTextViewText(R.id.right_large_background_text, selectedFourthText);
        widgetViews.setTextViewText(R.id.pb_card_loading, selectedFourthText);
        widgetViews.setTextViewText(R.id.left_small_first_bg, selectedFirstText);
        widgetViews.setTextViewText(R.id.left_small_bg, selectedSecondText);
        widgetViews.setTextViewText(R.id.right_large_bg, selectedFourthText);
        widgetViews.setTextViewText(R.id.password_toggle, selectedFifthText);
        widgetViews.setTextViewText(R.id.parent_matrix, selectedSixthText);
        widgetViews.setTextViewText(R.id.middle_cross_background_text, selectedSecondText);
        widgetViews.setTextViewText(R.id.parentRelative, selectedThirdText);
        widgetViews.setTextViewText(R.id.right_medium, selectedFirstText);
        widgetViews.setTextViewText(R.id.left_cross, selectedSecondText);
        widgetViews.setTextViewText(R.id.middle_cross, selectedThirdText);
        widgetViews.setTextViewText(R.id.square, selectedFourthText);
        widgetViews.setTextViewText(R.id.spread, selectedThirdText);

        // Runs after the texts are set and before the click handlers; its updateAppWidget calls
        // push intermediate views, and the final push below carries everything.
        updateLayoutForSize(appWidgetManager, newOptions);

        //put data
        firstIntent.putExtra("results_recognition", selectedFirstText).setAction("WIDGET_CLICK_COMMAND");
        secondIntent.putExtra("results_recognition", selectedSecondText).setAction("WIDGET_CLICK_COMMAND");
        thirdIntent.putExtra("results_recognition", selectedThirdText).setAction("WIDGET_CLICK_COMMAND");
        fourthIntent.putExtra("results_recognition", selectedFourthText).setAction("WIDGET_CLICK_COMMAND");
        fifthIntent.putExtra("results_recognition", selectedSixthText).setAction("WIDGET_CLICK_COMMAND");
        sixthIntent.putExtra("results_recognition", selectedFifthText).setAction("WIDGET_CLICK_COMMAND");
        // The microphone action goes to MainActivity instead; its request code 0 matches
        // firstClickIntent, but the Intents differ in component and action, so they stay separate
        // PendingIntents.
        Intent micIntent = new Intent(context, MainActivity.class);
        micIntent.setAction("WIDGET_MIC_CLICK_ACTION");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, micIntent, pendingIntentFlags);

        widgetViews.setOnClickPendingIntent(R.id.mic_background, pendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.left_cross_background, pendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.left_large_background, pendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.east, pendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.left_large_background_text_left, pendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.right_medium_background_text, pendingIntent);

        //click
        firstClickIntent = PendingIntent.getActivity(context, 0, firstIntent, pendingIntentFlags);
        secondClickIntent = PendingIntent.getActivity(context, 1, secondIntent, pendingIntentFlags);
        thirdClickIntent = PendingIntent.getActivity(context, 2, thirdIntent, pendingIntentFlags);
        fourthClickIntent = PendingIntent.getActivity(context, 3, fourthIntent, pendingIntentFlags);
        fifthClickIntent = PendingIntent.getActivity(context, 4, fifthIntent, pendingIntentFlags);
        sixthClickIntent = PendingIntent.getActivity(context, 5, sixthIntent, pendingIntentFlags);

        // Tablets and phones bind different sets of tiles; on phones left_cross and middle_cross
        // swap intents to match the texts updateLayoutForSize gave them.
        if (DeviceUtils.isTablet()) {
            widgetViews.setOnClickPendingIntent(R.id.right_medium, firstClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.left_cross, secondClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.middle_cross, thirdClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.spread, thirdClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.square, fourthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.path, firstClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.packed, secondClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.middle_cross_background_text, secondClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.right_large_background_text, fourthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.pb_card_loading, fourthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.left_small_first_bg, firstClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.left_small_bg, secondClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.right_large_bg, fourthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.password_toggle, sixthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.parentRelative, thirdClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.parent_matrix, fifthClickIntent);
        } else {
            widgetViews.setOnClickPendingIntent(R.id.right_medium, firstClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.middle_cross, secondClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.left_cross, thirdClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.left_large, fifthClickIntent);
            widgetViews.setOnClickPendingIntent(R.id.spring, sixthClickIntent);
        }

        Intent captionIntent = new Intent();
        ComponentName captionCompName = new ComponentName("com.lenovo.levoice.caption",
                "com.lenovo.levoice.caption.activity.ShowWelcomeDialog");
        captionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        captionIntent.setComponent(captionCompName);
        PendingIntent.getActivity(context, 0, captionIntent, pendingIntentFlags);

        SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice.caption");

        //scanner
        Intent scannerIntent = new Intent();
        ComponentName scannerCompName = new ComponentName("com.syteza.camera",
                "com.syteza.camera.SmartScannerActivity");
        scannerIntent.setAction("com.syteza.camera.smartscanner.capture");
        scannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        scannerIntent.setComponent(scannerCompName);
        // The scanner tile is enabled only when this activity resolves and DeviceUtils does not
        // mark the scanner unsupported; otherwise it gets a gray icon and blank labels, and no
        // click handler is set.
        PendingIntent scannerPendingIntent = PendingIntent.getActivity(context, 0, scannerIntent, pendingIntentFlags);
        // 检查Activity是否存在
        if (context.getPackageManager().resolveActivity(scannerIntent, 0) != null &&
                !DeviceUtils.isScannerUnsupported()) {
            widgetViews.setImageViewResource(R.id.scanner_icon, R.drawable.fhsh);
            widgetViews.setOnClickPendingIntent(R.id.scanner_background, scannerPendingIntent);
            widgetViews.setImageViewResource(R.id.dialview_root_view, R.drawable.fhsh);
            widgetViews.setImageViewResource(R.id.right_large_cross, R.drawable.fhsh);
            widgetViews.setOnClickPendingIntent(R.id.scanner_bg_left_top, scannerPendingIntent);
            widgetViews.setOnClickPendingIntent(R.id.scanner_bg_left_bottom, scannerPendingIntent);
            appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
        } else {
            widgetViews.setImageViewResource(R.id.scanner_icon, R.drawable.scanner_gray);
            widgetViews.setTextViewText(R.id.scanner_background_text, "");
            widgetViews.setImageViewResource(R.id.dialview_root_view, R.drawable.scanner_gray);
            widgetViews.setImageViewResource(R.id.right_large_cross, R.drawable.scanner_gray);
            widgetViews.setTextViewText(R.id.text_scanner_bg_left_top, "");
            widgetViews.setTextViewText(R.id.text_scanner_bg_left_bottom, "");
            appWidgetManager.updateAppWidget(widgetComponent, widgetViews);
        }

    }
}
