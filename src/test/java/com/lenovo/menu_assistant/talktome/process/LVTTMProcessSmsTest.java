package com.lenovo.menu_assistant.talktome.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/** Hands-free SMS read-out: the prompt names the sender, "播报" reads the message, a short number is skipped. */
@RunWith(RobolectricTestRunner.class)
public class LVTTMProcessSmsTest {

    /** The hands-free service as the process sees it: what is spoken, and the recogniser restarts. */
    static class ServiceSide implements LVTTMServiceCallBack {
        final List<String> spoken = new ArrayList<>();
        TTSListener lastListener;
        int recognizeStarts;

        @Override public void speak(String str, TTSListener callback, boolean isRead) {
            spoken.add(str);
            lastListener = callback;
        }
        @Override public void startRecognize() { recognizeStarts++; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void cancelCurrentFlow() { }
        @Override public void cancelRecognize() { }
        @Override public void changeBeepStream() { }
        @Override public Timer getTimer() { return null; }
        @Override public boolean isInProcess() { return false; }
        @Override public void onError(int error) { }
        @Override public void onPartialResult(String result) { }
        @Override public void onResults(String result) { }
        @Override public void setInterruption(boolean isInterrupt) { }
        @Override public void stopTTMService() { }
        @Override public void stopTTS() { }
    }

    @Test
    public void smsIsAnnouncedThenReadOutOnRequest() {
        ServiceSide service = new ServiceSide();
        List<LVTTMProcessBean> finished = new ArrayList<>();
        LVTTMProcessBean bean = new LVTTMProcessBean(3, 2);
        bean.setSourceNumber("+8613800000000");
        bean.setSourceContent("明天上午十点开会");
        LVTTMProcessSms process = new LVTTMProcessSms(service, bean, finished::add);

        process.executeProcess();
        assertEquals(1, service.spoken.size());
        assertTrue(service.spoken.get(0), service.spoken.get(0).startsWith("您有一条来自")
                && service.spoken.get(0).endsWith("的短信,请说忽略或播报。"));
        service.lastListener.onDone();
        assertEquals(1, service.recognizeStarts);

        process.setRecognizeResults("播报");
        assertEquals("好的，短信内容是明天上午十点开会", service.spoken.get(1));
        service.lastListener.onDone();
        assertTrue(bean.isProcessHasFinish());
        assertEquals(bean, finished.get(0));
    }

    @Test
    public void ignoreThenInterruptionSpeaksNothingMore() {
        ServiceSide service = new ServiceSide();
        List<LVTTMProcessBean> finished = new ArrayList<>();
        LVTTMProcessBean bean = new LVTTMProcessBean(3, 2);
        bean.setSourceNumber("+8613800000000");
        LVTTMProcessSms process = new LVTTMProcessSms(service, bean, finished::add);
        process.executeProcess();
        service.lastListener.onDone();

        process.setRecognizeResults("忽略");
        process.interruptionProcess(); // a call comes in within the second before "已忽略"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, service.spoken.size());
        assertTrue(finished.isEmpty());
    }

    @Test
    public void serviceNumbersAreNotAnnounced() {
        ServiceSide service = new ServiceSide();
        List<LVTTMProcessBean> finished = new ArrayList<>();
        LVTTMProcessBean bean = new LVTTMProcessBean(3, 2);
        bean.setSourceNumber("10086");
        new LVTTMProcessSms(service, bean, finished::add).executeProcess();
        assertTrue(service.spoken.isEmpty());
        assertEquals(bean, finished.get(0));
        assertNull(service.lastListener);
    }
}
