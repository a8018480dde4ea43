package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DetailDialog;
import unnamed.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class MainEntryActivityTest {

    /** Robolectric has no external storage volumes; the gallery on the home screen asks about them. */
    @org.junit.Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        // The app keeps its preferences statically; Robolectric gives each test new ones: reopen them.
        PrefsUtil.prefs = null;
        PrefsUtil.hasKey(RuntimeEnvironment.getApplication(), "agreement_is_checkbox");
    }

    @Test
    public void firstLaunchShowsTheStatementAndAgreeingOpensTheChat() {
        MainEntryActivity entry = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        assertTrue(entry.agreementDialog.isShowing());
        entry.agreementDialog.findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.lenovo.levoice.action.MAIN_LAUNCH", next.getAction());
    }

    @Test
    public void theDetailsRecordTheAgreementOnlyWithTheBoxChecked() {
        MainEntryActivity entry = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        entry.agreementDialog.findViewById(R.id.bt_check).performClick();
        ShadowLooper.idleMainLooper();
        DetailDialog details = (DetailDialog) ShadowDialog.getLatestDialog();
        assertTrue(!details.agreeButton.isEnabled());
        details.agreeBox.setChecked(true);
        details.agreeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsUtil.getBoolean(entry, "agreement_is_checkbox", false));
        assertTrue(PrefsUtil.getBoolean(entry, "cta_opt_in", false));
    }

    @Test
    public void anAcceptedAgreementIsNotAskedAgain() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "cta_opt_in", true);
        MainEntryActivity entry = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        assertNull(entry.agreementDialog);
    }
}
