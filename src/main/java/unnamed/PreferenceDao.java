/*
 * Reads and writes Preference rows that map a string key to a nullable long. Inserts go through an
 * EntityInsertionAdapter using INSERT OR REPLACE, so a row that conflicts is replaced rather than
 * rejected. Reads acquire a pooled query, bind the key, run it and release both the cursor and the
 * query in a finally block.
 */
package unnamed;

import android.database.Cursor;

public final class PreferenceDao implements PreferenceStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Preference> preferenceInsertionAdapter;

    public PreferenceDao(RoomDatabase database) {
        this.database = database;
        this.preferenceInsertionAdapter = new EntityInsertionAdapter<Preference>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Preference preference) {
                // Bind positions follow the column order in createQuery, 1 for key and 2 for
                // long_value; a null field binds SQL NULL.
                String key = preference.key;
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
                Long value = preference.value;
                if (value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }
        };
    }

    @Override
    public Long getLongValue(String key) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Returns null both when no row matches and when the stored value is NULL, so the two
            // cases cannot be told apart here.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
            // Returns the query to its pool, after which this instance must not be used again.
            query.release();
        }
    }

    @Override
    public void insertPreference(Preference prefEntry) {
        database.assertNotSuspendingTransaction();
        // endTransaction commits only when setTransactionSuccessful has run, so an exception from
        // insert rolls the write back.
        database.beginTransaction();
        try {
            preferenceInsertionAdapter.insert(prefEntry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
