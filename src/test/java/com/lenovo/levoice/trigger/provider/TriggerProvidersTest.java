package com.lenovo.levoice.trigger.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wake-word providers answer their URIs: sound models and the WeChat report values. */
@RunWith(RobolectricTestRunner.class)
public class TriggerProvidersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void soundModelsAreAddedReplacedAndUpdatedThroughTheProvider() {
        Robolectric.setupContentProvider(WakeupContentProvider.class, WakeupContentProvider.AUTHORITY);
        SoundModelTable.addModel(context, new SimpleSoundModel("小乐小乐", "xiaole", 1, SimpleSoundModel.STATUS_TRAINING, 1));
        SoundModelTable.addModel(context, new SimpleSoundModel("小乐小乐", "xiaole", 1, SimpleSoundModel.STATUS_STOPPED, 2));
        assertEquals(1, SoundModelTable.getAllModels(context).size());
        SoundModelTable.updateModel(context, "小乐小乐", new SimpleSoundModel("小乐小乐", "xiaole", 1, SimpleSoundModel.STATUS_ACTIVE, 3));
        SimpleSoundModel model = SoundModelTable.getAllModels(context).get(0);
        assertEquals(SimpleSoundModel.STATUS_ACTIVE, model.status);
        assertEquals(3, model.version);
        assertNull(context.getContentResolver().query(
                android.net.Uri.parse("content://" + WakeupContentProvider.AUTHORITY + "/other"), null, null, null, null));
    }

    @Test
    public void wakeUpStateProviderServesTheSoundModelsUnderItsOwnUri() {
        Robolectric.setupContentProvider(XTTriggerContentProvider.class, XTTriggerContentProvider.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(SoundModelTable.NAME, "小乐小乐");
        values.put(SoundModelTable.KEYPHRASE, "xiaole");
        values.put(SoundModelTable.STATUS, SimpleSoundModel.STATUS_STOPPED);
        resolver.insert(XTTriggerContentProvider.CONTENT_URI, values);
        values.put(SoundModelTable.STATUS, SimpleSoundModel.STATUS_ACTIVE);
        assertEquals(1, resolver.update(XTTriggerContentProvider.CONTENT_URI, values, "name =?", new String[]{"小乐小乐"}));
        try (Cursor cursor = resolver.query(XTTriggerContentProvider.CONTENT_URI, null, "name =?", new String[]{"小乐小乐"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(SimpleSoundModel.STATUS_ACTIVE, cursor.getInt(cursor.getColumnIndex(SoundModelTable.STATUS)));
        }
    }

    @Test
    public void wechatReportValueStartsAtZeroAndKeepsUpdates() {
        Robolectric.setupContentProvider(WxReportContentProvider.class, WxReportContentProvider.AUTHORITY);
        assertEquals(0, WxReportTable.getValue("group", context));
        WxReportTable.updateModel(context, "group", 2);
        assertEquals(2, WxReportTable.getValue("group", context));
    }
}
