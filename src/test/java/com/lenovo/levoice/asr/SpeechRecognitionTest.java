package com.lenovo.levoice.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.CloudServerStandIn;

/** Recognition: typed text "spoken" as audio comes back as the recognized text, or as an error. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudServerStandIn.start();
    }

    /** The text's UTF-8 bytes as 16-bit samples, then silence. */
    private static byte[] speech(String text, int silenceMs) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(t, (t.length + 1) / 2 * 2 + silenceMs * 32);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private NewASRAdapter startOnline(Listener listener) throws InterruptedException {
        AtomicBoolean ready = new AtomicBoolean();
        NewASRAdapter adapter = new NewASRAdapter(context, listener, () -> ready.set(true));
        waitFor(ready::get);
        adapter.start(new Intent().putExtra("speech_vdm", "all").putExtra("speech_sce", "cmd"));
        return adapter;
    }

    private static void feed(NewASRAdapter adapter, byte[] audio) {
        for (int i = 0; i < audio.length; i += 640) {
            int len = Math.min(640, audio.length - i);
            adapter.sendPcmData(Arrays.copyOfRange(audio, i, i + len), 0, len);
        }
    }

    @Test
    public void onlineSessionDeliversTheSpokenTextAsItsResult() throws Exception {
        Listener listener = new Listener();
        NewASRAdapter adapter = startOnline(listener);
        feed(adapter, speech("打开蓝牙", 800));
        waitFor(() -> listener.results != null);
        assertEquals("打开蓝牙", listener.results.get(0));
        assertTrue(listener.began && listener.ended);
    }

    @Test
    public void onlineSessionWithoutSpeechTimesOut() throws Exception {
        Listener listener = new Listener();
        NewASRAdapter adapter = startOnline(listener);
        feed(adapter, new byte[NewASRAdapter.NO_SPEECH_MS * 32]);
        waitFor(() -> listener.error != 0);
        assertEquals(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, listener.error);
    }

    @Test
    public void onlineSessionWithoutTheServerReportsANetworkError() throws Exception {
        System.setProperty("lasf.server", "http://127.0.0.1:9");
        try {
            Listener listener = new Listener();
            NewASRAdapter adapter = startOnline(listener);
            feed(adapter, speech("打开蓝牙", 800));
            waitFor(() -> listener.error != 0);
            assertEquals(SpeechRecognizer.ERROR_NETWORK, listener.error);
        } finally {
            CloudServerStandIn.start();
        }
    }

    @Test
    public void offlineGrammarAcceptsItsCommandsAndRejectsOtherText() throws Exception {
        List<String> results = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        LasfOfflineEngineWrapper engine = LasfOfflineEngineWrapper.getInstance();
        LasfOfflineEngineWrapper.LasfOfflineRecognitionListener listener = new LasfOfflineEngineWrapper.LasfOfflineRecognitionListener() {
            public void onPartialResult(String text, String cmd, int cmdType) {
            }

            public void onResult(String text, String cmd, int cmdType) {
                results.add(text);
            }

            public void onError(int type, String cmd, int cmdType) {
                errors.add(type);
            }
        };
        engine.init(context, listener, LasfOfflineEngineWrapper.ASR_TYPE_NORMAL);
        engine.setContactsAndApps(new String[]{"播 放 音 乐"}, new String[]{"打 电 话 给 $", "给 $ 打 电 话"},
                new String[]{"张 三"}, new String[]{"打 开 $", "关 闭 $"}, new String[]{"相 机"});
        for (String said : new String[]{"打电话给张三", "打开蓝牙", "给我讲个笑话"}) {
            engine.start();
            byte[] audio = speech(said, 100);
            engine.sendData(audio, audio.length);
            engine.stop4ASR();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("打电话给张三", "打开蓝牙"), results);
        assertEquals(Arrays.asList(SpeechRecognizer.ERROR_NO_MATCH), errors);
    }

    static class Listener implements RecognitionListener {
        volatile ArrayList<String> results;
        volatile int error;
        volatile boolean began;
        volatile boolean ended;

        public void onReadyForSpeech(Bundle params) {
        }

        public void onBeginningOfSpeech() {
            began = true;
        }

        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            ended = true;
        }

        public void onError(int error) {
            this.error = error;
        }

        public void onResults(Bundle bundle) {
            results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }
}
