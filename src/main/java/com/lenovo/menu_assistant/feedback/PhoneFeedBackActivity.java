/*
 * Hosts a two-tab feedback screen: a pager holds a new-feedback form at index 0 and a history list
 * at index 1, and a frame can show one feedback's detail in place of the pager. onCreate reads the
 * launch extras, colors the system bars and finds the views, and for entrance 2 with a feedback id
 * it opens the detail at once. Tab clicks and page changes all go through updateTabs, which
 * restyles both tabs for light or dark mode and moves the pager. Back, by button or key, first
 * closes an open detail, posting a refresh event and rechecking the unread badge, and only then
 * finishes.
 */
package com.lenovo.menu_assistant.feedback;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lenovo.menu_assistant.R;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeedBackDetailFragment;
import unnamed.FeedBackFragment;
import unnamed.FeedBackHistoryFragment;
import unnamed.FeedBackRefreshEvent;
import unnamed.FeedBackTracker;
import unnamed.BaseFragmentActivity;
import unnamed.FeedbackConfig;
import unnamed.FragmentListPagerAdapter;
import unnamed.RomUtils;
import org.greenrobot.eventbus.EventBus;

public class PhoneFeedBackActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public FeedBackDetailFragment detailView;
    public FrameLayout detailContainer;
    public int feedbackEntrance;
    public ImageView backButton;
    public ImageView badgeView;
    public RelativeLayout bottomLayout;
    public TextView firstTabText;
    public RelativeLayout secondTabLayout;
    public TextView secondTabText;
    public NoScrollViewPager viewPager;
    public RelativeLayout topBarLayout;
    public List<Fragment> fragments;
    public String feedbackId = "";
    public String currentUrl = "";

    /**
     * Launches the screen with an entrance code and a URL; any exception from building or starting
     * the intent is printed and swallowed, so the caller never sees a failure.
     */
    public static void start(Activity activity, int entrance, String url) {
        try {
            Intent intent = new Intent(activity, PhoneFeedBackActivity.class);
            intent.putExtra("feedback_entrance", entrance);
            intent.putExtra("current_url", url);
            activity.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the status bar from the light or dark resource and, in light mode, ORs the
     * light-status flag into the current decor flags; dark mode leaves the flags it read
     * unchanged. On API levels above 26 the navigation bar is also colored and, in light mode,
     * gets the light-navigation flag. The flags are written back once at the end.
     */
    public final void updateStatusBar() {
        boolean light_bar = !RomUtils.isDarkMode(this);
        Window window = this.getWindow();
        window.setStatusBarColor(light_bar ? this.getColor(R.color.feedback_title_bar_light) : this.getColor(R.color.feedback_title_bar_dark));
        int sdk_int = Build.VERSION.SDK_INT;
        int ui_flags = window.getDecorView().getSystemUiVisibility();
        int mask = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if(light_bar) {
            ui_flags |= mask;
        }

        int bar_color;
        if(sdk_int > 26) {
            mask = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            if(light_bar) {
                ui_flags |= mask;
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.feedback_navigation_bar_light));
            }
            else {
                bar_color = ContextCompat.getColor(this, R.color.feedback_navigation_bar_dark);
                window.setNavigationBarColor(bar_color);
            }
        }

        window.getDecorView().setSystemUiVisibility(ui_flags);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the views are
     * stored before applyTheme and setupViewPager because both use the fields set here.
     */
    public final void initViews() {
        this.badgeView = (ImageView)this.findViewById(R.id.iv_new_message);
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        this.topBarLayout = (RelativeLayout)this.findViewById(R.id.rl_root);
        this.bottomLayout = (RelativeLayout)this.findViewById(R.id.rl_sel_bg);
        this.detailContainer = (FrameLayout)this.findViewById(R.id.fl_feedback_detail);
        this.firstTabText = (TextView)this.findViewById(R.id.tv_feedback);
        this.firstTabText.setOnClickListener(this);
        this.secondTabText = (TextView)this.findViewById(R.id.tv_his_feedback);
        this.secondTabText.setOnClickListener(this);
        this.secondTabLayout = (RelativeLayout)this.findViewById(R.id.rl_his_feedback);
        this.viewPager = (NoScrollViewPager)this.findViewById(R.id.view_pager);
        this.viewPager.addOnPageChangeListener(this);
        this.applyTheme();
        this.setupViewPager();
    }

    /**
     * The list order is the tab order that updateTabs relies on: index 0 is the feedback form
     * built with the entrance and URL from the intent, and index 1 is the history list.
     */
    public final void setupViewPager() {
        this.updateBadge();
        this.fragments = new ArrayList<>();
        this.fragments.add(FeedBackFragment.newInstance(this.feedbackEntrance, this.currentUrl));
        this.fragments.add(FeedBackHistoryFragment.newInstance());
        this.viewPager.setAdapter(new FragmentListPagerAdapter(this.getSupportFragmentManager(), this.fragments));
    }

    /**
     * Shows the new-message badge only when the tracker's unread flag is a non-empty string; a
     * null or empty flag hides it.
     */
    public final void updateBadge() {
        if(TextUtils.isEmpty(FeedBackTracker.getInstance().getUnreadFlag())) {
            this.badgeView.setVisibility(View.GONE);
        }
        else {
            this.badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the backgrounds of the top bar and tab strip and the back icon from the current
     * dark-mode setting, then styles the tabs for the first page.
     */
    public final void applyTheme() {
        if(!RomUtils.isDarkMode(this)) {
            this.topBarLayout.setBackgroundResource(R.color.feedback_title_bar_light);
            this.backButton.setImageResource(R.drawable.setting_back);
            this.bottomLayout.setBackgroundResource(R.drawable.shape_phone_sel_bg);
        }
        else {
            this.topBarLayout.setBackgroundResource(R.color.feedback_title_bar_dark);
            this.backButton.setImageResource(R.drawable.setting_back_night);
            this.bottomLayout.setBackgroundResource(R.drawable.shape_phone_sel_bg_night);
        }

        this.updateTabs(0);
    }

    /**
     * The pager is set to INVISIBLE, so it keeps its layout space. The detail fragment goes
     * into R.id.fl_feedback_detail, which is the id of detailContainer.
     */
    public void showDetail(String id) {
        this.viewPager.setVisibility(View.INVISIBLE);
        this.detailContainer.setVisibility(View.VISIBLE);
        // The returned fragment is kept in detailView; both back paths clear this field.
        this.detailView = FeedBackDetailFragment.showIn(this, R.id.fl_feedback_detail, id);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // While the detail frame is visible, back returns to the pager instead of leaving: it
        // posts a refresh event with 1, rechecks the badge, swaps the visibility back and drops
        // detailView. With detailContainer null or not visible, the activity finishes.
        if(this.detailContainer != null && this.detailContainer.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new FeedBackRefreshEvent(1));
            this.updateBadge();
            this.viewPager.setVisibility(View.VISIBLE);
            this.detailContainer.setVisibility(View.INVISIBLE);
            this.detailView = null;
        }
        else {
            this.finish();
        }
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_back: {
                // Same close-detail-or-finish logic as onBackPressed, after hiding the soft
                // keyboard from the back button.
                FeedbackConfig.hideKeyboard(this.backButton);
                if(this.detailContainer != null && this.detailContainer.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(new FeedBackRefreshEvent(1));
                    this.updateBadge();
                    this.viewPager.setVisibility(View.VISIBLE);
                    this.detailContainer.setVisibility(View.INVISIBLE);
                    this.detailView = null;
                }
                else {
                    this.finish();
                }

                break;
            }
            case R.id.tv_feedback: {
                this.updateTabs(0);
                break;
            }
            case R.id.tv_his_feedback: {
                FeedbackConfig.hideKeyboard(this.secondTabText);
                // Clears the unread flag before updateBadge reads it, posts a refresh event with
                // 1, and then selects page 1.
                FeedBackTracker.getInstance().clearUnreadFlag();
                EventBus.getDefault().post(new FeedBackRefreshEvent(1));
                this.updateBadge();
                this.updateTabs(1);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_phone_feedback);
        // The entrance defaults to 1 when the extra is missing; only entrance 2 reads a feedback
        // id, so otherwise feedbackId stays the empty string.
        this.feedbackEntrance = this.getIntent().getIntExtra("feedback_entrance", 1);
        if(this.feedbackEntrance == 2) {
            this.feedbackId = this.getIntent().getStringExtra("feedback_id");
        }

        // currentUrl becomes null if the intent has no current_url extra, and it is passed on
        // unchanged to the feedback form fragment.
        this.currentUrl = this.getIntent().getStringExtra("current_url");
        this.updateStatusBar();
        this.initViews();
        // Runs after initViews because showDetail needs the pager and the detail frame.
        // TextUtils.isEmpty also covers a null id, and in that case the tabs stay shown. The badge
        // is hidden outright while the detail is open.
        if(this.feedbackEntrance == 2 && !TextUtils.isEmpty(this.feedbackId)) {
            this.badgeView.setVisibility(View.GONE);
            this.showDetail(this.feedbackId);
        }

        // Records a page view each time the activity is created.
        AvatarHelper.trackEvent("Page_view", "User_feedback", EventData.Param.showFeedbackPage());
    }

    @Override  // androidx.viewpager.widget.ViewPager$OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override  // androidx.viewpager.widget.ViewPager$OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override  // androidx.viewpager.widget.ViewPager$OnPageChangeListener
    public void onPageSelected(int position) {
        // Keeps the tab styling in step with the page that the pager reports as selected.
        this.updateTabs(position);
    }

    /**
     * Turns the history tab and swiping on or off together: true enables the tab text and sets
     * slidingEnable to false, which lets the pager take swipes; false disables the tab and blocks
     * swipes.
     */
    public void setSubmitEnabled(boolean enabled) {
        this.secondTabText.setEnabled(enabled);
        this.viewPager.setSlidingEnable(!enabled);
    }

    /**
     * Position 0 highlights the first tab through its own text background, while any other
     * position highlights the second tab through the layout around it, so the two tabs carry their
     * highlight on different views. Colors and drawables follow dark mode on each call. The pager
     * then jumps to the position without animation.
     */
    public final void updateTabs(int position) {
        if(position == 0) {
            if(!RomUtils.isDarkMode(this)) {
                this.firstTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_selected_light));
                this.firstTabText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_feedback_title));
                this.secondTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_normal_light));
                this.secondTabLayout.setBackground(null);
            }
            else {
                this.firstTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_selected_dark));
                this.firstTabText.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_feedback_title_dark));
                this.secondTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_normal_dark));
                this.secondTabLayout.setBackground(null);
            }
        }
        else if(!RomUtils.isDarkMode(this)) {
            this.firstTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_normal_light));
            this.firstTabText.setBackground(null);
            this.secondTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_selected_light));
            this.secondTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_feedback_title));
        }
        else {
            this.firstTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_normal_dark));
            this.firstTabText.setBackground(null);
            this.secondTabText.setTextColor(ContextCompat.getColor(this, R.color.feedback_tab_text_selected_dark));
            this.secondTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_feedback_title_dark));
        }

        this.viewPager.setCurrentItem(position, false);
    }
}
