package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind EventsContentProvider: one table, collectingEvents, one row per collected
 * usage event (its category, action, parameters as text, and time).
 */
public class EventsDatabaseHelper extends SQLiteOpenHelper {

    public EventsDatabaseHelper(Context context) {
        super(context, "collectingEvents.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table collectingEvents(_id integer primary key autoincrement,category text,action text,params text,time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
