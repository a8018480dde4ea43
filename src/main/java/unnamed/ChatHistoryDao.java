package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat history in SQLite (chat_history.db, table chat_record): one row per ChatRecord, keyed by
 * its conversation id cid, with the whole record as JSON beside the columns that the lists read.
 * Called on worker threads by HistoryManager.
 */
public class ChatHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "chat_record";
    private static volatile ChatHistoryDao instance;
    private final Gson gson = new Gson();

    private ChatHistoryDao(Context context) {
        super(context, "chat_history.db", null, 1);
    }

    public static ChatHistoryDao getInstance() {
        if (instance == null) {
            synchronized (ChatHistoryDao.class) {
                if (instance == null) {
                    instance = new ChatHistoryDao(AppContext.get());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, time INTEGER,"
                + " type INTEGER, ask_text TEXT, answer_text TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(String cid, ChatRecord record) {
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("time", record.getTime());
        values.put("type", record.getType());
        values.put("ask_text", record.getAskText());
        values.put("answer_text", record.getAnswerText());
        values.put("data", gson.toJson(record));
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<ChatRecord> queryRecords(String cid) {
        List<ChatRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "cid = ?",
                new String[]{cid}, null, null, "time, _id")) {
            while (cursor.moveToNext()) {
                records.add(gson.fromJson(cursor.getString(0), ChatRecord.class));
            }
        }
        return records;
    }

    /** One summary per conversation, the most recent first. */
    public List<ChatSummary> queryAllChats() {
        List<ChatSummary> chats = new ArrayList<>();
        String first = "(SELECT %s FROM " + TABLE + " r WHERE r.cid = c.cid ORDER BY r.time %s, r._id %s LIMIT 1)";
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT c.cid, "
                + String.format(first, "ask_text", "ASC", "ASC") + ", "
                + String.format(first, "answer_text", "DESC", "DESC") + ", "
                + String.format(first, "type", "ASC", "ASC")
                + " FROM " + TABLE + " c GROUP BY c.cid ORDER BY MAX(c.time) DESC", null)) {
            while (cursor.moveToNext()) {
                chats.add(new ChatSummary(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return chats;
    }

    public void deleteChat(String cid) {
        getWritableDatabase().delete(TABLE, "cid = ?", new String[]{cid});
    }
}
