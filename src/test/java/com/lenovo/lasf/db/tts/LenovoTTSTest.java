package com.lenovo.lasf.db.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CloudServerStandIn;

/** The system TTS engine speaks a request through the cloud TTS and then reports it done. */
@RunWith(RobolectricTestRunner.class)
public class LenovoTTSTest {

    @Test
    public void engineSpeaksTheRequestAndFinishesIt() throws Exception {
        CloudServerStandIn.start();
        LenovoTTS engine = Robolectric.buildService(LenovoTTS.class).create().get();
        List<String> calls = new ArrayList<>();
        SynthesisCallback callback = new SynthesisCallback() {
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
        engine.onSynthesizeText(new SynthesisRequest("你好", new Bundle()), callback);
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("done"));
        assertEquals(0, engine.onIsLanguageAvailable("zho", "CHN", ""));
    }
}
