package com.lenovo.menu_assistant.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import unnamed.ChatHistoryDao;
import unnamed.ChatRecord;
import unnamed.ChatSummary;

/** Chat records saved by the chats are listed per conversation, newest first, titled by the first question with the last answer, and read back when reopened. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @After
    public void tearDown() {
        // The chats that a test leaves stay in the database that the next test opens.
        for (ChatSummary chat : ChatHistoryDao.getInstance().queryAllChats()) {
            ChatHistoryDao.getInstance().deleteChat(chat.getCid());
        }
        ReflectionHelpers.setStaticField(ChatHistoryDao.class, "instance", null);
    }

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

    @Test
    public void secondDeleteBeforeTheFirstLandsRemovesItsOwnRow() throws InterruptedException {
        ReflectionHelpers.setStaticField(ChatHistoryDao.class, "instance", null);
        HistoryManager.INIT.saveRecord(record("c1", 1L, "你好", "你好"));
        HistoryManager.INIT.saveRecord(record("c2", 2L, "几点了", "十点"));
        HistoryManager.INIT.saveRecord(record("c3", 3L, "讲个笑话", "好的"));
        List<ChatSummary> chats = load(3, HistoryManager.INIT::loadAllHistory);

        // The user deletes the first row, then the second one shown, before the first deletion's answer comes.
        AtomicInteger answered = new AtomicInteger();
        HistoryManager.INIT.deleteItem(chats, 0, list -> answered.incrementAndGet());
        HistoryManager.INIT.deleteItem(chats, 1, list -> answered.incrementAndGet());
        for (int j = 0; j < 200 && answered.get() < 2; j++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, chats.size());
        assertEquals("c1", chats.get(0).getCid());
        assertEquals("c1", ChatHistoryDao.getInstance().queryAllChats().get(0).getCid());
    }
}
