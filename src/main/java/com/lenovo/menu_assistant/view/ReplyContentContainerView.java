/*
 * Caps the width of a frame container, and of children added to it, at the display width minus
 * twice a horizontal margin dimension. addView cuts a child's explicit layout width down to that
 * cap before adding it. onMeasure lowers an oversized incoming width spec to the same cap and
 * keeps its mode. The two measureChild overrides only delegate to the superclass.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lenovo.menu_assistant.R;

public class ReplyContentContainerView extends FrameLayout {
    public ReplyContentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyContentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {

        ViewGroup.LayoutParams params = child.getLayoutParams();
        int maxWidth = getMaxWidth();
        // A child with no layout params passes through unchanged. So does one using MATCH_PARENT
        // or WRAP_CONTENT, whose negative constants never exceed the cap. Example: a 1080 px
        // display and a 24 px margin give a cap of 1032, so a child asking for 1200 is set to
        // 1032.
        if (params != null && params.width > maxWidth) {
            params.width = maxWidth;
            child.setLayoutParams(params);
        }
        super.addView(child);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getMaxWidth();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthSize > maxWidth) {
            // The mode is kept, so EXACTLY 1200 becomes EXACTLY 1032 and AT_MOST 1200 becomes
            // AT_MOST 1032.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getMaxWidth() {
        // Computed again on each call from the default display. The margin dimension is in pixels
        // and is doubled to cover both sides.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - (int) (getResources().getDimension(R.dimen.reply_content_margin_horizontal) * 2);
    }
}
