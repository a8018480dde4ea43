/*
 * Page transformer that keeps ViewPager pages in place and cross-fades them instead of sliding
 * them, and plays the entry animation of the incoming ShowModeFragment.
 * ShowModeUtil.isFirstChargeShown is the shared flag: it is set when the animation fires and
 * cleared when a page lands exactly at position 1, so the animation plays once per such cycle.
 */
package com.lenovo.menu_assistant.showmode;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ShowModePageTransformer implements ViewPager.PageTransformer {
    public final ViewPager viewPager;
    public ShowModeFragment currentFragment;

    public ShowModePageTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1f) {
            view.setAlpha(0f);
        } else if (position <= 0f) {
            // The translation cancels the pager's own scroll so the page stays put; at position
            // -0.25 the page is shifted right by a quarter width and its alpha is 0.75.
            view.setTranslationX(-pageWidth * position);
            view.setAlpha(1f + position);
            if (!ShowModeUtil.isFirstChargeShown && position != 0f) {
                playCurrentAnimation();
                ShowModeUtil.isFirstChargeShown = true;
            }
        } else if (position <= 1f) {
            view.setTranslationX(-pageWidth * position);
            view.setAlpha(1f - position);
            if (position == 1f) {
                ShowModeUtil.isFirstChargeShown = false;
            }
        } else {
            view.setAlpha(0f);
        }
    }

    public final void playCurrentAnimation() {
        try {
            // While the user drags, the item being dragged into view is animated.
            int currentItem = viewPager.getCurrentItem();
            if (ShowModeMainActivity.userDragging) {
                int clientWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                // Example: with clientWidth 1000, no page margin and currentItem 2, the page
                // offset is 2000; scrollX 1800 picks item 1, and scrollX 2200 picks item 3.
                currentItem += viewPager.getScrollX() < currentItem * (clientWidth + viewPager.getPageMargin()) ? -1 : 1;
            }

            ShowModeMainActivity.ShowModePagerAdapter adapter =
                    (ShowModeMainActivity.ShowModePagerAdapter) viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                currentFragment = (ShowModeFragment) adapter.getItem(currentItem);
            }

            currentFragment.playEntryAnimation();
        } catch (Exception e) {
            Log.d("ShowModePageTransformer", e.getMessage());
        }
    }
}
