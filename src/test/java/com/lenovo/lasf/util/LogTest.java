package com.lenovo.lasf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @After
    public void restoreLevel() {
        Log.setLogLevel(Log.VERBOSE);
    }

    @Test
    public void messagesBelowTheSetLevelAreDroppedAndArgumentsAreFormatted() {
        Log.setLogLevel(Log.INFO);
        Log.d("LogTest", "hidden");
        Log.i("LogTest", "query:%s, mode:%d", "天气", 2);
        Log.w("LogTest", "100% sure");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LogTest");
        assertEquals(2, items.size());
        assertEquals("query:天气, mode:2", items.get(0).msg);
        assertEquals("100% sure", items.get(1).msg);
    }

    @Test
    public void aThrowableIsLoggedWithItsStackTrace() {
        Log.e("LogTest", "failed", new IllegalStateException("boom"));
        String msg = ShadowLog.getLogsForTag("LogTest").get(0).msg;
        assertTrue(msg.startsWith("failed\n"));
        assertTrue(msg.contains("IllegalStateException: boom"));
    }
}
