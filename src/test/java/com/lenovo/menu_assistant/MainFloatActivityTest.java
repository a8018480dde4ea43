package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FloatWindowManager;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;

/** The system's voice action opens the floating recognition window; what is said there goes to the main chat. */
@RunWith(RobolectricTestRunner.class)
public class MainFloatActivityTest {

    @Test
    public void aVoiceCommandOpensTheFloatWindowAndItsUtteranceGoesToTheChat() {
        ShadowEnvironment.addExternalDir("sdcard");
        // After the first-use agreement, with the phone permission granted.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "agreement_is_checkbox", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(MainFloatActivity.class, new Intent(Intent.ACTION_VOICE_COMMAND)).setup();
        RecognitionView window = FloatWindowManager.getFloatWindowSync();
        assertNotNull(window);

        Bundle results = new Bundle();
        results.putStringArrayList("results_recognition", new ArrayList<>(Arrays.asList("打开WIFI")));
        window.handleResult(results);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (chat != null && !MainEntryActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("打开WIFI", chat.getStringExtra("query"));
        assertNull(FloatWindowManager.getFloatWindowSync());
    }
}
