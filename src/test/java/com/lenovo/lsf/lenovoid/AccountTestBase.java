package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.lenovo.lsf.server.AccountServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * What the account tests share: the account server's stand-in, one phone number and realm, the
 * screens' ids by name, and waiting for the screens' background tasks.
 */
public abstract class AccountTestBase {
    protected static final String REALM = "com.lenovo.menu_assistant";
    protected static final String PHONE = "13800000000";
    protected Application app;

    @Before
    public void startAccountServer() throws Exception {
        AccountServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The message of the latest alert dialog, or null when none has shown. */
    protected String lastDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
