package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Chat history rows are written to SQLite, listed per conversation and deleted by conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryDaoTest {

    private static ChatRecord record(String cid, long time, String ask, String answer) {
        ChatRecord record = new ChatRecord();
        record.setCid(cid);
        record.setId("" + time);
        record.setTime(time);
        record.setType(0);
        record.setAskText(ask);
        record.setAnswerText(answer);
        return record;
    }

    @Test
    public void recordsAreReadBackPerConversationAndSummarised() {
        ChatHistoryDao dao = ChatHistoryDao.getInstance();
        for (ChatSummary chat : dao.queryAllChats()) {
            dao.deleteChat(chat.getCid());
        }
        dao.insertRecord("a", record("a", 1, "今天天气怎么样", "晴"));
        dao.insertRecord("a", record("a", 2, "明天呢", "多云"));
        dao.insertRecord("b", record("b", 3, "讲个笑话", "好的"));

        List<ChatRecord> records = dao.queryRecords("a");
        assertEquals(2, records.size());
        assertEquals("明天呢", records.get(1).getAskText());

        List<ChatSummary> chats = dao.queryAllChats();
        assertEquals(2, chats.size());
        assertEquals("b", chats.get(0).getCid());
        assertEquals("今天天气怎么样", chats.get(1).getTitle());
        assertEquals("多云", chats.get(1).getContent());

        dao.deleteChat("a");
        assertTrue(dao.queryRecords("a").isEmpty());
        assertEquals(1, dao.queryAllChats().size());
    }
}
