/*
 * Shows an activity as a centered, dialog-sized window. onCreate picks a landscape or portrait
 * modal theme, sizes the window from the shorter display side and two dimension ratios, installs a
 * layout with a toolbar and a content panel, and builds the toolbar title and menu. onResume
 * applies the stored size again each time, and the toolbar's max width uses the same width. A
 * touch released outside that size, the toolbar navigation button and finish all close it with the
 * dialog animations, and accessibility events report it as a dialog.
 */
package zui.appcompat.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import unnamed.BaseFragmentActivity;

import zui.platform.R;
import zui.util.CommonUtils;
import zui.widget.SimpleToolbar;

/**
 * 以居中对话框形式显示的模态Activity
 */
public class ModalFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private static final String TAG = ModalFragmentActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private DisplayMetrics mDm = new DisplayMetrics();
    private WindowManager mWindowManager;
    private SimpleToolbar mToolbar;
    private FrameLayout mContent;
    private int mWidth;
    private int mHeight;

    /**
     * Applies the mWidth and mHeight computed in onCreate and centers the window; onResume calls
     * it so the size is set again on every return to the foreground.
     */
    private void adjustActivityWidthAndGravity() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attrs.width = mWidth;
        attrs.height = mHeight;
        window.setAttributes(attrs);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Delegates to the static helper below so this screen is announced like a dialog.
        return dispatchPopulateAccessibilityEvent(this, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the dialog exit animation replaces the default transition.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * 获取Activity的高度（像素）
     */
    public int getActivityHeight() {
        return mHeight;
    }

    /**
     * 获取Activity的宽度（像素）
     */
    public int getActivityWidth() {
        return mWidth;
    }

    /**
     * 获取ToolBar，ToolBar不可见时返回null
     */
    public SimpleToolbar getToolbar() {
        // Returns null both when the layout has no toolbar and when showToolbar(false) has hidden
        // it.
        if (mToolbar != null && mToolbar.getVisibility() == View.VISIBLE) {
            return mToolbar;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Registered only as the navigation click listener, so the back arrow closes the screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isInMultiWindowMode();
        if (isHorizontal) {
            setTheme(R.style.Theme_AppCompat_Zui_ModalActivity_Horizontal);
        } else {
            setTheme(R.style.Theme_AppCompat_Zui_ModalActivity);
        }
        super.onCreate(savedInstanceState);
        this.mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.mWindowManager.getDefaultDisplay().getMetrics(mDm);
        // Using the shorter side gives the same size in both orientations, e.g. a 1080x2340
        // display with a ratio of 0.9 gives a width of 972, and a width/height ratio of 1.2 then
        // gives a height of 810.
        mWidth = (int) (Math.min(mDm.widthPixels, mDm.heightPixels)
                * CommonUtils.getFloatFromResource(this, R.dimen.modal_dialog_width_screenwidth_ratio));
        mHeight = (int) (mWidth / CommonUtils.getFloatFromResource(this, R.dimen.modal_dialog_width_height_ratio));
        // Must run before any content reaches the window, which first happens at
        // super.setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Plain assignment leaves FLAG_WATCH_OUTSIDE_TOUCH as the only window flag, so touches
        // outside the window are also reported to it.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.Animation_Zui_ModalActivity);
        super.setContentView(R.layout.activity_modal);
        mContent = (FrameLayout) findViewById(R.id.contentPanel);
        mToolbar = (SimpleToolbar) findViewById(R.id.toolbar);
        updateToolbar();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Routes toolbar menu clicks through normal options handling, so subclasses handle them in
        // onOptionsItemSelected.
        return onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustActivityWidthAndGravity();
    }

    /**
     * 点击边界之外的区域会关闭此Activity
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the window; only an ACTION_UP outside 0..mWidth by
        // 0..mHeight closes it, e.g. x = -5 or y = mHeight + 1.
        if (event.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > mWidth || y < 0 || y > mHeight)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContent != null) {
            // Replaces only the panel's children so the toolbar stays.
            mContent.removeAllViews();
            LayoutInflater.from(this).inflate(layoutResID, mContent);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * 显示返回图标的函数，可通过{@link #getToolbar()}实现相同的功能
     *
     * @param showHomeAsUp
     * @see {@link SimpleToolbar#useDefaultNavigationIcon(boolean)}
     */
    public void showHomeAsUpIndicator(boolean showHomeAsUp) {
        // Does nothing while the toolbar is missing or hidden, and the request is not remembered
        // for when it is shown later.
        if (mToolbar == null || mToolbar.getVisibility() != View.VISIBLE) {
            return;
        }
        if (showHomeAsUp) {
            mToolbar.useDefaultNavigationIcon(true);
            mToolbar.setNavigationOnClickListener(this);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * 显示ToolBar的函数，可通过{@link #getToolbar()}实现相同的功能
     *
     * @param isShow
     */
    public void showToolbar(boolean isShow) {
        if (mToolbar != null) {
            if (isShow) {
                mToolbar.setVisibility(View.VISIBLE);
            } else {
                mToolbar.setVisibility(View.GONE);
            }
            // Rebuilds the title and menu after any visibility change, including hiding.
            updateToolbar();
        }
    }

    private void updateToolbar() {
        if (mToolbar != null) {
            mToolbar.setMaxWidth(mWidth);
            mToolbar.setTitle(getTitle());
            Menu menu = mToolbar.getMenu();
            // Cleared first so repeated calls rebuild the menu instead of adding items twice; the
            // menu is wired up only when onCreateOptionsMenu returns true.
            menu.clear();
            if (onCreateOptionsMenu(menu)) {
                mToolbar.setupMenu();
                mToolbar.setOnMenuItemClickListener(this);
            }
        }
    }

    /**
     * Static so any activity can report itself as a Dialog; the event is marked full screen only
     * when both window width and height are MATCH_PARENT, and false is returned without adding any
     * text.
     */
    public static boolean dispatchPopulateAccessibilityEvent(Activity activity, AccessibilityEvent event) {
        event.setClassName(Dialog.class.getName());
        event.setPackageName(activity.getPackageName());

        ViewGroup.LayoutParams params = activity.getWindow().getAttributes();
        boolean isFullScreen = (params.width == ViewGroup.LayoutParams.MATCH_PARENT) &&
                (params.height == ViewGroup.LayoutParams.MATCH_PARENT);
        event.setFullScreen(isFullScreen);

        return false;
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
