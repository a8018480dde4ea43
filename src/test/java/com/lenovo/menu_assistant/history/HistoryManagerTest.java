package com.lenovo.menu_assistant.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import unnamed.ChatHistoryDao;
import unnamed.ChatRecord;
import unnamed.ChatSummary;

/** Chat records saved by the chats are listed per conversation, newest first, titled by the first question with the last answer, and read back when reopened. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private static ChatRecord record(String cid, long time, String ask, String answer) {
        ChatRecord record = new ChatRecord();
        record.setCid(cid);
        record.setTime(time);
        record.setAskText(ask);
        record.setAnswerText(answer);
        return record;
    }

    /** The saves and the loads run on separate threads of the pool: asks again until {@code size} rows have landed. */
    private static <T> List<T> load(int size, Consumer<HistoryManager.ResultCallback<T>> loader) throws InterruptedException {
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < 20 && rows.size() < size; i++) {
            AtomicReference<List<T>> loaded = new AtomicReference<>();
            loader.accept(list -> loaded.set(new ArrayList<>(list)));
            for (int j = 0; j < 200 && loaded.get() == null; j++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            rows = loaded.get();
        }
        return rows;
    }

    @Test
    public void savedRecordsAreListedNewestFirstAndReadBack() throws InterruptedException {
        // The database of an earlier test's application may still be open: this test's is opened anew.
        ReflectionHelpers.setStaticField(ChatHistoryDao.class, "instance", null);
        HistoryManager.INIT.saveRecord(record("c1", 1L, "今天天气怎么样", "晴"));
        HistoryManager.INIT.saveRecord(record("c1", 2L, "明天呢", "多云"));
        HistoryManager.INIT.saveRecord(record("c2", 3L, "讲个笑话", "好的"));

        List<ChatRecord> records = load(2, callback -> HistoryManager.INIT.loadHistory("c1", callback));
        assertEquals("晴", records.get(0).getAnswerText());

        List<ChatSummary> chats = load(2, HistoryManager.INIT::loadAllHistory);
        assertEquals("c2", chats.get(0).getCid());
        assertEquals("今天天气怎么样", chats.get(1).getTitle());
        assertEquals("多云", chats.get(1).getContent());
    }
}
