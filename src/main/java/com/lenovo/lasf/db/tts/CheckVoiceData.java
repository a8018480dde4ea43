/*
 * Activity that answers the speech engine's check-voice-data request. It reads the requested
 * voices from the intent, or falls back to the supported language list when none are given. Each
 * supported voice is sorted into the available or unavailable list, and unsupported voices are
 * dropped. Both lists are returned with a pass, missing-data or fail result, and the activity
 * finishes at once.
 */
package com.lenovo.lasf.db.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckVoiceData extends Activity {
    private static final String TAG = "CheckVoiceData";

    private static final String[] SUPPORTED_LANGUAGES = {"zho-CHN"};

    /**
     * Always returns true, so every supported voice is counted as available and the unavailable
     * list stays empty.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean isDataInstalled(String lang) {
        return true;
    }

    /**
     * A missing extra yields an empty list, and null or empty entries are skipped.
     */
    private List<String> getCheckVoiceDataFor(Intent intent) {
        ArrayList<String> voices = intent.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR);

        ArrayList<String> checkVoicesFor = new ArrayList<>();

        if (voices == null || voices.isEmpty()) {
            return checkVoicesFor;
        }

        for (String voice : voices) {
            if (!TextUtils.isEmpty(voice)) {
                checkVoicesFor.add(voice);
            }
        }

        return checkVoicesFor;
    }

    /**
     * Exact, case-sensitive match against the supported codes.
     */
    private boolean isLanguageSupported(String lang) {
        Log.i(TAG, "isLanguageSupported: " + lang);
        for (String supportedLang : SUPPORTED_LANGUAGES) {
            if (supportedLang.equals(lang)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports which of the requested languages are supported and have their
     * voice data installed, then finishes with the matching result code.
     */
    @Override
    public void onCreate(Bundle icicle) {
        Log.i(TAG, "onCreate");
        super.onCreate(icicle);
        List<String> voiceList = getCheckVoiceDataFor(getIntent());
        // With no usable request, the supported languages themselves are checked, so the list is
        // never empty below.
        if (voiceList.isEmpty()) {
            voiceList = Arrays.asList(SUPPORTED_LANGUAGES);
        }
        ArrayList<String> availableList = new ArrayList<>();
        ArrayList<String> unAvailableList = new ArrayList<>();
        // A voice that is not supported goes into neither list.
        for (String voice : voiceList) {
            if (isLanguageSupported(voice)) {
                if (isDataInstalled(voice)) {
                    availableList.add(voice);
                } else {
                    unAvailableList.add(voice);
                }
            }
        }
        // For the request ["eng-USA"] nothing is available, so the result is FAIL. For ["zho-CHN"]
        // it is available and nothing is missing, so the result is PASS. MISSING_DATA needs at
        // least one available voice and at least one uninstalled one.
        final int result = (voiceList.isEmpty() || !availableList.isEmpty()) ?
                (unAvailableList.isEmpty()) ?
                        TextToSpeech.Engine.CHECK_VOICE_DATA_PASS :
                        TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA : TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
        Intent returnData = new Intent();
        returnData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, availableList);
        returnData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES, unAvailableList);
        setResult(result, returnData);
        finish();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

}
