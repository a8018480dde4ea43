package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** res/values/public.xml pins each resource that the code names at the number of its R table copy. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLiteralsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    private void assertPinned(int literal, String type, String name) {
        assertEquals(type, res.getResourceTypeName(literal));
        assertEquals(name, res.getResourceEntryName(literal));
    }

    @Test
    public void literalsResolveToTheirResources() {
        assertPinned(2131558442, "layout", "activity_main");     // MainActivity.setContentView
        assertPinned(2131361979, "id", "back");
        assertPinned(2131820601, "string", "app_name");          // tfltrigger R.string.app_name
        assertPinned(2131231049, "drawable", "calendar_alarm");  // CalendarDialog
        assertPinned(2131100097, "color", "letter_tile_default_color");
        assertPinned(2131886375, "style", "Theme_MainFloat");    // MainFloatActivity.setTheme
        assertPinned(2132082702, "xml", "scenario_report_setting");
        assertPinned(2131755009, "raw", "wav_asrbegin");
        assertPinned(2131296259, "font", "watermark");
        assertEquals(R.raw.wav_asrbegin, 2131755009);
    }

    @Test
    public void letterTileColorsAreAColorArray() {
        TypedArray colors = res.obtainTypedArray(2130903048);    // LetterTileDrawable
        assertTrue(colors.length() > 1);
        assertTrue(colors.getColor(0, 0) != 0);
        colors.recycle();
    }

    @Test
    public void formattedStringTakesItsArguments() {
        assertEquals("发送(2/9)", context.getString(R.string.media_send_select_of_all_format, 2, 9));
    }

    @Test
    public void permissionDialogLayoutInflatesWithItsViews() {
        View root = LayoutInflater.from(context).inflate(2131558564, null);    // PermissionDialog
        assertNotNull(root.findViewById(R.id.cancel));
        assertNotNull(root.findViewById(R.id.settings));
    }
}
