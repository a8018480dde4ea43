/*
 * Shows question text with copying turned off in both constructors. It caps its measured width at
 * the display width minus two horizontal margin dimensions, and width specs at or below that cap
 * pass through unchanged.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.lenovo.menu_assistant.R;

public class AskTextView extends CopyableTextView {

    public AskTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setCopyEnabled(false);
    }

    public final int measureAvailableWidth() {
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the whole default display's width, not the parent's width.
        final int width = wm.getDefaultDisplay().getWidth();
        final float horMargin = this.getResources().getDimension(R.dimen.ask_text_margin_horizontal);
        final float extraMargin = this.getResources().getDimension(R.dimen.ask_text_margin_horizontal_extra);
        final float afterCut = horMargin + extraMargin;
        // Worked: a display of 1080 with margins of 40.5 and 24 gives 64.5, truncated to 64, so
        // 1016 is available.
        return width - (int) afterCut;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int mNewWidth = widthMeasureSpec;
        final int avalWidth = measureAvailableWidth();
        int mNewMode = MeasureSpec.getMode(widthMeasureSpec);
        final int openJobSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only the size is reduced and the mode is kept; for example AT_MOST 1080 becomes AT_MOST
        // 1016.
        if (openJobSize > avalWidth) {
            mNewWidth = MeasureSpec.makeMeasureSpec(avalWidth, mNewMode);
            super.onMeasure(mNewWidth, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public AskTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCopyEnabled(false);
    }
}
