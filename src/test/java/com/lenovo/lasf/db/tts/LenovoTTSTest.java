package com.lenovo.lasf.db.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.CloudServerStandIn;

/** The system TTS engine speaks a request through the cloud TTS and then reports it done. */
@RunWith(RobolectricTestRunner.class)
public class LenovoTTSTest {

    @Test
    public void engineSpeaksTheRequestAndFinishesIt() throws Exception {
        CloudServerStandIn.start();
        LenovoTTS engine = Robolectric.buildService(LenovoTTS.class).create().get();
        List<String> calls = new ArrayList<>();
        engine.onSynthesizeText(new SynthesisRequest("你好", new Bundle()), callback(calls));
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("done"));
        assertEquals(0, engine.onIsLanguageAvailable("zho", "CHN", ""));
    }

    @Test
    public void failedSpeakEndsTheWaitWithAnError() throws Exception {
        ServiceController<LenovoTTS> controller = Robolectric.buildService(LenovoTTS.class).create();
        LenovoTTS engine = controller.get();
        CountDownLatch cleared = new CountDownLatch(1);
        AtomicBoolean playing = new AtomicBoolean();
        Field tts = LenovoTTS.class.getDeclaredField("mTts");
        tts.setAccessible(true);
        tts.set(engine, new TextToSpeech() {
            public void init(Context context) { }
            public void unInit() { }
            public boolean speak(String content, int streamType, int utterId) throws Exception { throw new Exception("no voice"); }
            public void stop() { }
            public boolean isPlaying() { return playing.get(); }
            public void setPlaying(boolean value) {
                try {
                    // Lets a failing speak clear the flag first where it can, as on a busy device.
                    if (value) cleared.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) { }
                playing.set(value);
                if (!value) cleared.countDown();
            }
            public void setTtsParameter(int id, int param) { }
            public void setStreamType(int stream) { }
        });
        List<String> calls = new ArrayList<>();
        Thread synthesis = new Thread(() -> engine.onSynthesizeText(new SynthesisRequest("你好", new Bundle()), callback(calls)));
        synthesis.start();
        synthesis.join(5000);
        boolean hung = synthesis.isAlive();
        playing.set(false);
        synthesis.join();
        controller.destroy();
        assertFalse(hung);
        assertTrue(calls.contains("error"));
    }

    private static SynthesisCallback callback(List<String> calls) {
        return new SynthesisCallback() {
            public int getMaxBufferSize() { return 4096; }
            public int start(int sampleRateInHz, int audioFormat, int channelCount) { calls.add("start"); return 0; }
            public int audioAvailable(byte[] buffer, int offset, int length) { calls.add("audio"); return 0; }
            public int done() { calls.add("done"); return 0; }
            public void error() { calls.add("error"); }
            public void error(int errorCode) { calls.add("error"); }
            public boolean hasStarted() { return calls.contains("start"); }
            public boolean hasFinished() { return calls.contains("done"); }
            public void rangeStart(int markerInFrames, int start, int end) { }
        };
    }
}
