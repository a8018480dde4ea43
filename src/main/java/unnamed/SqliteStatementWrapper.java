/*
 * Adapts an Android SQLiteStatement to DbStatement, exposing insert and update-or-delete
 * execution.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public class SqliteStatementWrapper extends SqliteProgramWrapper implements DbStatement {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override
    public long insert() {
        // executeInsert returns the new row ID, or -1 if nothing was inserted.
        return statement.executeInsert();
    }

    @Override
    public int executeUpdate() {
        // Returns the number of rows changed.
        return statement.executeUpdateDelete();
    }
}
