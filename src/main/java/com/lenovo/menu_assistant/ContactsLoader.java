/*
 * Clears a recognition view's cards, sets it to mode 0 and, when a result bundle was supplied,
 * shows that result; MainFloatActivity posts it to the main looper once the contacts permission is
 * granted.
 */
package com.lenovo.menu_assistant;

import android.os.Bundle;

import unnamed.RecognitionView;

public class ContactsLoader implements Runnable{

    public final Bundle bundle;
    public final RecognitionView speechController;
    public final MainFloatActivity activity;

    public ContactsLoader(MainFloatActivity activity, RecognitionView speech, Bundle bundle) {
        this.activity = activity;
        this.speechController = speech;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        speechController.clearCards();
        speechController.setMode(0);
        if (bundle != null) {
            speechController.showResult(bundle);
        }
    }
}
