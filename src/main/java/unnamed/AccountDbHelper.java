package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account SDK's database: cached meta values and the auth tokens of accounts.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "lenovoid.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT)");
        db.execSQL("CREATE TABLE authtokens (accounts_id INTEGER, type TEXT, authtoken TEXT)");
        db.execSQL("CREATE TABLE authtokens_sso (accounts_name TEXT, type TEXT, authtoken TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Drops the values encrypted with a key that is gone.
     */
    public void clearEncryptedData(SQLiteDatabase db) {
        db.delete("meta", null, null);
        db.delete("authtokens", null, null);
        db.delete("accounts", null, null);
        db.close();
    }

    public void clearEncryptedCache(SQLiteDatabase db) {
        db.delete("authtokens_sso", null, null);
        db.close();
    }
}
