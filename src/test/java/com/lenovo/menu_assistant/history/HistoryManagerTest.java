package com.lenovo.menu_assistant.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ChatRecord;
import unnamed.ChatSummary;

/** Chat records saved by the chats are listed per conversation and read back when reopened. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private static <T> List<T> await(AtomicReference<List<T>> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void savedRecordsAreListedAndReadBack() throws InterruptedException {
        ChatRecord record = new ChatRecord();
        record.setCid("c1");
        record.setTime(1L);
        record.setAskText("今天天气怎么样");
        record.setAnswerText("晴");
        HistoryManager.INIT.saveRecord(record);

        // The save and the load run on separate threads of the pool: ask again until the save has landed.
        List<ChatSummary> chats = new ArrayList<>();
        for (int i = 0; i < 20 && chats.isEmpty(); i++) {
            AtomicReference<List<ChatSummary>> loaded = new AtomicReference<>();
            HistoryManager.INIT.loadAllHistory(list -> loaded.set(new ArrayList<>(list)));
            chats = await(loaded);
        }
        assertEquals("今天天气怎么样", chats.get(0).getTitle());

        AtomicReference<List<ChatRecord>> records = new AtomicReference<>();
        HistoryManager.INIT.loadHistory("c1", list -> records.set(new ArrayList<>(list)));
        assertEquals("晴", await(records).get(0).getAnswerText());
    }
}
