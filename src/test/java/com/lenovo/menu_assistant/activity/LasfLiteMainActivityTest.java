package com.lenovo.menu_assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import unnamed.FloatWindowManager;
import unnamed.RecognitionView;

@RunWith(RobolectricTestRunner.class)
public class LasfLiteMainActivityTest {

    private ActivityController<LasfLiteMainActivity> controller;

    private LasfLiteMainActivity start() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(LasfLiteMainActivity.class,
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)).setup();
        return controller.get();
    }

    /**
     * The finished screen stops, as on a phone: its stop removes the floating window, which the app-wide
     * FloatWindowManager would otherwise keep showing into later tests (where it blocks show mode).
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecognizedTextIsAnsweredAsExtraResults() {
        answer(start());
    }

    @Test
    public void withoutTheOverlayPermissionRecognitionStartsOnceItIsAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(LasfLiteMainActivity.class,
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)).setup();
        LasfLiteMainActivity activity = controller.get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The system's settings page comes on top and takes the focus.
        controller.windowFocusChanged(false);
        assertFalse(activity.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        answer(activity);
    }

    private static void answer(LasfLiteMainActivity activity) {
        RecognitionView window = FloatWindowManager.getFloatWindowSync();
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("打开蓝牙");
        results.putStringArrayList("results_recognition", texts);
        window.model.recognitionListener.onResults(results);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("打开蓝牙", shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
    }
}
