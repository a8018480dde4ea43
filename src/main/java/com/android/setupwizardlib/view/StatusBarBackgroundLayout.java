package com.android.setupwizardlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lenovo.menu_assistant.R;

/**
 * FrameLayout that supports colored status bar background.
 */
public class StatusBarBackgroundLayout extends FrameLayout {

    /**
     * A null background turns off this view's own drawing and system-window fitting. A non-null
     * one turns both on, so insets are delivered and onDraw paints the top band.
     */
    public Drawable statusBarBackground;
    public Object lastInsets;

    public StatusBarBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    @TargetApi(11)
    public StatusBarBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Called from both constructors. The styled drawable goes through setStatusBarBackground, so
     * the draw and fit flags always match it.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.SuwStatusBarBackgroundLayout, defStyle, 0);
        setStatusBarBackground(a.getDrawable(R.styleable.SuwStatusBarBackgroundLayout_suwStatusBarBackground));
        a.recycle();
    }

    public Drawable getStatusBarBackground() {
        return statusBarBackground;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Save last window insets for later when we need to draw the status bar background
        lastInsets = insets;

        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Insets may already have been stored before attach. Only request a dispatch when none
        // have arrived.
        if (lastInsets == null) {
            // No insets received yet, so ask for them to be dispatched.
            requestApplyInsets();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw status bar background
        if (lastInsets != null && statusBarBackground != null) {
            // Only the top system-window inset is used, and the band spans the full view width.
            // E.g. a 1080 px wide view with a 63 px top inset paints a 1080x63 rectangle at the
            // origin.
            final int statusBarHeight = ((WindowInsets) lastInsets).getSystemWindowInsetTop();
            if (statusBarHeight > 0) {
                statusBarBackground.setBounds(0, 0, getWidth(), statusBarHeight);
                statusBarBackground.draw(canvas);
            }
        }
    }

    public void setStatusBarBackground(Drawable bg) {
        statusBarBackground = bg;
        setWillNotDraw(bg == null);
        setFitsSystemWindows(bg != null);
        invalidate();
    }
}
