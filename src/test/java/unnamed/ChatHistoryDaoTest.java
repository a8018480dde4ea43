package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The history list sums each conversation up: newest first, titled by its first question, with its last answer. */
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
    public void summariesListTheNewestChatFirstWithItsFirstQuestionAndLastAnswer() {
        ChatHistoryDao dao = ChatHistoryDao.getInstance();
        for (ChatSummary chat : dao.queryAllChats()) {
            dao.deleteChat(chat.getCid());
        }
        dao.insertRecord("a", record("a", 1, "今天天气怎么样", "晴"));
        dao.insertRecord("a", record("a", 2, "明天呢", "多云"));
        dao.insertRecord("b", record("b", 3, "讲个笑话", "好的"));

        List<ChatSummary> chats = dao.queryAllChats();
        assertEquals(2, chats.size());
        assertEquals("b", chats.get(0).getCid());
        assertEquals("今天天气怎么样", chats.get(1).getTitle());
        assertEquals("多云", chats.get(1).getContent());
    }
}
