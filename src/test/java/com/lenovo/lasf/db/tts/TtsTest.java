package com.lenovo.lasf.db.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.UtteranceProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServerStandIn;

/** Text to speech: the cloud TTS speaks a text through the player; the engine's activities answer. */
@RunWith(RobolectricTestRunner.class)
public class TtsTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<String> speak(String text) throws Exception {
        List<String> events = new ArrayList<>();
        AITextToSpeechImpl tts = new AITextToSpeechImpl();
        tts.init(RuntimeEnvironment.getApplication());
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                events.add("start");
            }

            public void onDone(String id) {
                events.add("done");
            }

            public void onError(String id) {
                events.add("error");
            }
        });
        tts.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, 1);
        waitFor(() -> events.size() >= 2);
        return events;
    }

    @Test
    public void cloudTtsPlaysTheTextAndReportsDone() throws Exception {
        CloudServerStandIn.start();
        assertEquals(List.of("start", "done"), speak("你好"));
    }

    @Test
    public void unreachableTtsServerReportsError() throws Exception {
        System.setProperty("lasf.server", "http://127.0.0.1:9");
        try {
            assertEquals(List.of("start", "error"), speak("你好"));
        } finally {
            CloudServerStandIn.start();
        }
    }

    @Test
    public void checkVoiceDataPassesForChineseOnly() {
        Intent request = new Intent().putStringArrayListExtra(android.speech.tts.TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR,
                new ArrayList<>(List.of("zho-CHN")));
        Activity activity = Robolectric.buildActivity(CheckVoiceData.class, request).create().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(android.speech.tts.TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadow.getResultCode());
        assertEquals(List.of("zho-CHN"), shadow.getResultIntent().getStringArrayListExtra(
                android.speech.tts.TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES));

        Intent english = new Intent().putStringArrayListExtra(android.speech.tts.TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR,
                new ArrayList<>(List.of("eng-USA")));
        Activity other = Robolectric.buildActivity(CheckVoiceData.class, english).create().get();
        assertEquals(android.speech.tts.TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, shadowOf(other).getResultCode());
    }

    @Test
    public void sampleDataAnswersItsSampleText() {
        Activity activity = Robolectric.buildActivity(SampleData.class).create().get();
        assertEquals("你好，欢迎使用星河语音合成服务", shadowOf(activity).getResultIntent().getStringExtra("sampleText"));
    }
}
