package com.lenovo.menu_assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import androidx.core.content.FileProvider;

import com.lenovo.menu_assistant.collection.db.EventsContentProvider;
import com.lenovo.menu_assistant.net.download.DownerFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** The app's content providers store, return and share data through their manifest authorities. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void equipmentSettingsAreWrittenReadAndDeleted() {
        Robolectric.setupContentProvider(EquipmentProvider.class, "com.lenovo.menu_assistant");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.lenovo.menu_assistant/equipmentSetting");
        ContentValues values = new ContentValues();
        values.put("equipment_type", "bluetooth");
        values.put("device_name", "car kit");
        values.put("device_address", "00:11:22:33:44:55");
        values.put("device_state", 1);
        assertNotNull(resolver.insert(uri, values));

        try (Cursor cursor = resolver.query(uri, new String[]{"device_name"}, "equipment_type = ?", new String[]{"bluetooth"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("car kit", cursor.getString(0));
        }
        assertEquals(1, resolver.delete(uri, "device_address = ?", new String[]{"00:11:22:33:44:55"}));
    }

    @Test
    public void settingsSearchFindsTheAssistantEntry() {
        Robolectric.buildContentProvider(AiToolsSearchProvider.class).create();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.lenovo.menu_assistant.aitools.search/" + SearchIndexablesContract.INDEXABLES_RAW_PATH);
        try (Cursor cursor = resolver.query(uri, SearchIndexablesContract.INDEXABLES_RAW_COLUMNS, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("add_settings_entry_xiaotian", cursor.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_KEY));
            assertEquals("com.motorola.settings.ai.AIRepoDashboardFragment", cursor.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME));
        }
    }

    @Test
    public void collectedEventsAreStoredAndOtherPathsIgnored() {
        Robolectric.setupContentProvider(EventsContentProvider.class, "com.lenovo.menu_assistant.collection");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.lenovo.menu_assistant.collection/collectingEvents");
        ContentValues values = new ContentValues();
        values.put("category", "User_click");
        values.put("action", "Chat_log_open");
        values.put("time", 1L);
        assertNotNull(resolver.insert(uri, values));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertNull(resolver.insert(Uri.parse("content://com.lenovo.menu_assistant.collection/other"), values));
    }

    @Test
    public void downloadedFilesAreSharedThroughTheFileProvider() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.lenovo.menu_assistant.provider";
        info.grantUriPermissions = true;
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(DownerFileProvider.class).create(info);
        // FileProvider keeps each authority's roots for the process; this test's app has its own data directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        File apk = new File(context.getCacheDir(), "update.apk");
        Uri uri = FileProvider.getUriForFile(context, "com.lenovo.menu_assistant.provider", apk);
        assertEquals("content://com.lenovo.menu_assistant.provider/cache/update.apk", uri.toString());
        assertEquals("application/vnd.android.package-archive", context.getContentResolver().getType(uri));
    }
}
