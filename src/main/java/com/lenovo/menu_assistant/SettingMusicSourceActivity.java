/*
 * Builds a settings screen for picking the music source: an automatic "random" row always comes
 * first. It is followed by one selectable row for each of two known app packages that is
 * installed, while each missing package gets a download row in a separate list. onCreate looks up
 * the container views once, and onResume clears and rebuilds both lists on each resume, so the
 * rows follow the current install state. Clicks store the chosen package under a selection key and
 * the resolved source package under a second key, and start a background thread that uploads the
 * music source. The activity's radio buttons are kept in one shared list, so each click can
 * uncheck all the others by hand.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgentUtils;
import unnamed.AppUtil;
import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.StringMatcher;
import androidx.appcompat.view.ActionMode;

import zui.platform.R;

public class SettingMusicSourceActivity extends BaseActivity {

    /**
     * Radio buttons of the selectable rows, in the order buildSourceOptions inflates them; the
     * rows come from separate inflations and are not in one RadioGroup, so click handlers walk
     * this list to uncheck every entry before checking their own.
     */
    private List<RadioButton> radioButtons;
    /**
     * Holds the automatic row and the installed-app rows, plus a divider view after each row on a
     * pad outside PC mode; the end-of-build logic counts its children.
     */
    private LinearLayout sourceListLayout;
    /**
     * Receives the download rows for packages that are not installed; it is never added to
     * radioButtons.
     */
    private LinearLayout downloadListLayout;
    /**
     * Header above the download list, hidden when no download row is needed or when neither app is
     * installed.
     */
    private LinearLayout downloadTitleLayout;
    /**
     * Shown only when neither package is installed; onResume hides it again before each rebuild.
     */
    private TextView noSourceHint;
    /**
     * Set at the start of each buildSourceOptions call and read back inside click handlers through
     * getNeteasePkg and getKuwoPkg.
     */
    private String neteasePkg;
    private String kuwoPkg;

    private String qqMusicPkg;

    private static final String TAG = "SettingMusicSourceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // The horizontal theme is applied only in landscape on a non-pad display, and it must
        // happen before setContentView because views inflated afterwards read their attributes
        // from the current theme.
        if (!SystemStateUtil.isPortraitOrientation(this) && !SystemStateUtil.isPadDisplay(this)) {
            setTheme(R.style.Theme_Zui_Horizontal);
        }
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        setContentView(com.lenovo.menu_assistant.R.layout.activity_setting_music_source);
        setActionBarTitle(com.lenovo.menu_assistant.R.string.setting_music_source_action_bar_title);

        // 判断是否需要专门针对全面屏做适配修改
        if(RomUtils.isImmersiveRom() && !SystemStateUtil.isPadDisplay(this)) {
            // The padding values passed to setPadding are raw pixels, not dp, and only rotations
            // 90 and 270 change them; at 0 or 180 the layout keeps its XML padding.
            LinearLayout rl = (LinearLayout) findViewById(com.lenovo.menu_assistant.R.id.layout);
            if(rl !=null) {
                // Example at rotation 90 with notch state 0 and no navigation bar: padding becomes
                // (84, 0, 84, 0); with notch state 1 and a navigation bar it becomes all zero.
                if(SystemStateUtil.getScreenRotation(this) == 90) {
                    // Notch state 1 leaves the left edge unpadded in both sub-cases, and the right
                    // edge gets 84 only when there is no navigation bar.
                    if(RomUtils.getNotchState() == 1) {
                        if(RomUtils.hasNavigationBar()) {
                            rl.setPadding(0,0,0,0);
                        } else {
                            rl.setPadding(0,0,84,0);
                        }
                    } else {
                        if(RomUtils.hasNavigationBar()) {
                            rl.setPadding(84,0,0,0);
                        } else {
                            rl.setPadding(84,0,84,0);
                        }
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270) {
                    // At rotation 270 the right edge always gets 84, and the left gets 84 as well
                    // only when there is no navigation bar.
                    if(RomUtils.hasNavigationBar()) {
                        rl.setPadding(0,0,84,0);
                    } else {
                        rl.setPadding(84,0,84,0);
                    }
                }
            }
        }

        // These four views must exist in activity_setting_music_source; onResume dereferences
        // them, and a null there would be caught and logged by onResume rather than crash.
        sourceListLayout = (LinearLayout) findViewById(com.lenovo.menu_assistant.R.id.music_source_list);
        downloadTitleLayout = (LinearLayout) findViewById(com.lenovo.menu_assistant.R.id.music_source_divide);
        downloadListLayout = (LinearLayout) findViewById(com.lenovo.menu_assistant.R.id.music_source_download_list);
        noSourceHint = (TextView) findViewById(com.lenovo.menu_assistant.R.id.music_source_note);
        // Created once per activity instance and filled later by buildSourceOptions.
        radioButtons = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Everything, including super.onResume, sits inside one try so any failure while
        // rebuilding is only logged, and the screen may be left partly built.
        try {
            super.onResume();
            // Both lists are emptied and all visibility reset to the defaults first, because
            // buildSourceOptions only adds views and only hides or shows sections; without this,
            // rows from the previous resume would be duplicated.
            downloadListLayout.removeAllViews();
            sourceListLayout.removeAllViews();
            downloadTitleLayout.setVisibility(View.VISIBLE);
            downloadListLayout.setVisibility(View.VISIBLE);
            noSourceHint.setVisibility(View.GONE);
            buildSourceOptions();
        } catch (Exception e) {
            Log.d(TAG, "onResume error: " + e.getMessage());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the rows in a fixed order: automatic row, then the first package, then the second,
     * with each package going either to sourceListLayout as a selectable row or to
     * downloadListLayout as a download row. At the end it adjusts the section visibility and
     * trailing divider from the child count.
     */
    private void buildSourceOptions() {
        boolean installedNE;
        neteasePkg = "com.netease.cloudmusic";
        // Install state is read once here and drives both the automatic row's three cases and each
        // package's row type.
        installedNE = AppUtil.isAppExist(this, neteasePkg);
        boolean installedKW;
        kuwoPkg = "cn.kuwo.player";
        installedKW = AppUtil.isAppExist(this, kuwoPkg);
        qqMusicPkg = "com.tencent.qqmusic";
        Log.d(TAG, "installedNetEase->" + installedNE + " installedKW->" + installedKW);
        // Big layouts are used only on a pad in PC mode; the same flag picks the item and
        // container layouts for every row below.
        boolean useBigSize = (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this));
        // An unset preference reads as "random", so on first use the automatic row is the checked
        // one whenever it is enabled.
        String selectPkg = PrefsUtil.getString(this, "com.lenovo.setting.music_source_select", "random");
        Log.d(TAG, "selectPkg: " + selectPkg);
        // A stored selection equal to this third package has no row of its own, so it is shown by
        // checking the automatic row instead.
        if(StringMatcher.isEqual(selectPkg, "com.tencent.qqmusic")) {
            selectPkg = "random";
        }
        LinearLayout lin;
        if(useBigSize) {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(com.lenovo.menu_assistant.R.layout.music_source_item_big, null);
        } else {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(com.lenovo.menu_assistant.R.layout.music_source_item, null);
        }
        // Selectable rows get the list selector background for pressed feedback; download rows do
        // not get this background.
        lin.setBackground(getResources().getDrawable(R.drawable.list_selector_zui, this.getTheme()));
        TextView sourceText = (TextView)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_title);
        RadioButton radioButton = (RadioButton)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
        ImageView sourceImage = (ImageView) lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_pkg_icon);
        sourceImage.setImageResource(com.lenovo.menu_assistant.R.drawable.music_source_random);
        // The automatic row's button goes into radioButtons first, ahead of the package rows.
        radioButtons.add(radioButton);

        sourceText.setText(getString(com.lenovo.menu_assistant.R.string.setting_music_auto));
        sourceText.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
        // Three cases follow. With neither package installed, the automatic row is greyed out,
        // gets no click listener and stays unchecked even if "random" is stored. With both
        // installed, the whole download section is hidden. With exactly one installed, the row is
        // enabled and the download section stays visible for the missing package.
        if(!installedKW && !installedNE) {
            Log.d(TAG, "no source download: ");
            downloadTitleLayout.setVisibility(View.GONE);
            sourceText.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text_selected, this.getTheme()));
            noSourceHint.setVisibility(View.VISIBLE);
            // No listener is attached in this branch, so tapping the greyed row does nothing.
            lin.setClickable(false);
            sourceImage.setImageResource(com.lenovo.menu_assistant.R.drawable.music_source_random_gray);
            radioButton.setAlpha(0.4f);
        } else if(installedKW && installedNE) {
            radioButton.setAlpha(1f);
            downloadTitleLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.GONE);
            // Only the exact string "random" checks this row; any other stored package leaves it
            // unchecked here.
            if(selectPkg.equals("random")) {
                radioButton.setChecked(true);
            }
            Activity activity = this;
            lin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Selecting automatic writes "random" as the selection and then stores
                    // whatever Settings.getSourcePkg returns as the source. Unlike the package
                    // rows, it starts the upload thread on every click without comparing against
                    // the old value.
                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source_select", "random");
                    for(RadioButton rb:radioButtons) {
                        rb.setChecked(false);
                    }
                    // v is the clicked row, so this lookup finds that row's own radio button
                    // rather than one in another row.
                    RadioButton rb = (RadioButton)v.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
                    rb.setChecked(true);

                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source", Settings.getSourcePkg());
                    // 音乐源变化, 后台任务上传音乐源版本
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemStateUtil.uploadMusicSourceInBackground();
                        }
                    }, "SettingMusicSource random");
                    mThread.start();
                }
            });
        } else {
            // Exactly one package is installed here; the handler below does the same work as the
            // both-installed branch, while the download section stays visible.
            radioButton.setAlpha(1f);
            if(selectPkg.equals("random")) {
                radioButton.setChecked(true);
            }
            Activity activity = this;
            lin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source_select", "random");
                    for(RadioButton rb:radioButtons) {
                        rb.setChecked(false);
                    }
                    RadioButton rb = (RadioButton)v.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
                    rb.setChecked(true);

                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source", Settings.getSourcePkg());
                    // 音乐源变化, 后台任务上传音乐源版本
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemStateUtil.uploadMusicSourceInBackground();
                        }
                    }, "SettingMusicSource random");
                    mThread.start();
                }
            });
        }
        // The automatic row is always the first child of sourceListLayout, whichever branch ran.
        sourceListLayout.addView(lin);
        //显示横线
        if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin_top)
            );
            params.setMargins(
                    getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                    0,
                    getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                    0
            );
            textView.setLayoutParams(params);
            textView.setBackgroundColor(getColor(com.lenovo.menu_assistant.R.color.music_source_selected_bg));
            sourceListLayout.addView(textView);
        }

        int neteaseTemplate, neteaseContainer, netDownloadViewId;
        // Both packages share the same download button id inside the container layout; only the
        // icon, title and search term differ per package.
        netDownloadViewId = com.lenovo.menu_assistant.R.id.item_pkg_download;
        if(useBigSize) {
            neteaseTemplate = com.lenovo.menu_assistant.R.layout.music_source_item_big;
            neteaseContainer = com.lenovo.menu_assistant.R.layout.music_source_container_big;
        } else {
            neteaseTemplate = com.lenovo.menu_assistant.R.layout.music_source_item;
            neteaseContainer = com.lenovo.menu_assistant.R.layout.music_source_container;
        }
        // A missing package gets a download container added to downloadListLayout; it has no radio
        // button, so it cannot become the selection.
        if(!installedNE) {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(neteaseContainer, null);
            TextView download = (TextView)lin.findViewById(netDownloadViewId);
            download.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            download.setBackground(getResources().getDrawable(com.lenovo.menu_assistant.R.drawable.download_btn_selector, this.getTheme()));
            Activity activity = this;
            download.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick download net ease: ");
                    // The search term is a fixed escaped literal passed unchanged to
                    // searchMusicApp, with this activity as both arguments.
                    startMusicAppSearch(SettingMusicSourceActivity.this, activity, "\u7f51\u6613\u4e91\u97f3\u4e50");
                }
            });
            // 下载adapter
            ImageView neIcon = (ImageView)lin.findViewById(com.lenovo.menu_assistant.R.id.item_pkg_download_icon);
            neIcon.setImageResource(com.lenovo.menu_assistant.R.drawable.netease_music_icon);
            TextView neName = (TextView)lin.findViewById(com.lenovo.menu_assistant.R.id.item_pkg_title);
            // The download row takes its title from a string resource, because the app is not
            // installed and its own label cannot be read.
            neName.setText(getString(com.lenovo.menu_assistant.R.string.setting_music_netease));
            neName.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            // add view
            Log.d(TAG, "add download net ease view: ");
            // Download rows and their dividers go to downloadListLayout, so they never affect the
            // sourceListLayout count checked at the end.
            downloadListLayout.addView(lin);
            // 添加分割线
            if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
                TextView t = new TextView(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin_top)
                );
                p.setMargins(
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0
                );
                t.setLayoutParams(p);
                t.setBackgroundColor(getColor(com.lenovo.menu_assistant.R.color.music_source_selected_bg));
                downloadListLayout.addView(t);
            }
        } else {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(neteaseTemplate, null);
            lin.setBackground(getResources().getDrawable(R.drawable.list_selector_zui, this.getTheme()));
            // 音源adapter
            TextView neTextView = (TextView)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_title);
            RadioButton neRadioButton = (RadioButton)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
            // The row starts checked only when the stored selection equals this package exactly.
            if(selectPkg.equals(neteasePkg)) {
                neRadioButton.setChecked(true);
            }
            ImageView neIcon = (ImageView)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_pkg_icon);
            neIcon.setImageResource(com.lenovo.menu_assistant.R.drawable.netease_music_icon);
            radioButtons.add(neRadioButton);
            // For an installed app the title is the app's own label, looked up by the literal
            // package name.
            neTextView.setText(SystemStateUtil.getAppLabel(this, "com.netease.cloudmusic"));
            neTextView.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            Activity activity = this;
            lin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick select net ease: ");
                    // The selection key is written first, then the old source is read and
                    // compared, and the source key is overwritten only afterwards.
                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source_select", getNeteasePkg());
                    // This read must come before the write below; if it came after, the comparison
                    // would always match and the upload would never start.
                    String oldSource = PrefsUtil.getString(activity, "com.lenovo.setting.music_source", "");

                    // Example: if the old source is "random" or another package, the values differ
                    // and an upload thread starts, while tapping the already stored package starts
                    // none.
                    if(!getNeteasePkg().equals(oldSource)) {
                        // 音乐源变化, 后台任务上传音乐源版本
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemStateUtil.uploadMusicSourceInBackground();
                            }
                        }, "SettingMusicSource net ease");
                        mThread.start();
                    }

                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source", getNeteasePkg());

                    // Every known button is cleared before this row's own button is checked, which
                    // keeps exactly one checked among the rows in radioButtons.
                    for(RadioButton rb:radioButtons) {
                        rb.setChecked(false);
                    }
                    RadioButton rb = (RadioButton)v.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
                    rb.setChecked(true);
                }
            });
            // add view
            Log.d(TAG, "add select net ease view: ");
            // The installed row is placed after the automatic row and before the second package's
            // row.
            sourceListLayout.addView(lin);
            //显示横线
            if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin_top)
                );
                params.setMargins(
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0
                );
                textView.setLayoutParams(params);
                textView.setBackgroundColor(getColor(com.lenovo.menu_assistant.R.color.music_source_selected_bg));
                sourceListLayout.addView(textView);
            }
        }
        // kuwo
        int kuwoTemplate, kuwoContainer, kuwoDownloadViewId;
        // The second package's rows are built exactly like the first: the same layouts, the same
        // download button id and the same divider rule.
        kuwoDownloadViewId = com.lenovo.menu_assistant.R.id.item_pkg_download;
        if(useBigSize) {
            kuwoTemplate = com.lenovo.menu_assistant.R.layout.music_source_item_big;
            kuwoContainer = com.lenovo.menu_assistant.R.layout.music_source_container_big;
        } else {
            kuwoTemplate = com.lenovo.menu_assistant.R.layout.music_source_item;
            kuwoContainer = com.lenovo.menu_assistant.R.layout.music_source_container;
        }
        // A missing second package adds a download row below any download row for the first
        // package.
        if(!installedKW) {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(kuwoContainer, null);
            TextView download = (TextView)lin.findViewById(kuwoDownloadViewId);
            download.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            download.setBackground(getResources().getDrawable(com.lenovo.menu_assistant.R.drawable.download_btn_selector, this.getTheme()));
            Activity activity = this;
            download.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick download net ease: ");
                    // This is the same search path as the first package, with a different fixed
                    // escaped search term.
                    startMusicAppSearch(SettingMusicSourceActivity.this, activity, "\u9177\u6211\u97f3\u4e50");
                }
            });
            // 下载adapter
            ImageView neIcon = (ImageView)lin.findViewById(com.lenovo.menu_assistant.R.id.item_pkg_download_icon);
            neIcon.setImageResource(com.lenovo.menu_assistant.R.drawable.kw_music_icon);
            TextView neName = (TextView)lin.findViewById(com.lenovo.menu_assistant.R.id.item_pkg_title);
            neName.setText(getString(com.lenovo.menu_assistant.R.string.setting_music_kuwo));
            neName.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            // add view
            Log.d(TAG, "add download kw view: ");
            downloadListLayout.addView(lin);
            // 添加分割线
            if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
                TextView t = new TextView(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin_top)
                );
                p.setMargins(
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0
                );
                t.setLayoutParams(p);
                t.setBackgroundColor(getColor(com.lenovo.menu_assistant.R.color.music_source_selected_bg));
                downloadListLayout.addView(t);
            }
        } else {
            lin = (LinearLayout) LayoutInflater.from(this).inflate(kuwoTemplate, null);
            lin.setBackground(getResources().getDrawable(R.drawable.list_selector_zui, this.getTheme()));
            // 音源adapter
            TextView kwTextView = (TextView)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_title);
            RadioButton kwRadioButton = (RadioButton)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
            // The check compares against kuwoPkg, which was assigned at the start of this call.
            if(selectPkg.equals(kuwoPkg)) {
                kwRadioButton.setChecked(true);
            }
            ImageView kwIcon = (ImageView)lin.findViewById(com.lenovo.menu_assistant.R.id.music_source_pkg_icon);
            kwIcon.setImageResource(com.lenovo.menu_assistant.R.drawable.kw_music_icon);
            // The label is read from the installed app by the literal package name, matching the
            // value of kuwoPkg.
            kwTextView.setText(SystemStateUtil.getAppLabel(this, "cn.kuwo.player"));
            kwTextView.setTextColor(getResources().getColor(com.lenovo.menu_assistant.R.color.music_source_text, this.getTheme()));
            radioButtons.add(kwRadioButton);
            Activity activity = this;
            lin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick select kw: ");
                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source_select", getKuwoPkg());
                    String oldSource = PrefsUtil.getString(activity, "com.lenovo.setting.music_source", "");
                    // As with the first package, the old source is read before the source key is
                    // overwritten, so the upload starts only when the stored source actually
                    // changes.
                    if(!getKuwoPkg().equals(oldSource)) {
                        // 音乐源变化, 后台任务上传音乐源版本
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemStateUtil.uploadMusicSourceInBackground();
                            }
                        }, "SettingMusicSource kw");
                        mThread.start();
                    }
                    PrefsUtil.putString(activity, "com.lenovo.setting.music_source", getKuwoPkg());
                    // All buttons are unchecked before this row's own button is checked, so a
                    // click on this row removes any earlier check.
                    for(RadioButton rb:radioButtons) {
                        rb.setChecked(false);
                    }
                    RadioButton rb = (RadioButton)v.findViewById(com.lenovo.menu_assistant.R.id.music_source_select_icon);
                    rb.setChecked(true);
                }
            });
            // add view
            Log.d(TAG, "add select kw view: ");
            sourceListLayout.addView(lin);
            //显示横线
            if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin_top)
                );
                params.setMargins(
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0,
                        getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.music_source_item_margin),
                        0
                );
                textView.setLayoutParams(params);
                textView.setBackgroundColor(getColor(com.lenovo.menu_assistant.R.color.music_source_selected_bg));
                sourceListLayout.addView(textView);
            }
        }

        // 平板上每项后都有分割线: 项数多时隐藏下载区, 否则去掉末尾的分割线
        if(RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(this)) {
            // With a divider after every row, half the child count is the number of rows. Example:
            // automatic plus one installed app gives 4 children and endCount 2, so the else branch
            // removes the last child, which is a divider.
            int endCount = sourceListLayout.getChildCount() / 2;
            if(endCount > 4) {
                 Log.d(TAG, "all download: ");
                downloadTitleLayout.setVisibility(View.GONE);
                downloadListLayout.setVisibility(View.GONE);
            } else {
                int mLastChildIndex = sourceListLayout.getChildCount() - 1;
                // Removing the last child leaves the final row without a divider below it.
                sourceListLayout.removeViewAt(mLastChildIndex);
            }
        }else {
            // Without dividers the child count equals the row count; with the automatic row and
            // both apps it is 3, so the visibility set earlier is left unchanged.
            if(sourceListLayout.getChildCount() > 4) {
                 Log.d(TAG, "all download: ");
                downloadTitleLayout.setVisibility(View.GONE);
                downloadListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the value assigned by the most recent buildSourceOptions call; it is null until that
     * method has run.
     */
    private String getNeteasePkg() {
        return neteasePkg;
    }

    private String getKuwoPkg() {
        return kuwoPkg;
    }

    /**
     * Opens a search for the given app name: if either of two app-store packages is installed, it
     * fires that store's search deep link, otherwise it falls back to a web search opened through
     * AppUtil.buildBrowseIntent. cxt is used for the install checks and for building the browser
     * intent, while the launch itself goes through this activity's startActivity.
     */
    private void searchMusicApp(Context cxt, String name) {
        // 先匹配基于安卓和ZUI版本的应用商店
        Intent intent;
        if(AppUtil.isAppInstalled(cxt, "com.lenovo.leos.appstore")||AppUtil.isAppInstalled(cxt, "com.lenovo.leos.appstore.pad")){
            // The name is appended as the keyname query value just as it was passed in.
            Uri uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + name);
            // The store intent is built with FLAG_ACTIVITY_NEW_TASK, so the store opens in its own
            // task rather than on top of this settings screen.
            intent = AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri);
            startActivity(intent);
        } else {// 跳转浏览器
            Uri uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + name);
            intent = AppUtil.buildBrowseIntent(cxt, uri);
            startActivity(intent);
        }
    }

    /**
     * Static entry point that reaches the private searchMusicApp on the given activity instance;
     * the anonymous click listeners call it with this activity for both parameters.
     */
    public static void startMusicAppSearch(SettingMusicSourceActivity activity, Context context, String name) {
        activity.searchMusicApp(context, name);
    }

    /**
     * Always returns null for the support action mode, whatever BaseActivity might otherwise
     * supply, so this screen provides no action mode of its own.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
