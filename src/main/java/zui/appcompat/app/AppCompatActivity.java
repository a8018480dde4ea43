/*
 * Shows an AppCompat screen inside a Zui toolbar layout. onCreate picks a landscape or portrait
 * NoActionBar theme and, unless an action bar already exists, inflates a frame with a toolbar and
 * a content panel, then makes the toolbar the support action bar. The setContentView overloads put
 * caller content into that panel. dispatchKeyEvent passes keys to the selected item of a list
 * found during view creation, and mIsHorizontal gates toolbar padding changes.
 */
package zui.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import unnamed.BaseCompatActivity;

import zui.appcompat.widget.ZuiAppcompatToolbar;
import zui.platform.R;
import zui.widget.ListViewX;

/**
 * 使用Zui主题和Zui工具栏的AppCompat Activity
 */
public class AppCompatActivity extends BaseCompatActivity {
    private FrameLayout mContent;
    private ListView mListView;
    private ZuiAppcompatToolbar mToolbar;
    private boolean mIsHorizontal;

    /**
     * Caches the first plain ListView under the platform list id; a ListViewX match is ignored, so
     * the field stays null and the lookup runs again on the next view creation.
     */
    private void ensureListView() {
        if (mListView != null) {
            return;
        }
        View root = getWindow().getDecorView();
        if (root == null) {
            return;
        }
        View view = root.findViewById(android.R.id.list);
        if (view instanceof ListView && !(view instanceof ListViewX)) {
            mListView = (ListView) view;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The super result is returned unchanged, so the selected item sees the event only after
        // normal dispatch and cannot consume it.
        boolean result = super.dispatchKeyEvent(event);
        if (mListView != null) {
            Object item = mListView.getSelectedItem();
            if (item instanceof zui.preference.SwitchPreferenceX) {
                ((zui.preference.SwitchPreferenceX) item).onKey(event);
            } else if (item instanceof zui.preference.InLineEditTextPreference) {
                ((zui.preference.InLineEditTextPreference) item).onKey(event);
            }
        }
        return result;
    }

    public ZuiAppcompatToolbar getZuiToolbar() {
        return mToolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Landscape counts only outside multi-window mode; the theme is set before super.onCreate
        // so the window and views are built with it.
        mIsHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isInMultiWindowMode();
        if (mIsHorizontal) {
            setTheme(R.style.Theme_AppCompat_Zui_NoActionBar_Horizontal);
        } else {
            setTheme(R.style.Theme_AppCompat_Zui_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        // When an action bar already exists, the Zui layout is skipped, so mContent and mToolbar
        // stay null, getZuiToolbar returns null and every setContentView overload falls back to
        // the window.
        if (getSupportActionBar() != null) {
            return;
        }
        super.setContentView(R.layout.appcompat_activity_zui);
        mContent = (FrameLayout) findViewById(R.id.contentPanel);
        mToolbar = (ZuiAppcompatToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(name, context, attrs);
        ensureListView();
        return view;
    }

    @Override
    public void onResume() {
        // Refreshed on each resume so setActionBarHorizontalPaddings follows the current
        // orientation, while the theme chosen in onCreate stays as it was.
        mIsHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isInMultiWindowMode();
        super.onResume();
    }

    /**
     * 横屏模式下设置工具栏的左右边距，竖屏模式下不处理。
     *
     * @param paddingStart 当小于等于0时表示不处理
     * @param paddingEnd   当小于等于0时表示不处理
     */
    public void setActionBarHorizontalPaddings(int paddingStart, int paddingEnd) {
        if (!mIsHorizontal) {
            return;
        }
        if (mToolbar == null) {
            return;
        }
        if (paddingStart <= 0 && paddingEnd <= 0) {
            return;
        }
        // A value of zero or less keeps that side's current padding, e.g. (24, 0) sets start to 24
        // and leaves end unchanged.
        paddingStart = (paddingStart <= 0) ? mToolbar.getPaddingStart() : paddingStart;
        paddingEnd = (paddingEnd <= 0) ? mToolbar.getPaddingEnd() : paddingEnd;
        mToolbar.setPadding(paddingStart, mToolbar.getPaddingTop(), paddingEnd, mToolbar.getPaddingBottom());
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContent != null) {
            // Replaces only the panel's children, so the toolbar stays in place.
            mContent.removeAllViews();
            LayoutInflater.from(this).inflate(layoutResID, mContent);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (mContent != null) {
            mContent.removeAllViews();
            mContent.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContent != null) {
            mContent.removeAllViews();
            mContent.addView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }
}
