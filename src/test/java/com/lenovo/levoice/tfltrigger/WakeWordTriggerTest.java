package com.lenovo.levoice.tfltrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lenovo.levoice.tfltrigger.model.FakePcmRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The wake-word detector starts and stops listening on its recorder. (The TensorFlow Lite model
 * cannot run on this host, so no detection is scored here.)
 */
@RunWith(RobolectricTestRunner.class)
public class WakeWordTriggerTest {

    @Test
    public void triggerStartsAndStopsListeningOnItsRecorder() {
        List<String> events = new ArrayList<>();
        TFLiteTrigger trigger = TFLiteTrigger.getInstance();
        trigger.init(RuntimeEnvironment.getApplication());
        trigger.setListener(new TFLiteTrigger.EventListener() {
            public void onTriggerStart() {
                events.add("start");
            }

            public void onTriggerDetected() {
                events.add("detected");
            }

            public void onTriggerStop() {
                events.add("stop");
            }
        });
        FakePcmRecord record = new FakePcmRecord();
        trigger.setAudioRecord(record);
        trigger.start();
        assertTrue(trigger.isRunning() && record.isRecording());
        trigger.stop();
        assertFalse(trigger.isRunning() || record.isRecording());
        assertEquals(List.of("start", "stop"), events);
        trigger.release();
    }
}
