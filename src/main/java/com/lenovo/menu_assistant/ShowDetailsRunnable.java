/*
 * Replays the activity's pending bundle into a recognition view: it clears the cards, resets the
 * view state and the view's own state, then passes the bundle read at run time to handleResult.
 */
package com.lenovo.menu_assistant;

import unnamed.RecognitionView;

public class ShowDetailsRunnable implements Runnable {
    public final HelpDetailsActivity activity;
    public final RecognitionView recognizer;

    public ShowDetailsRunnable(HelpDetailsActivity activity, RecognitionView recognizer) {
        this.activity = activity;
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        recognizer.clearCards();
        recognizer.setViewState(0);
        recognizer.resetState();
        recognizer.handleResult(HelpDetailsActivity.getPendingBundle(activity));
    }
}
