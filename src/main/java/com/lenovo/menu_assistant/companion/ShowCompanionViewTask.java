/*
 * Runnable that makes its owner's overlayView visible; handleAssistantState posts it 300 ms after
 * a captured photo is ready.
 */
package com.lenovo.menu_assistant.companion;

import android.view.View;

public class ShowCompanionViewTask implements Runnable {

    public final CompanionViewManager owner;

    @Override
    public void run() {
        this.owner.overlayView.setVisibility(View.VISIBLE);
    }

    public ShowCompanionViewTask(CompanionViewManager companionViewManager) {
        this.owner = companionViewManager;
    }
}
