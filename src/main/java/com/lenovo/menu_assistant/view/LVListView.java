package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that reports the full height of all its rows instead of a scrolling viewport.
 */
public class LVListView extends ListView {
    public LVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with a very large AT_MOST height so all items are laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is Integer.MAX_VALUE >> 2, so it fits in the size bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }

    public LVListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
