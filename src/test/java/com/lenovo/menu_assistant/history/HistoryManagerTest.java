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

        AtomicReference<List<ChatSummary>> chats = new AtomicReference<>();
        HistoryManager.INIT.loadAllHistory(list -> chats.set(new ArrayList<>(list)));
        assertEquals("今天天气怎么样", await(chats).get(0).getTitle());

        AtomicReference<List<ChatRecord>> records = new AtomicReference<>();
        HistoryManager.INIT.loadHistory("c1", list -> records.set(new ArrayList<>(list)));
        assertEquals("晴", await(records).get(0).getAnswerText());
    }
}
