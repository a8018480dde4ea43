package com.android.setupwizardlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.lenovo.menu_assistant.R;

/**
 * List view that draws the view tagged "sticky" pinned at the top inset once it would scroll above
 * it. If there is a view tagged "stickyContainer", that view is drawn instead. Touches on the
 * drawn copy are forwarded to it.
 */
public class StickyHeaderListView extends ListView {
    public final RectF stickyBounds = new RectF();
    public View stickyHeader;
    public View stickyContainer;
    public int topInset = 0;

    public StickyHeaderListView(Context context, AttributeSet attr) {
        super(context, attr);
        applyAttributes(attr, android.R.attr.listViewStyle);
    }

    public StickyHeaderListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        applyAttributes(attr, defStyle);
    }

    /**
     * A nonzero suwHeader resource is inflated and added as a header row with null data that
     * cannot be selected.
     */
    public final void applyAttributes(AttributeSet attr, int defStyle) {
        final TypedArray a =
                getContext().obtainStyledAttributes(attr, R.styleable.SuwStickyHeaderListView,
                        defStyle, 0);
        final int headerId = a.getResourceId(R.styleable.SuwStickyHeaderListView_suwHeader, 0);
        if (headerId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            final View header = inflater.inflate(headerId, this, false);
            addHeaderView(header, null, false);
        }
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Tagged views are looked up on every layout until a sticky header is found. After that
        // the references are kept.
        if (stickyHeader == null) {
            findStickyViews();
        }
    }

    /**
     * Find views with sticky tag.
     */
    public void findStickyViews() {
        stickyHeader = findViewWithTag("sticky");
        stickyContainer = findViewWithTag("stickyContainer");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // stickyBounds is non-empty only while the last draw pinned the header. The event is
        // shifted into the sticky root's own coordinates before it is forwarded.
        if (stickyBounds.contains(event.getX(), event.getY())) {
            // When the event falls on the sticky header, dispatch touch event to the drawn
            // sticky view instead.
            event.offsetLocation(-stickyBounds.left, -stickyBounds.top);
            final View stickyRootView = stickyContainer != null ? stickyContainer : stickyHeader;
            return stickyRootView.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (stickyHeader != null) {
            final int saveCount = canvas.save();

            // Decide which view on the root level to draw with the stickyHeader as translation
            final View stickyRootView = stickyContainer != null ? stickyContainer : stickyHeader;
            // If stickyContainer is present, we're moving stickyContainer as if it's a empty
            // container view, so we have to account for the position of stickyHeader within
            // stickyContainer
            final int stickyTopOffset = stickyContainer != null ? stickyHeader.getTop() : 0;

            // If stickyHeader would be positioned offscreen or the root view is not shown, draw a
            // sticky header.
            if (stickyRootView.getTop() + stickyTopOffset < topInset || !stickyRootView.isShown()) {
                // Move the stickyRootView so that the stickyHeader is at the top
                stickyBounds.set(0, -stickyTopOffset + topInset, stickyRootView.getWidth(),
                        stickyRootView.getHeight() - stickyTopOffset + topInset);
                // The top is topInset minus stickyTopOffset, so the header inside the root lands
                // exactly at topInset. E.g. with the header 40 px into its container and topInset
                // 63, the container is drawn from y=23 and its header from y=63.
                canvas.translate(0, stickyBounds.top);
                // Clip to the root's own size so the translated draw stays within its bounds.
                canvas.clipRect(0, 0, stickyRootView.getWidth(), stickyRootView.getHeight());
                stickyRootView.draw(canvas);
            } else {
                // Empty bounds stop dispatchTouchEvent from redirecting touches while the header
                // sits in its normal place.
                stickyBounds.setEmpty();
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @TargetApi(21)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // With fitsSystemWindows set, the top inset is stored for pinning and then consumed by
        // replacing it with 0. Left, right and bottom pass through unchanged, and super is not
        // called.
        if (getFitsSystemWindows()) {
            topInset = insets.getSystemWindowInsetTop();
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // There is 1 dummy view header added to the listView, so we need to adjust its positions to
        // avoid screen reader indicating the user is at the beginning of the list.
        int dummyViewOffset = 0;
        // The offset applies only once a sticky header has been found. The from and to indices are
        // clamped at 0.
        if (stickyHeader != null) {
            dummyViewOffset = 1;
        }
        event.setItemCount(event.getItemCount() - dummyViewOffset);
        event.setFromIndex(Math.max(event.getFromIndex() - dummyViewOffset, 0));
        event.setToIndex(Math.max(event.getToIndex() - dummyViewOffset, 0));
    }
}
