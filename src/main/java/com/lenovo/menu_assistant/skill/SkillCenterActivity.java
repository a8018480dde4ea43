/*
 * Activity that lists skills in a swipeable pager and hands a chosen command back to whoever
 * started it. sendCommandResult logs the click, puts the command in the "cmd" extra with RESULT_OK
 * and finishes. The top-right button finishes with RESULT_CANCELED instead. The screen is built by
 * applyWindowStyle, setContentView and initViews in that order, and the same three steps rerun on
 * a configuration change so views are bound to the new layout.
 */
package com.lenovo.menu_assistant.skill;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.DataHomeItem;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.List;

import unnamed.HomePagerAdapter;
import unnamed.WindowUtil;

import zui.appcompat.app.AppCompatActivity;

public class SkillCenterActivity extends AppCompatActivity {
    public List<DataHomeItem> homeItems;
    public TabLayout tabLayout;

    /**
     * The caller receives the "cmd" extra only if it started this activity for a result; the click
     * event is logged with source value "2" before finishing.
     */
    public void sendCommandResult(String command) {
        AvatarHelper.trackEvent("User_click", "Center_skills_click", EventData.Param.skillCenterClick("2", command));
        Intent intent = new Intent();
        intent.putExtra("cmd", command);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run after setContentView, since each findViewById reads the current layout; the adapter
     * receives whatever homeItems holds at this moment.
     */
    public final void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        ImageView imageView = findViewById(R.id.home_page_right_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillCenterActivity.this.setResult(RESULT_CANCELED);
                SkillCenterActivity.this.finish();
            }
        });
        ViewPager2 viewPager2 = findViewById(R.id.view_pager_2);
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(this);
        pagerAdapter.setItems(homeItems);
        viewPager2.setAdapter(pagerAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowUtil.applyWindowStyle(this);
        // Reinflates the layout for the new configuration, so initViews must follow to rebind the
        // tab layout, button and pager to the fresh views.
        setContentView(R.layout.home_page_view2);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        WindowUtil.applyWindowStyle(this);
        setContentView(R.layout.home_page_view2);
        initViews();

        // The page-view source is "1" when the isFromActionBar extra is true, and "2" when it is
        // false or absent.
        AvatarHelper.trackEvent("Page_view", "Skill_center_page",
                EventData.Param.skillCenterPage(
                        getIntent().getBooleanExtra("isFromActionBar", false) ? "1" : "2"));
    }

}
