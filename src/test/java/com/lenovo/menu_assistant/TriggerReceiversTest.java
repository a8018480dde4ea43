package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.menu_assistant.service.LVServiceTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Moto trigger broadcast starts the trigger service with the command its extras ask for. */
@RunWith(RobolectricTestRunner.class)
public class TriggerReceiversTest {

    private Intent sendAndGetService(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void motoTriggerStartsTheTriggerServiceWithItsCommand() {
        Intent service = sendAndGetService(new Intent("com.lenovo.levoice.action.MOTO_TRIGGER").putExtra("authentication", true));
        assertEquals(LVServiceTrigger.class.getName(), service.getComponent().getClassName());
        assertEquals(1002, service.getIntExtra("cmd", -1));
        assertTrue(service.getBooleanExtra("authentication", false));

        service = sendAndGetService(new Intent("com.lenovo.levoice.action.MOTO_TRIGGER").putExtra("triggerDuration", 1500));
        assertEquals(1001, service.getIntExtra("cmd", -1));
        assertEquals(1500, service.getIntExtra("triggerDuration", 0));
    }
}
