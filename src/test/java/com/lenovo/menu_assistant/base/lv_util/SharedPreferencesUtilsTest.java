package com.lenovo.menu_assistant.base.lv_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {
    @Test
    public void savedValuesAreReadBackFromTheAppPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The preferences are kept from the first context; an earlier test's application is not this one.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sp", null);
        SharedPreferencesUtils.saveInt(context, "count", 3);
        assertEquals(3, SharedPreferencesUtils.getInt(context, "count", 0));
        assertTrue(context.getSharedPreferences(SharedPreferencesUtils.SP_NAME, Context.MODE_PRIVATE).contains("count"));
    }
}
