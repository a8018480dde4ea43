/*
 * A ViewPager whose swiping can be switched off: while slidingEnable is set, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and only setCurrentItem
 * changes pages. When the flag is cleared, ViewPager handles touches as usual.
 */
package com.lenovo.menu_assistant.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    // While true, all touch events are ignored so the pages cannot be swiped.
    public boolean slidingEnable;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swiping starts off, and setSlidingEnable(false) turns it on.
        this.slidingEnable = true;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.slidingEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override // androidx.viewpager.widget.ViewPager
    public boolean onTouchEvent(MotionEvent event) {
        if (this.slidingEnable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setSlidingEnable(boolean enable) {
        this.slidingEnable = enable;
    }
}
