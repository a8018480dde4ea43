/*
 * Opens an SQLCipher database by name and version, keeps a config object, and wraps a given
 * database in an SqliteSession on request; the create and upgrade hooks are empty.
 */
package unnamed;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

  public final DatabaseConfig config;

  public DatabaseHelper(DatabaseConfig config, Context context, String dbName, int version, boolean loadLibs) {
    super(context, dbName, null, version);
    this.config = config;
    // SQLCipher's native libraries are loaded here, before any database is opened through this
    // helper.
    if (loadLibs) {
      SQLiteDatabase.loadLibs(context);
    }
  }

  public Session createSession(SQLiteDatabase db) {
    return new SqliteSession(db);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
