package com.android.setupwizardlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

/**
 * Scroll view that keeps the view tagged "sticky" at the top of the view when it would otherwise
 * be scrolled out of sight.
 *
 * If a view tagged "stickyContainer" is present, it is moved as a whole so that the sticky view
 * inside it stays at the top. Otherwise the sticky view is moved directly.
 */
public class StickyHeaderScrollView extends BottomScrollView {

    public View stickyHeader;
    public View stickyContainer;
    public int topInset = 0;

    public StickyHeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (stickyHeader == null) {
            findStickyViews();
        }
        // This runs after every layout as well as on every scroll, because layout can move the
        // sticky root or find it for the first time.
        updateStickyPosition();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyPosition();
    }

    /**
     * Update position of stickyHeader or stickyContainer if present.
     */
    public final void updateStickyPosition() {
        if (stickyHeader != null) {
            // Decide which view on the root level to move as an offset
            final View stickyRootView = stickyContainer != null ? stickyContainer : stickyHeader;
            // If stickyContainer is present, we're moving stickyContainer as if it's a empty
            // container view, so we have to account for the position of stickyHeader within
            // stickyContainer
            final int stickyTopOffset = stickyContainer != null ? stickyHeader.getTop() : 0;

            // Offset by stickyTopOffset so we remove the non-sticky part
            if (stickyRootView.getTop() - getScrollY() + stickyTopOffset < topInset
                    || !stickyRootView.isShown()) {
                // The translation grows one-for-one with scrollY, which cancels further scrolling.
                // E.g. with scrollY 500 and the header 40 px into its container, the container is
                // translated by 460.
                stickyRootView.setTranslationY(getScrollY() - stickyTopOffset);
            } else {
                // Once the header would sit at or below topInset again, it returns to its laid-out
                // place.
                stickyRootView.setTranslationY(0.0f);
            }
        }
    }

    public void findStickyViews() {
        stickyHeader = findViewWithTag("sticky");
        stickyContainer = findViewWithTag("stickyContainer");
    }

    @TargetApi(21)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The top inset is stored for the pin test and consumed. The other sides are returned
        // unchanged without calling super.
        if (getFitsSystemWindows()) {
            topInset = insets.getSystemWindowInsetTop();
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
