/*
 * Click handler for the first home card: once the cta_opt_in preference is true, it hands element
 * 0 of the binder's card list to HomeGuideView.onHomeCardClick; otherwise the tap does nothing.
 */
package com.lenovo.menu_assistant.view;

import android.view.View;

import com.lenovo.menu_assistant.bean.UserGuideList;

public class FirstCardClickListener implements View.OnClickListener {
    public final HomeCardBinder binder;

    public FirstCardClickListener(HomeCardBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        //是否已经同意CTA 点击
        if (HomeGuideView.isViewCtaOptedIn(binder.homeGuideView))
            binder.homeGuideView.onHomeCardClick((UserGuideList.HomeCardData) binder.cards.get(0));
    }
}
