/*
 * Fills the two home-card slots of a HomeGuideView from an already sorted card list, and is posted
 * to the main looper by showHomeCards. Slot one takes element 0 and slot two takes element 1. Each
 * slot gets an icon loaded through Glide for the current theme, a title, a description and a click
 * listener. The listener keeps this binder, so the clicked card is read back from the same list
 * object at tap time. Slots past the list's size keep whatever the layout already shows.
 */
package com.lenovo.menu_assistant.view;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.lenovo.menu_assistant.bean.UserGuideList;

import java.util.List;

import unnamed.RomUtils;

public class HomeCardBinder implements Runnable {
    public final HomeGuideView homeGuideView;
    public final List cards;

    public HomeCardBinder(HomeGuideView homeGuideView, List cards) {
        this.homeGuideView = homeGuideView;
        this.cards = cards;
    }

    @Override
    public void run() {
        if (cards.size() > 0) {
            Activity activity = (Activity) homeGuideView.getContext();
            // The view's context is cast to Activity. If it is finishing or destroyed, the run
            // stops before Glide starts loading into a dead host, and the second card is skipped
            // as well.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (RomUtils.isDarkMode(homeGuideView.getContext())) {
                Glide.with(homeGuideView).load(((UserGuideList.HomeCardData) cards.get(0)).iconDark).into(HomeGuideView.getFirstCardIcon(homeGuideView));
            } else {
                Glide.with(homeGuideView).load(((UserGuideList.HomeCardData) cards.get(0)).iconLight).into(HomeGuideView.getFirstCardIcon(homeGuideView));
            }
            HomeGuideView.getFirstCardTitle(homeGuideView).setText(((UserGuideList.HomeCardData) cards.get(0)).name);
            HomeGuideView.getFirstCardDesc(homeGuideView).setText(((UserGuideList.HomeCardData) cards.get(0)).desc);
            // The listener gets this binder rather than the card, so a tap resolves the card from
            // binder.cards when it happens.
            HomeGuideView.getFirstCardLayout(homeGuideView).setOnClickListener(new FirstCardClickListener(this));
        }

        // A list with one element stops here, and the second card keeps its inflated content.
        if (cards.size() > 1) {
            Activity activity = (Activity) homeGuideView.getContext();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (RomUtils.isDarkMode(homeGuideView.getContext())) {
                Glide.with(homeGuideView).load(((UserGuideList.HomeCardData) cards.get(1)).iconDark).into(HomeGuideView.getSecondCardIcon(homeGuideView));
            } else {
                Glide.with(homeGuideView).load(((UserGuideList.HomeCardData) cards.get(1)).iconLight).into(HomeGuideView.getSecondCardIcon(homeGuideView));
            }
            HomeGuideView.getSecondCardTitle(homeGuideView).setText(((UserGuideList.HomeCardData) cards.get(1)).name);
            HomeGuideView.getSecondCardDesc(homeGuideView).setText(((UserGuideList.HomeCardData) cards.get(1)).desc);
            HomeGuideView.getSecondCardLayout(homeGuideView).setOnClickListener(new SecondCardClickListener(this));
        }
    }
}
