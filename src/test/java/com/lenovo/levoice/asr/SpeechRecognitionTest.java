package com.lenovo.levoice.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.speech.AbsDecoder;
import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.DecoderResult;
import com.lenovo.lasf.speech.LasfWebCmdDecoderImpl;
import com.lenovo.lasf.speech.io.LasfPipedInputStream;
import com.lenovo.lasf.speech.io.SupportInterruptInputStream;
import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.base.lv_util.VoiceActivationDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        // The recorder and the VAD are one per process: end what an earlier test left running.
        RecordUtil.getInstance(context).stopRecord();
        if (VoiceActivationDetector.getInstance().isOpened()) {
            VoiceActivationDetector.getInstance().close();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts a session through ASRUtils, as the app does, and waits for its result or error. */
    private Listener listen(boolean online, String said) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Listener listener = new Listener();
        ASRUtils asr = ASRUtils.getInstance();
        asr.init(context, false);
        asr.setRecognitionListener(listener);
        // A recorder thread of the last session may still read once after its stop: the new
        // audio is set only when it has ended, so that read cannot take it.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("VR recorder thread")));
        Microphone.say(said);
        asr.startListening(online, "all", "cmd", false);
        waitFor(() -> listener.results != null || listener.error != 0);
        return listener;
    }

    @Test
    public void sessionsDeliverTheSpokenTextOnlineAndOffline() throws Exception {
        Listener listener = listen(true, "打开蓝牙");
        assertEquals("打开蓝牙", listener.results.get(0));
        assertTrue(listener.began && listener.ended);

        // Offline recognition is what works without a network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        listener = listen(false, "打开蓝牙");
        assertEquals("打开蓝牙", listener.results.get(0));
    }

    @Test
    public void afterTheWakeWordTheCommandIsTheResult() throws Exception {
        ASRUtils.getInstance().setTriggerMode(true);
        assertEquals("打开蓝牙", listen(true, "小乐小乐打开蓝牙").results.get(0));
        assertFalse(ASRUtils.getInstance().isTriggerMode());
    }

    /** Audio left in the pipe when speech ends goes to the server as one last packet. */
    @Test
    public void speechLeftWhenTheSessionEndsIsSentAsOneLastPacket() throws Exception {
        byte[] audio = Microphone.speech("打开", 750);
        audio = Arrays.copyOf(audio, audio.length + 6000);
        System.arraycopy("蓝牙".getBytes("UTF-8"), 0, audio, audio.length - 6000, 6);
        LasfPipedInputStream pipe = new LasfPipedInputStream();
        pipe.write(audio, 0, audio.length);
        pipe.closeWriter();
        DecoderResult result = new LasfWebCmdDecoderImpl(context).doTask(new Config(new Intent().putExtra("speech_sce", "cmd")),
                new AbsDecoder.StreamQueue(new SupportInterruptInputStream(pipe)), part -> { });
        assertEquals("打开蓝牙", result.results[0]);
    }

    @Test
    public void onlineSessionWithoutSpeechTimesOut() throws Exception {
        assertEquals(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, listen(true, null).error);
    }

    @Test
    public void onlineSessionWithoutTheServerReportsANetworkError() throws Exception {
        System.setProperty("lasf.server", "http://127.0.0.1:9");
        try {
            assertEquals(SpeechRecognizer.ERROR_NETWORK, listen(true, "打开蓝牙").error);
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
            byte[] audio = Microphone.speech(said, 100);
            engine.sendData(audio, audio.length);
            engine.stop4ASR();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("打电话给张三", "打开蓝牙"), results);
        assertEquals(Arrays.asList(SpeechRecognizer.ERROR_NO_MATCH), errors);
        // A session that ends as the last one did is reported too.
        engine.start();
        byte[] audio = Microphone.speech("给我讲个笑话", 100);
        engine.sendData(audio, audio.length);
        engine.stop4ASR();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_NO_MATCH), errors);
        assertFalse(engine.isWorking());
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
