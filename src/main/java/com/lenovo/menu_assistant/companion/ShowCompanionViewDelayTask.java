/*
 * Runnable that makes its owner's overlayView visible; handleAssistantState posts it 400 ms after
 * photo capture is cancelled.
 */
package com.lenovo.menu_assistant.companion;

import android.view.View;

public class ShowCompanionViewDelayTask implements Runnable {

    public final CompanionViewManager owner;

    @Override
    public void run() {

        this.owner.overlayView.setVisibility(View.VISIBLE);
    }

    public ShowCompanionViewDelayTask(CompanionViewManager companionViewManager) {
        this.owner = companionViewManager;
    }
}
